/*
 * Adds AndroidAnnotations view wiring to AdPreviewsFragment. onCreate registers the fragment with
 * its own OnViewChangedNotifier, and onCreateView keeps the superclass view or inflates
 * fragment_ad_previews. onViewCreated fires the notifier, and the callback, onViewChanged, binds
 * the filter click handler before calling the superclass's init(). That sequence repeats for every
 * new view.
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

public final class AdPreviewsFragment_
    extends AdPreviewsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Needs this instance's notifier to be current, which onCreate arranges around this call.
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
        // Returns null whenever no view exists, before onCreateView or after onDestroyView.
        return((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both init_ and super.onCreate run while this notifier is current; the previous one is
        // restored last so other fragments' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass returns no view; not attached here, since the fragment
            // manager adds it.
            contentView_ = inflater.inflate(R.layout.fragment_ad_previews, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the old hierarchy; a recreated view goes through onCreateView and onViewChanged
        // again.
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The filter view may be absent from the layout; then no handler is set but init() still
        // runs.
        View filterButton = hasViews.internalFindViewById(R.id.filterLayoutComplexItem);
        if (filterButton != null) {
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The qualified this reaches the fragment rather than the anonymous listener.
                    AdPreviewsFragment_.this.onFilterButtonClicked();
                }
            });
        }
        // Runs after the handler is bound, so init() sees the filter view already wired.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public<T> void putBean(Class<T> bean, T object) {
        beans_.put(bean, object);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, AdPreviewsFragment>
    {

        @Override
        public AdPreviewsFragment build() {
            AdPreviewsFragment_ fragment_ = new AdPreviewsFragment_();
            // args from the builder base become the fragment's arguments before it is returned as
            // AdPreviewsFragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
