/*
 * Plays the bundled introduction video full screen and lets the user skip to the host's next step.
 * Playback starts in onActivityCreated. onPause, onResume and a screen-off receiver share
 * playbackPosition and wasPlaying, so a paused video resumes where it stopped. The receiver is
 * registered in onActivityCreated and unregistered in onDestroyView, which also stops playback.
 */
package com.velberia.email.ui.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.velberia.email.R;
import com.velberia.email2.ui.KingSoftVideoView;

public class IntroduceVideoFragment extends LaunchFragment
{
    private VideoView videoView;
    /**
     * Position in milliseconds saved when playback is paused, read back by onResume.
     */
    private int playbackPosition;
    /**
     * Set when a pause interrupted playback; onResume resumes only while it is set, then clears
     * it.
     */
    private boolean wasPlaying;

    public static IntroduceVideoFragment newInstance()
    {
        return new IntroduceVideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_introduce_video, container, false);
        // The android.resource scheme addresses the raw resource inside this package, so the video
        // needs no file or network access.
        String uri = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.guide_1;
        videoView = (KingSoftVideoView) view.findViewById(R.id.video);
        videoView.setVideoURI(Uri.parse(uri));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
        // API level 16 takes its white from a color resource; every other level uses the
        // Color.WHITE constant.
        if (android.os.Build.VERSION.SDK_INT == 16) {
            videoView.setBackgroundColor(view.getContext().getApplicationContext().getResources().getColor(R.color.special_color_white));
        } else {
            videoView.setBackgroundColor(Color.WHITE);
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The info listener needs the MediaPlayer instance, which is only available here
                // in onPrepared.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        boolean ret = false;
                        // The white background covers the view until the first video frame is
                        // drawn, then turns transparent so the frame shows; returning true marks
                        // that info event as handled.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                            ret = true;
                        }
                        return ret;
                    }
                });
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Ends playback when the video finishes; moving on is left to the skip button.
                videoView.stopPlayback();
            }
        });
        view.findViewById(R.id.skip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.dismissAndJump();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        if (videoView != null && wasPlaying) {
            // Cleared before resuming so a later pause records a fresh position, e.g. a pause at
            // 12000 ms seeks back to 12000 here.
            wasPlaying = false;
            videoView.seekTo(playbackPosition);
            videoView.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Only a playing video is recorded, so pausing a stopped or finished video leaves
        // wasPlaying false and onResume does not restart it.
        if (videoView != null && videoView.isPlaying()) {
            wasPlaying = true;
            playbackPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (videoView != null) {
            // Playback begins here, after onCreateView has set the URI.
            videoView.start();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        getActivity().registerReceiver(screenOffReceiver, filter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Mirrors the registration in onActivityCreated; the activity check avoids calling through
        // a null activity.
        if (getActivity() != null && screenOffReceiver != null) {
            getActivity().unregisterReceiver(screenOffReceiver);
        }
        super.onDestroyView();
    }

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
                // On API 25 (N_MR1) and above, screen-off records the same state as onPause and
                // pauses, so onResume continues from that point.
                if (videoView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    wasPlaying = true;
                    playbackPosition = videoView.getCurrentPosition();
                    videoView.pause();
                }
            }
        }
    };
}
