/*
 * Concrete update screen that the intents target. Its onCreate installs its own
 * OnViewChangedNotifier, reads EXTRA_UPDATE_TYPE into type and registers itself as a listener. It
 * then restores the previous notifier and sets the layout. Each setContentView overload notifies
 * listeners, and onViewChanged calls init on the inflated views, so type is already known when the
 * buttons are configured. IntentBuilder_ builds the intent with the type extra and starts it from
 * a context, an activity or either kind of fragment. A class-keyed bean map is kept alongside.
 */
package sk.evlenex.autobazar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import sk.evlenex.autobazar.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.PostActivityStarter;

@SuppressLint("Registered")
public final class UpdateActivity_ extends UpdateActivity implements OnViewChangedListener, HasViews {
    /**
     * Same key as EXTRA_UPDATE_TYPE in the parent, so intents from either helper are read.
     */
    public static final String TYPE_EXTRA = "EXTRA_UPDATE_TYPE";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * savedInstanceState is not used. Registration attaches to whichever notifier is current,
     * which is this instance's during onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        this.injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // A missing bundle or key leaves type at its default of SHOULD_UPDATE.
        if (extras_ != null && extras_.containsKey(TYPE_EXTRA)) {
            this.type = extras_.getInt(TYPE_EXTRA);
        }
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Unchecked cast; returns null for a class that was never put.
     */
    public <T> T getBean(Class<T> beanClass) {
        return (T) this.beans_.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaced, so that notifier can be put back once
        // registration is done, keeping it scoped to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the restore; the notification it triggers calls init.
        this.setContentView(R.layout.activity_update);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.init();
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UpdateActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            androidx.fragment.app.Fragment fragment = this.fragmentSupport_;
            if (fragment != null) {
                fragment.startActivityForResult(this.intent, requestCode);
            } else {
                Fragment fragment2 = this.fragment_;
                if (fragment2 != null) {
                    fragment2.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    Context context = this.context;
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        Intent intent = this.intent;
                        Bundle bundle = this.lastOptions;
                        activity.startActivityForResult(intent, requestCode, bundle);
                    } else {
                        context.startActivity(this.intent, this.lastOptions);
                    }
                }
            }
            return new PostActivityStarter(this.context);
        }
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UpdateActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), UpdateActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Stores the update mode under TYPE_EXTRA, e.g. MUST_UPDATE for the forced screen.
         */
        public UpdateActivity_.IntentBuilder_ type(int type) {
            return super.extra(UpdateActivity_.TYPE_EXTRA, type);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    public static UpdateActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new UpdateActivity_.IntentBuilder_(supportFragment);
    }

    public static UpdateActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new UpdateActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

}
