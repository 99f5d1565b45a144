/*
 * Full-screen player for a video stored on the app server. It builds its view in code: a black
 * FrameLayout with a centred VideoView and the platform MediaController. Playback starts at once
 * from a URL built from the "video" file id. Playback stops when the activity is destroyed.
 */
package com.obvivex.appnest.videorecord.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obvivex.appnest.base.model.NSConstants;

/**
 * Plays a video stored on the app server. Extras: "video" its file id, "snapshot" the file id
 * of its first frame, "fromtype" where it was opened from (2 = favourites). A tap closes the
 * player.
 */
public class NSRealTimeVideoActivity extends Activity {

    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_SNAPSHOT = "snapshot";
    public static final String EXTRA_FROM_TYPE = "fromtype";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoId = getIntent().getStringExtra(EXTRA_VIDEO);
        // Without a video id there is nothing to build a URL from, so the activity closes before
        // any view exists; onDestroy then finds videoView null.
        if (videoId == null || videoId.isEmpty()) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // Full width with wrapped height and centre gravity keeps the video's aspect, with the
        // black background filling the space above and below.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
        videoView.setMediaController(new MediaController(this));
        // NSConstants.getPhotoUrlByFileId builds the stream address from the file id.
        videoView.setVideoURI(Uri.parse(NSConstants.getPhotoUrlByFileId(videoId)));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Releases the player so playback does not outlive the screen.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
