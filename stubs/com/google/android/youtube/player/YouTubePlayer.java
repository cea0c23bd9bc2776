// Stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API) for this
// build: the API is a jar download, not served here, and needs the YouTube app's player service.
// The player here is the stand-in YouTubePlayerFragment's view, which shows the cued video id.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId, int timeMillis);

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void release();

    /** Whatever hands out players: here the YouTubePlayerFragment. */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }
}
