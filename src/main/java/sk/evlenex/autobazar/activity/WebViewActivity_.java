/*
 * Concrete web screen that the intents target. onCreate installs its own OnViewChangedNotifier,
 * copies the "url" and "screentitle" extras into the parent's fields and registers itself as a
 * listener. It then restores the previous notifier and sets the layout. Each setContentView
 * overload fires onViewChanged, which calls init, so both fields are filled before init uses them.
 * The toolbar's home item is routed to goHome. IntentBuilder_ builds the intent with both extras
 * and starts it from a context, an activity or either kind of fragment.
 */
package sk.evlenex.autobazar.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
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

public final class WebViewActivity_ extends WebViewActivity implements OnViewChangedListener, HasViews {
    public static final String URL_EXTRA = "url";
    public static final String SCREENTITLE_EXTRA = "screentitle";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    private void init_(Bundle savedInstanceState) {
        this.injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * A key that is absent leaves the parent's empty-string default in place. A key that is
     * present overwrites the field even when its stored value is null.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(URL_EXTRA)) {
                this.url = extras_.getString(URL_EXTRA);
            }

            if (extras_.containsKey(SCREENTITLE_EXTRA)) {
                this.screentitle = extras_.getString(SCREENTITLE_EXTRA);
            }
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
        // replaceNotifier returns the notifier it replaced. Putting it back after super.onCreate
        // limits this registration to this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the restore; the resulting notification runs init with the toolbar and WebView
        // already inflated.
        this.setContentView(R.layout.activity_web_view);
    }

    /**
     * Only the home/up item is handled here, via goHome. Every other item goes to the base class,
     * whose result is returned unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean _handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                _handled = this.goHome();
                break;
            default:
                _handled = super.onOptionsItemSelected(item);
        }

        return _handled;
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
            super(context, WebViewActivity_.class);
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context. A
         * plain context falls back to startActivity, which drops the request code. The support
         * fragment call also omits lastOptions.
         */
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

        /**
         * An empty or unset url makes the screen show the contact page instead.
         */
        public WebViewActivity_.IntentBuilder_ url(String url) {
            return super.extra(WebViewActivity_.URL_EXTRA, url);
        }

        /**
         * Becomes the toolbar title when init runs.
         */
        public WebViewActivity_.IntentBuilder_ screentitle(String screentitle) {
            return super.extra(WebViewActivity_.SCREENTITLE_EXTRA, screentitle);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WebViewActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), WebViewActivity_.class);
            this.fragmentSupport_ = fragmentSupport;
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    public static WebViewActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new WebViewActivity_.IntentBuilder_(supportFragment);
    }

    public static WebViewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new WebViewActivity_.IntentBuilder_(fragment);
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
