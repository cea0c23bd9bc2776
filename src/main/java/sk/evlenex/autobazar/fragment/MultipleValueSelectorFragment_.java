/*
 * Extends the selector fragment with AndroidAnnotations wiring. `FragmentBuilder_` packs each
 * setting into an argument `Bundle`. `onCreate` copies those arguments into the base-class fields
 * before the base lifecycle runs. `onCreateView` supplies the layout when the superclass returns
 * no view. `onViewCreated` fires the view-changed notifier, whose callback runs the base `init`,
 * so initialization always sees both arguments and views.
 */
package sk.evlenex.autobazar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.viewmodel.BaseFormViewModel;
import sk.evlenex.autobazar.viewmodel.FormViewType;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;

public final class MultipleValueSelectorFragment_<VM extends BaseFormViewModel> extends MultipleValueSelectorFragment<VM>
        implements HasViews, OnViewChangedListener {

    /**
     * The value matches `SelectorFragment.ARG_VIEWMODEL_CLASS`, so both constants address the same
     * bundle entry.
     */
    public static final String VIEW_MODEL_CLASS_TOKEN_ARG = "ARG_VIEWMODEL_CLASS";
    public static final String FORM_VIEW_TYPE_ARG = "formViewType";
    public static final String PARENT_ITEM_ID_ARG = "parentItemId";
    public static final String PARAM_API_KEYS_ARG = "paramApiKeys";
    public static final String SECTION_TITLE_ARG = "sectionTitle";
    public static final String TRACKING_NAME_ARG = "trackingName";

    /**
     * Holds the root view between `onCreateView` and `onDestroyView`; outside that window
     * `internalFindViewById` returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, one bean per class; `getBean` returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static <VM extends BaseFormViewModel> FragmentBuilder_<VM> builder() {
        return new FragmentBuilder_<VM>();
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        // Registers with whichever notifier is current; inside `onCreate` that is this fragment's
        // own notifier, so `notifyViewChanged` later reaches `onViewChanged`.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * A missing key leaves the field's default: -1 for the parent id, an empty list, empty strings
     * for the titles, and null for the type and token.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(VIEW_MODEL_CLASS_TOKEN_ARG)) {
                // The token travels as a `Serializable` `Class`, and the generic type is not
                // checked on the way back.
                viewModelClassToken = (Class<VM>) args.getSerializable(VIEW_MODEL_CLASS_TOKEN_ARG);
            }
            if (args.containsKey(FORM_VIEW_TYPE_ARG)) {
                formViewType = (FormViewType) args.getSerializable(FORM_VIEW_TYPE_ARG);
            }
            if (args.containsKey(PARENT_ITEM_ID_ARG)) {
                parentItemId = args.getLong(PARENT_ITEM_ID_ARG);
            }
            if (args.containsKey(PARAM_API_KEYS_ARG)) {
                paramApiKeys = args.getStringArrayList(PARAM_API_KEYS_ARG);
            }
            if (args.containsKey(SECTION_TITLE_ARG)) {
                sectionTitle = args.getString(SECTION_TITLE_ARG);
            }
            if (args.containsKey(TRACKING_NAME_ARG)) {
                trackingName = args.getString(TRACKING_NAME_ARG);
            }
        }
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)(((contentView_ == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install this fragment's notifier for the duration of initialization, then restore the previous one
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before `super.onCreate`, so the fields are set before any
        // base-class creation logic runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // `attachToRoot` is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_multiple_value_selector, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after `super.onViewCreated`, when `getView()` already returns this view; this
        // triggers `onViewChanged` and so `init`.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each new view reruns `init`, binding fresh observers to the new view lifecycle owner.
        init();
    }

    /**
     * Each setter writes one argument key and returns the builder for chaining; keys never set
     * fall back to the field defaults on injection.
     */
    public static class FragmentBuilder_<VM extends BaseFormViewModel>
            extends FragmentBuilder<MultipleValueSelectorFragment_.FragmentBuilder_<VM>, MultipleValueSelectorFragment<VM>> {

        @Override
        public MultipleValueSelectorFragment<VM> build() {
            MultipleValueSelectorFragment_<VM> fragment_ = new MultipleValueSelectorFragment_<VM>();
            // Arguments are attached to the new instance before it is returned, so they are in
            // place before the fragment is added anywhere.
            fragment_.setArguments(args);
            return fragment_;
        }

        public MultipleValueSelectorFragment_.FragmentBuilder_<VM> viewModelClassToken(Class<VM> viewModelClassToken) {
            args.putSerializable(VIEW_MODEL_CLASS_TOKEN_ARG, viewModelClassToken);
            return this;
        }

        public MultipleValueSelectorFragment_.FragmentBuilder_<VM> formViewType(FormViewType formViewType) {
            args.putSerializable(FORM_VIEW_TYPE_ARG, formViewType);
            return this;
        }

        public MultipleValueSelectorFragment_.FragmentBuilder_<VM> parentItemId(long parentItemId) {
            args.putLong(PARENT_ITEM_ID_ARG, parentItemId);
            return this;
        }

        public MultipleValueSelectorFragment_.FragmentBuilder_<VM> paramApiKeys(ArrayList<String> paramApiKeys) {
            args.putStringArrayList(PARAM_API_KEYS_ARG, paramApiKeys);
            return this;
        }

        public MultipleValueSelectorFragment_.FragmentBuilder_<VM> sectionTitle(String sectionTitle) {
            args.putString(SECTION_TITLE_ARG, sectionTitle);
            return this;
        }

        public MultipleValueSelectorFragment_.FragmentBuilder_<VM> trackingName(String trackingName) {
            args.putString(TRACKING_NAME_ARG, trackingName);
            return this;
        }
    }
}
