// Stand-in for com.google.android.youtube.player.YouTubePlayerFragment (YouTube Android Player API)
// for this build: a framework Fragment whose view is the player. It shows the cued video id instead
// of playing it, and reports initialization success to the listener once its view exists.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private String developerKey;
    private YouTubePlayer.OnInitializedListener onInitializedListener;
    private TextView playerView;
    private Player player;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        this.onInitializedListener = listener;
        initializePlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new TextView(inflater.getContext());
        playerView.setGravity(Gravity.CENTER);
        initializePlayer();
        return playerView;
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            player.release();
        }
        playerView = null;
        super.onDestroyView();
    }

    private void initializePlayer() {
        // The developer key is only checked for null here, never validated, whereas the real API
        // passes it to the YouTube service, which can reject it and report a failure.
        if (player != null || playerView == null || onInitializedListener == null || developerKey == null) {
            return;
        }
        player = new Player();
        onInitializedListener.onInitializationSuccess(this, player, false);
    }

    private final class Player implements YouTubePlayer {
        private OnFullscreenListener onFullscreenListener;
        private boolean fullscreen;
        private boolean released;

        @Override
        public void cueVideo(String videoId, int timeMillis) {
            checkNotReleased();
            // The video is only shown as its id, and timeMillis is ignored, whereas the real
            // player cues the video to start at that offset.
            playerView.setText(videoId);
            playerView.setContentDescription("YouTube video " + videoId);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            checkNotReleased();
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                if (onFullscreenListener != null) {
                    onFullscreenListener.onFullscreen(fullscreen);
                }
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            checkNotReleased();
            this.onFullscreenListener = listener;
        }

        @Override
        public void release() {
            if (!released) {
                released = true;
                onFullscreenListener = null;
                if (player == this) {
                    player = null;
                }
            }
        }

        private void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }
    }
}
