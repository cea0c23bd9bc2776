/*
 * Adds AndroidAnnotations view and menu wiring to AgentsFragment. onCreate turns on the options
 * menu and registers the fragment with its own OnViewChangedNotifier. onCreateView keeps the
 * superclass view or inflates fragment_agents, and onViewCreated fires the notifier, reaching the
 * superclass's init() through onViewChanged. onCreateOptionsMenu adds menu_agents items before the
 * superclass sees the menu.
 */
package sk.evlenex.autobazar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import sk.evlenex.autobazar.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentsFragment_
    extends AgentsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Set during onCreate so the host asks this fragment for options menu items; without it
        // onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);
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
        // Null when called outside the period between onCreateView and onDestroyView.
        return((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this notifier current for init_ and super.onCreate, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated before calling super, so the superclass can find and change these items.
        inflater.inflate(R.menu.menu_agents, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Only when the superclass returns no view; the fragment manager attaches it, hence
            // attachToRoot false.
            contentView_ = inflater.inflate(R.layout.fragment_agents, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view so later lookups return null.
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, and therefore init(), after the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public<T> void putBean(Class<T> bean, T object) {
        beans_.put(bean, object);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, AgentsFragment>
    {

        @Override
        public AgentsFragment build() {
            AgentsFragment_ fragment_ = new AgentsFragment_();
            // args from the builder base become the fragment's arguments before it is returned as
            // AgentsFragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
