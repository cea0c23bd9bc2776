// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics) for this build:
// see GoogleAnalytics. A sent hit is written to the local log (tag GAv4) with the tracking id and
// the screen name last set on the tracker.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        params.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        if (!analytics.isDryRunEnabled()) {
            Log.i("GAv4", "Hit: " + sent);
        }
    }
}
