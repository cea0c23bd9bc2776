// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics) for this
// build: the only served version with the API, 8.4.0, needs play-services-basement 8.4.0 internals
// that the basement 17 here lacks (NoClassDefFoundError at getInstance). Trackers read their
// tracking id from the tracker XML and write each hit to the local log instead of sending it.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private volatile boolean dryRun;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** A tracker for the tracking id (string ga_trackingId) in the given tracker XML resource. */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't read the tracker configuration " + configResId, e);
        }
        return new Tracker(this, trackingId);
    }

    /** In a dry run hits are built but not sent (here: not logged). */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public boolean isDryRunEnabled() {
        return dryRun;
    }
}
