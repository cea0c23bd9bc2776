/*
 * Adds AndroidAnnotations view wiring to FavoritesFragment. onCreate registers the fragment with
 * its own OnViewChangedNotifier, and onCreateView keeps the superclass view or inflates
 * fragment_favorites. onViewCreated fires the notifier, which calls onViewChanged and so the
 * superclass's init() once per created view. builder() yields instances carrying the argument
 * bundle.
 */
package sk.evlenex.autobazar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import sk.evlenex.autobazar.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoritesFragment_
    extends FavoritesFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Works only while onCreate has made this instance's notifier the current one.
        OnViewChangedNotifier .registerOnViewChangedListener(this);
    }

    @SuppressWarnings({
            "unchecked", "unused"
    })
    public <T> T getBean(Class<T> bean) {
        return((T) beans_.get(bean));
    }

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals", "uncovered"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null whenever no view exists, before onCreateView or after onDestroyView.
        return((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this notifier current through init_ and super.onCreate, restoring the previous one
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass returns null; attachToRoot false because the fragment
            // manager adds the view.
            contentView_ = inflater.inflate(R.layout.fragment_favorites, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the hierarchy; a recreated view repeats onCreateView and onViewChanged.
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached through the notifier fired in onViewCreated, so init() runs once the view is in
        // place.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super runs first so the view is fully set up before the callback.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public<T> void putBean(Class<T> bean, T object) {
        beans_.put(bean, object);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, FavoritesFragment>
    {

        @Override
        public FavoritesFragment build() {
            FavoritesFragment_ fragment_ = new FavoritesFragment_();
            // args from the FragmentBuilder base become the fragment's arguments before it is
            // returned as FavoritesFragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
