/*
 * Wraps AgentAddEditActivity: the extras of the launch intent go into the inherited agent fields,
 * and init() runs once the form's layout is set. A fragment opens it through IntentBuilder_, whose
 * setters put the extras under the same key constants the injection reads, so the two must stay in
 * step.
 */
package sk.evlenex.autobazar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills agentFilter, agentId and agentName from the intent extras and calls init()
 * once BaseFormActivity.onCreate has set activity_form. This is the class to start.
 */
public final class AgentAddEditActivity_ extends AgentAddEditActivity implements HasViews, OnViewChangedListener {

    /**
     * This activity's own notifier; the layout set during super.onCreate fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Extras are injected first, because init() runs inside super.onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Missing keys keep the current values; without an id the screen creates a new agent.
     */
    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(EXTRA_AGENT_FILTER)) {
                // Unchecked cast; it holds for a value put by the builder's agentFilter setter,
                // which takes a HashMap.
                agentFilter = (HashMap<String, Object>) extras_.get(EXTRA_AGENT_FILTER);
            }
            if (extras_.containsKey(EXTRA_AGENT_ID)) {
                // The cast expects the Integer the agentId setter puts; a Long under this key
                // would throw ClassCastException.
                agentId = (Integer) extras_.get(EXTRA_AGENT_ID);
            }
            if (extras_.containsKey(EXTRA_AGENT_NAME)) {
                agentName = extras_.getString(EXTRA_AGENT_NAME);
            }
        }
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        // Only a fragment can start this screen through the builder.
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so the fields are filled and the listener is registered
        // on this activity's notifier by the time the superclass sets the layout.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called from setContentView, so init() runs each time a layout is set.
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
        // The fields are refreshed from the new intent; init() is not called here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private final androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment must be attached, because its activity becomes the builder's context.
            super(fragment.getActivity(), AgentAddEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The result comes back to the fragment's onActivityResult.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            // The returned starter gets the builder's context, which is the fragment's activity.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ agentFilter(HashMap<String, Object> agentFilter) {
            // The key constants are inherited from AgentAddEditActivity and shared with
            // injectExtras_.
            return super.extra(EXTRA_AGENT_FILTER, agentFilter);
        }

        public IntentBuilder_ agentId(Integer agentId) {
            return super.extra(EXTRA_AGENT_ID, agentId);
        }

        public IntentBuilder_ agentName(String agentName) {
            return super.extra(EXTRA_AGENT_NAME, agentName);
        }
    }
}
