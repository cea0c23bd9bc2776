/*
 * Adds AndroidAnnotations view wiring to AddAdFragment. onCreate registers the fragment with its
 * own OnViewChangedNotifier, and onCreateView keeps the superclass view or inflates
 * fragment_add_ad. onViewCreated fires that notifier, which leads through onViewChanged to the
 * superclass's init(). Instances are made through builder(), which passes the argument bundle on.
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

public final class AddAdFragment_
    extends AddAdFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * getBean returns null for a class never stored with putBean; each class holds at most one
     * object, later puts replacing earlier ones.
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
        // Null result means no view yet or one already destroyed.
        return((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // registerOnViewChangedListener is a static call without a notifier argument, so the swap must
        // cover init_; the old notifier is restored at the end.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whatever notifier was current before, even when that was none set by this
        // fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback inflation when the superclass supplies nothing; attachToRoot false leaves
            // attaching to the fragment manager.
            contentView_ = inflater.inflate(R.layout.fragment_add_ad, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById returns null until a new view is created.
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super first, then the notification, so init() runs only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public<T> void putBean(Class<T> bean, T object) {
        beans_.put(bean, object);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, AddAdFragment>
    {

        @Override
        public AddAdFragment build() {
            AddAdFragment_ fragment_ = new AddAdFragment_();
            // args gathered by the FragmentBuilder base are attached before the instance is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
