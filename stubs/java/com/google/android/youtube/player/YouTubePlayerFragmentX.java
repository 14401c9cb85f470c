/*
 * Stand-in for the YouTube Android Player API: the player fragment (androidx). It initialises
 * once the fragment has started (success with a non-empty developer key) and "plays" a video by
 * showing its id on a dark placeholder; getVideoId() tells what is playing.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public class YouTubePlayerFragmentX extends Fragment implements YouTubePlayer.Provider {
    private String mDeveloperKey;
    private YouTubePlayer.OnInitializedListener mInitializedListener;
    private Player mPlayer;
    private TextView mTvVideo;
    private TextView mTvFullscreen;

    public static YouTubePlayerFragmentX newInstance() {
        return new YouTubePlayerFragmentX();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mDeveloperKey = developerKey;
        mInitializedListener = listener;
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            initPlayer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.rgb(20, 20, 20));
        mTvVideo = new TextView(requireContext());
        mTvVideo.setTextColor(Color.WHITE);
        root.addView(mTvVideo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTvFullscreen = new TextView(requireContext());
        mTvFullscreen.setText("[ ]");
        mTvFullscreen.setTextColor(Color.WHITE);
        mTvFullscreen.setVisibility(View.GONE);
        root.addView(mTvFullscreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        if (mPlayer != null) mPlayer.show();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        initPlayer();
    }

    private void initPlayer() {
        YouTubePlayer.OnInitializedListener listener = mInitializedListener;
        if (listener == null) {
            return;
        }
        mInitializedListener = null;
        if (TextUtils.isEmpty(mDeveloperKey)) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        } else {
            boolean restored = mPlayer != null;
            if (mPlayer == null) mPlayer = new Player();
            listener.onInitializationSuccess(this, mPlayer, restored);
        }
    }

    /** The id of the video now playing, or null. */
    public String getVideoId() {
        return mPlayer == null ? null : mPlayer.videoId;
    }

    public boolean isFullscreen() {
        return mPlayer != null && mPlayer.fullscreen;
    }

    private class Player implements YouTubePlayer {
        String videoId;
        boolean fullscreen;
        boolean showFullscreenButton;
        OnFullscreenListener fullscreenListener;

        @Override
        public void setShowFullscreenButton(boolean show) {
            showFullscreenButton = show;
            show();
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            // Only sets a flag and the button text in this stub; the YouTube Player API switches
            // the player view to full screen.
            this.fullscreen = fullscreen;
            show();
        }

        @Override
        public void loadVideo(String videoId) {
            // Only records the id and writes it on the placeholder; the YouTube Player API loads
            // the video and starts playing it.
            this.videoId = videoId;
            show();
        }

        /** Puts the player state on the placeholder; the button asks the listener to toggle. */
        void show() {
            if (mTvVideo == null) {
                return;
            }
            mTvVideo.setText(videoId == null ? "" : "▶ " + videoId);
            mTvFullscreen.setVisibility(showFullscreenButton ? View.VISIBLE : View.GONE);
            mTvFullscreen.setText(fullscreen ? "[x]" : "[ ]");
            mTvFullscreen.setOnClickListener(v -> {
                if (fullscreenListener != null) fullscreenListener.onFullscreen(!fullscreen);
            });
        }
    }
}
