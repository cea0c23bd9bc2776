/*
 * Adds view wiring to EmptyFragment using the AndroidAnnotations API. onCreateView keeps the
 * superclass view or inflates fragment_base, and contentView_ backs internalFindViewById until
 * onDestroyView clears it. The class implements no OnViewChangedListener and init_ is empty, so
 * nothing here registers with the notifier that onViewCreated fires. builder() returns a builder
 * that attaches the argument bundle.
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
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyFragment_
    extends EmptyFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
            "unchecked", "unused"
    })
    public <T> T getBean(Class<T> bean) {
        // Returns null for a class never stored with putBean.
        return((T) beans_.get(bean));
    }

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals", "uncovered"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created and after it is destroyed.
        return((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap mirrors the other fragments, though init_ registers nothing while this notifier
        // is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Empty because this fragment has neither listeners nor options to set up.
     */
    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout when the superclass returns no view; left unattached for the
            // fragment manager to add.
            contentView_ = inflater.inflate(R.layout.fragment_base, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the reference so the destroyed hierarchy is not held.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners registered from elsewhere while this notifier was current would be called
        // here; this class registers none itself.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public<T> void putBean(Class<T> bean, T object) {
        beans_.put(bean, object);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, EmptyFragment>
    {

        @Override
        public EmptyFragment build() {
            EmptyFragment_ fragment_ = new EmptyFragment_();
            // args collected by the builder base are attached before the instance is returned as
            // EmptyFragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
