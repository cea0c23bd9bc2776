/*
 * Adds AndroidAnnotations view wiring to AboutFragment. onCreate registers the fragment with its
 * own OnViewChangedNotifier, and onCreateView keeps the superclass view or inflates
 * fragment_about. onViewCreated then fires that notifier, which comes back through onViewChanged
 * to the superclass's init(). contentView_ is the state shared by lookups and the lifecycle
 * methods, and instances come from builder().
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

public final class AboutFragment_
    extends AboutFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Class-keyed object registry; getBean returns null for any class never passed to putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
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
        // contentView_ is null before onCreateView and after onDestroyView, so lookups outside the
        // view's lifetime yield null instead of throwing.
        return((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener takes no notifier, so init_ must run while the static
        // currentNotifier is this instance's; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback when the superclass supplies no view; attachToRoot is false because the
            // fragment manager adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_about, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference releases the destroyed hierarchy and makes internalFindViewById
        // return null until the next onCreateView.
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notified after super so init() runs against a fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public<T> void putBean(Class<T> bean, T object) {
        beans_.put(bean, object);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, AboutFragment>
    {

        @Override
        public AboutFragment build() {
            AboutFragment_ fragment_ = new AboutFragment_();
            // args is the bundle collected through the FragmentBuilder base; it is attached before
            // the instance is handed out typed as AboutFragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
