/*
 * Adds AndroidAnnotations lifecycle wiring to a generic form fragment and should be created
 * through builder().build(). The builder stores the view model class token in the arguments.
 * onCreate reads the token back into viewModelClassToken and registers the fragment with its own
 * view-change notifier. onCreateView inflates the form layout when the superclass supplies none.
 * onViewCreated fires the notifier, which calls onViewChanged and then init, so init runs only
 * after the view exists and the token is set.
 */
package sk.evlenex.autobazar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import sk.evlenex.autobazar.viewmodel.BaseFormViewModel;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormFragment_<VM extends BaseFormViewModel> extends FormFragment<VM>
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key for the class token. The builder and the injection use the same literal string.
     */
    public static final String VIEW_MODEL_CLASS_TOKEN_ARG = "ARG_VIEWMODEL_CLASS";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by class. getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * The type parameter fixes which view model class the builder accepts.
     */
    public static <VM extends BaseFormViewModel> FragmentBuilder_<VM> builder() {
        return new FragmentBuilder_<VM>();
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
        // Injection and listener registration happen before super.onCreate, while this fragment's
        // notifier is current.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, leaving other fragments' registrations
        // untouched.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the form layout only when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(sk.evlenex.autobazar.R.layout.fragment_form, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so init sees a complete view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view is held, that is before creation or after
        // destruction.
        return (contentView_ == null)? null : (T)contentView_.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view.
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Calls the superclass init each time the notifier reports the view, which happens once
        // per onViewCreated.
        init();
    }

    public static class FragmentBuilder_<VM extends BaseFormViewModel> extends FragmentBuilder<FragmentBuilder_<VM>, FormFragment<VM>> {

        public FragmentBuilder_<VM> viewModelClassToken(Class<VM> viewModelClassToken) {
            // A Class object is Serializable, so the token fits in the argument bundle.
            args.putSerializable("ARG_VIEWMODEL_CLASS", viewModelClassToken);
            return this;
        }

        @Override
        public FormFragment<VM> build() {
            // Builds the subclass so the argument injection and init wiring are part of the
            // lifecycle.
            FormFragment_<VM> fragment_ = new FormFragment_<VM>();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args != null && args.containsKey("ARG_VIEWMODEL_CLASS")) {
            // The cast is unchecked: whatever Class object was stored under the key is accepted as
            // Class<VM>. A missing key leaves viewModelClassToken unchanged.
            this.viewModelClassToken = (Class<VM>) args.getSerializable("ARG_VIEWMODEL_CLASS");
        }
    }
}
