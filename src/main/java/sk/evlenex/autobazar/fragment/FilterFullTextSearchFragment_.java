/*
 * Extends the search fragment with AndroidAnnotations lifecycle wiring and should be created
 * through builder().build(). onCreate copies formViewType from the arguments and registers this
 * fragment with its own view-change notifier. onCreateView inflates the layout when the superclass
 * supplies no view. onViewCreated fires the notifier, which calls onViewChanged and then init. The
 * result is that init always runs after the view exists and after the argument is read.
 */
package sk.evlenex.autobazar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.viewmodel.FormViewType;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterFullTextSearchFragment_
        extends FilterFullTextSearchFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key for the form type. The builder and the argument injection use the same literal
     * string.
     */
    public static final String FORM_VIEW_TYPE_ARG = "formViewType";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by class. getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T object) {
        beans_.put(clazz, object);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is the current one only while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected and the listener is registered before super.onCreate. The
        // registration happens while this fragment's notifier is current, so it lands on that
        // notifier.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whichever notifier was current before, so other fragments' registrations are
        // unaffected.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the fixed layout when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_filter_fulltext_search_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated so the view is complete when onViewChanged runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return (contentView_ == null)? null : (T)contentView_.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the destroyed view so it is not kept alive with the fragment.
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FilterFullTextSearchFragment> {

        public FragmentBuilder_ formViewType(FormViewType formViewType) {
            // Stored as Serializable under the key that injectFragmentArguments_ reads back.
            args.putSerializable("formViewType", formViewType);
            return this;
        }

        @Override
        public FilterFullTextSearchFragment build() {
            // Builds the subclass rather than the base class so the argument injection and init
            // wiring take part in the lifecycle.
            FilterFullTextSearchFragment_ fragment_ = new FilterFullTextSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // If the key is missing, formViewType keeps its current value, which is null for a new
        // fragment.
        if (args != null && args.containsKey("formViewType")) {
            this.formViewType = (FormViewType) args.getSerializable("formViewType");
        }
    }
}
