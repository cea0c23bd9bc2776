// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (YouTube Android Player
// API) for this build. The stand-in player always initializes with SUCCESS; SERVICE_MISSING is the
// failure the real API reports when the YouTube app is not installed.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    /** A missing YouTube app can be installed by the user through the error dialog. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
