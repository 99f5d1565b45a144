/*
 * A video placeholder view that inflates a snapshot layer, a play button, a progress ring, a video
 * view and a duration label. showSnapshot switches to snapshot mode and loads the image with
 * Glide. Taps are reported to an OnVideoClickListener that callers register.
 */
package com.obvivex.appnest.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obvivex.appnest.sdk.R;

public class NSVideoLayout extends RelativeLayout {

    private RelativeLayout mShortVideoSnapshotLayout;

    private ImageView mShortVideoSnapshot;

    private Button mShortVideoPlayButton;

    private NSRoundProgressBar mRoundedProgressBar;

    private RelativeLayout mShortVideoLayout;

    private NSCustomVideoView mShortVideoView;

    /**
     * While true, taps on the snapshot layout are ignored. showSnapshot resets it to false.
     */
    private boolean mIsLoading = false;

    private OnVideoClickListener mOnVideoClickListener;

    private TextView mShortVideoDurationText;

    public NSVideoLayout(Context context) {
        super(context);
        initView(context);
    }

    public NSVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NSVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor; the fields below are null until it runs.
     */
    public void initView(Context context) {
        inflate(context, R.layout.ns_sdk_widget_video_layout, this);
        mShortVideoSnapshotLayout = findViewById(R.id.short_video_snapshot_layout);
        mShortVideoSnapshot = findViewById(R.id.short_video_snapshot);
        mShortVideoPlayButton = findViewById(R.id.short_video_play_button);
        mRoundedProgressBar = findViewById(R.id.round_progress_bar);
        mShortVideoLayout = findViewById(R.id.short_video_layout);
        mShortVideoView = findViewById(R.id.short_video_view);
        mShortVideoDurationText = findViewById(R.id.short_video_duration);
    }

    /**
     * An empty or null URL returns with no visibility or listener changes.
     */
    public void showSnapshot(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Snapshot mode: snapshot and play button shown, progress ring and video view hidden.
        mShortVideoSnapshotLayout.setVisibility(VISIBLE);
        mShortVideoPlayButton.setVisibility(VISIBLE);
        mShortVideoSnapshot.setVisibility(VISIBLE);
        mRoundedProgressBar.setVisibility(GONE);
        mShortVideoView.setVisibility(GONE);
        mShortVideoView.setBackgroundColor(getResources().getColor(R.color.ns_sdk_white));
        mIsLoading = false;

        // The placeholder drawable shows while loading and also on failure. All cache strategy
        // stores both source and transformed images on disk.
        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions()
                        .error(R.drawable.ns_sdk_background_placeholder)
                        .placeholder(R.drawable.ns_sdk_background_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(mShortVideoSnapshot);

        // The play button forwards every tap, with no loading check.
        mShortVideoPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoClickListener != null) {
                    mOnVideoClickListener.onVideoBeforePlayClick(v);
                }
            }
        });

        mShortVideoSnapshotLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLoading) {
                    return;
                }

                if (mOnVideoClickListener != null) {
                    mOnVideoClickListener.onVideoBeforePlayClick(v);
                }
            }
        });
    }

    public void setVideoDuration(String length) {
        if (TextUtils.isEmpty(length)) {
            return;
        }

        mShortVideoDurationText.setVisibility(VISIBLE);
        mShortVideoDurationText.setText(length);
    }

    /**
     * This is an overload, so only calls made with a RelativeLayout.LayoutParams reach it. It
     * sizes the inner snapshot and video container, not this view. Other calls go to the normal
     * View method.
     */
    public void setLayoutParams(RelativeLayout.LayoutParams params) {
        mShortVideoSnapshot.setLayoutParams(params);
        mShortVideoLayout.setLayoutParams(params);
    }

    public void setWidthHeightOfPlayButton(int width, int height) {
        // Changes the button's existing params object in place. The new size applies on the
        // button's next layout pass.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mShortVideoPlayButton.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mOnVideoClickListener = listener;
    }

    /**
     * This class itself only calls onVideoBeforePlayClick.
     */
    public interface OnVideoClickListener {
        void onVideoBeforePlayClick(View view);

        void onVideoPlayingClick(View view, String url);
    }
}
