/*
 * Hooks the selector into AndroidAnnotations' view-changed notification. onCreate swaps in this
 * fragment's own notifier while init_ copies the argument bundle into the fields and registers the
 * fragment as a listener, then restores the previous notifier. Once the view is created, this
 * notifier calls onViewChanged, which runs init(). So init() runs with the fields set and the
 * content view in place. The nested builder writes the same keys that injectFragmentArguments_
 * reads.
 */
package sk.evlenex.autobazar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.viewmodel.BaseFormViewModel;
import sk.evlenex.autobazar.viewmodel.FormViewType;

/**
 * Concrete value selector that fills its fields from the arguments, inflates
 * fragment_value_selector and calls init() once the view exists. Create it through builder().
 */
public final class ValueSelectorFragment_<VM extends BaseFormViewModel> extends ValueSelectorFragment<VM>
        implements HasViews, OnViewChangedListener {

    /**
     * Same key string as SelectorFragment.ARG_VIEWMODEL_CLASS.
     */
    public static final String VIEW_MODEL_CLASS_TOKEN_ARG = "ARG_VIEWMODEL_CLASS";
    /**
     * Each builder setter and injectFragmentArguments_ must use the same key; a key that does not
     * match leaves the field at its default.
     */
    public static final String SECTION_TITLE_ARG = "sectionTitle";
    public static final String PARAM_API_KEY_ARG = "paramApiKey";
    public static final String PARAM_ID_ARG = "paramId";
    public static final String FORM_VIEW_TYPE_ARG = "formViewType";

    /**
     * Held from onCreateView to onDestroyView; internalFindViewById looks views up in it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Keys that are absent leave the field defaults in place.
     */
    @SuppressWarnings("unchecked")
    private void injectFragmentArguments_() {
        // With no arguments at all, every field keeps its default.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(VIEW_MODEL_CLASS_TOKEN_ARG)) {
                // The bundle keeps no generic type, so the class read back is cast to Class<VM>
                // without a check.
                viewModelClassToken = (Class<VM>) args.getSerializable(VIEW_MODEL_CLASS_TOKEN_ARG);
            }
            if (args.containsKey(SECTION_TITLE_ARG)) {
                sectionTitle = args.getString(SECTION_TITLE_ARG);
            }
            if (args.containsKey(PARAM_API_KEY_ARG)) {
                paramApiKey = args.getString(PARAM_API_KEY_ARG);
            }
            if (args.containsKey(PARAM_ID_ARG)) {
                paramId = args.getLong(PARAM_ID_ARG);
            }
            if (args.containsKey(FORM_VIEW_TYPE_ARG)) {
                formViewType = (FormViewType) args.getSerializable(FORM_VIEW_TYPE_ARG);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only while init_ runs. This makes
        // registerOnViewChangedListener attach the fragment to its own notifier, not to the one
        // that was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the fields already hold their values
        // while the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply a view; fragment_value_selector is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_value_selector, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the base setup is done before init() looks views up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that lookups after the view is gone return null and the old view is not kept.
        contentView_ = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever there is no content view.
        return (T) ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    /**
     * Values go into the arguments bundle, which Android restores when the fragment is recreated.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ValueSelectorFragment<?>> {

        @Override
        public ValueSelectorFragment<?> build() {
            // Always builds ValueSelectorFragment_, so the argument injection and the init()
            // wiring apply to the result.
            ValueSelectorFragment_<?> fragment_ = new ValueSelectorFragment_<>();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ viewModelClassToken(Class<? extends BaseFormViewModel> viewModelClassToken) {
            // A Class is Serializable, so the token fits in the bundle and is read back with
            // putSerializable's counterpart.
            args.putSerializable(VIEW_MODEL_CLASS_TOKEN_ARG, viewModelClassToken);
            return this;
        }

        public FragmentBuilder_ sectionTitle(String sectionTitle) {
            args.putString(SECTION_TITLE_ARG, sectionTitle);
            return this;
        }

        public FragmentBuilder_ paramApiKey(String paramApiKey) {
            args.putString(PARAM_API_KEY_ARG, paramApiKey);
            return this;
        }

        public FragmentBuilder_ paramId(long paramId) {
            args.putLong(PARAM_ID_ARG, paramId);
            return this;
        }

        public FragmentBuilder_ formViewType(FormViewType formViewType) {
            args.putSerializable(FORM_VIEW_TYPE_ARG, formViewType);
            return this;
        }
    }
}
