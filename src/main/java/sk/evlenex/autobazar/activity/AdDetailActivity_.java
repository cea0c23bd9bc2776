/*
 * Wires AdDetailActivity to the AndroidAnnotations view-change hook: onCreate registers this
 * activity on its own notifier and sets activity_ad_detail, and every setContentView overload then
 * notifies it, which runs init(). Unlike the other activity subclasses it reads no extras and has
 * no intent builder.
 */
package sk.evlenex.autobazar.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sk.evlenex.autobazar.R;

/**
 * Subclass that sets activity_ad_detail and calls init() once the content view is set. The ad id,
 * preview and transition flag are read by AdDetailActivity itself, see getAdDetailIntent.
 */
public final class AdDetailActivity_ extends AdDetailActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; only this activity listens on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in so that the registration in init_, and any
        // made during super.onCreate, go to this activity's notifier; the previous one is then
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the overload below notifies the field directly, so
        // init() still runs here once the views exist.
        setContentView(R.layout.activity_ad_detail);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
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
}
