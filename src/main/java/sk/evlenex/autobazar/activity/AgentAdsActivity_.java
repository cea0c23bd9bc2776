/*
 * Wraps AgentAdsActivity: in onCreate it copies the agent id, name and pushed ad ids from the
 * intent, registers on its own view-change notifier and sets activity_agent_ads, which fires
 * init(). Any context can start it through IntentBuilder_; the three public key constants are
 * shared by the builder's setters and the injection, so other code may also put these extras
 * directly.
 */
package sk.evlenex.autobazar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sk.evlenex.autobazar.R;

/**
 * Subclass that sets activity_agent_ads, fills agentId, agentName and idsFromPushNotification from
 * the intent extras and calls init() once the content view is set. This is the class to start.
 */
public final class AgentAdsActivity_ extends AgentAdsActivity implements HasViews, OnViewChangedListener {
    /**
     * Public keys, used by the builder and by injectExtras_; an intent built by hand must use them
     * with the same value types.
     */
    public static final String AGENT_ID_EXTRA = "agentId";
    public static final String AGENT_NAME_EXTRA = "agentName";
    public static final String IDS_FROM_PUSH_NOTIFICATION_EXTRA = "idsFromPushNotification";

    /**
     * Notifier owned by this activity; setting the layout fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Extras are injected before the layout is set, so init() loads the requested agent.
     */
    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Missing keys keep the current values.
     */
    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(AGENT_ID_EXTRA)) {
                // The cast expects a Long, as the agentId setter puts; an Integer stored under
                // this key would throw ClassCastException.
                agentId = (Long) extras_.get(AGENT_ID_EXTRA);
            }
            if (extras_.containsKey(AGENT_NAME_EXTRA)) {
                agentName = extras_.getString(AGENT_NAME_EXTRA);
            }
            if (extras_.containsKey(IDS_FROM_PUSH_NOTIFICATION_EXTRA)) {
                // Unchecked cast: the element type is not checked here, so a list of another
                // element type fails only where its items are read.
                idsFromPushNotification = (ArrayList<Long>) extras_.get(IDS_FROM_PUSH_NOTIFICATION_EXTRA);
            }
        }
    }

    public static IntentBuilder_ intent(Context context) {
        // Any Context works; see startForResult for what a non-Activity context changes.
        return new IntentBuilder_(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current so its registration lands here; the fields
        // are filled before the layout triggers init().
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the previous notifier is back; the override notifies the field directly, so
        // init() still runs.
        setContentView(R.layout.activity_agent_ads);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reruns on any later setContentView.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The new intent's extras overwrite the fields; init() is not called again.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, AgentAdsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can receive a result; any other context just starts it.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ agentId(Long agentId) {
            return super.extra(AGENT_ID_EXTRA, agentId);
        }

        public IntentBuilder_ agentName(String agentName) {
            return super.extra(AGENT_NAME_EXTRA, agentName);
        }

        /**
         * Ids of the ads a push notification announced; the agent's list asks for these.
         */
        public IntentBuilder_ idsFromPushNotification(ArrayList<Long> idsFromPushNotification) {
            return super.extra(IDS_FROM_PUSH_NOTIFICATION_EXTRA, idsFromPushNotification);
        }
    }
}
