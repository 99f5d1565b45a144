/*
 * Plays a chat video full-screen in a fragment. The static starter stores the item's message in a
 * static field and launches the activity with the item and flags as extras. onCreate then gives
 * that stored message to a newly created preview fragment. Swipe-back is turned off, the fragment
 * is registered for router jumps, and any child activity that returns RESULT_OK closes the
 * preview.
 */
package com.obvivex.appnest.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.msg.NSMediaItem;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.fragment.NSVideoPreviewFragment;

public class NSVideoPreviewActivity extends NSSwipeBackActivity {

    /**
     * Carries the message from startThisForPlayVideo to onCreate. Every launch overwrites it, so
     * the value read is the one from the latest call.
     */
    static NSIMCommNormalMessage message;
    NSVideoPreviewFragment videoPreviewFragment;

    //播放视频
    public static void startThisForPlayVideo(Context context, NSMediaItem item, boolean secretchat) {
        message = item.getMessage();
        Intent intent = new Intent(context, NSVideoPreviewActivity.class);
        intent.putExtra("media_item", item);
        intent.putExtra("play_type", true);
        intent.putExtra("secretchat", secretchat);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window format is set before super.onCreate and before the layout is inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_im_message_videopreview_activity_layout);
        setSwipeBackEnable(false);
        videoPreviewFragment = findFragment(NSVideoPreviewFragment.class);
        if (videoPreviewFragment == null) {
            videoPreviewFragment = NSVideoPreviewFragment.newInstance();
            // Only a new fragment receives the stored message; a fragment found by findFragment
            // keeps its own.
            videoPreviewFragment.setMessage(message);
            loadRootFragment(R.id.ns_im_message_videopreview_framelayout, videoPreviewFragment);
        }
        // 这里注册了fragment的路由跳转
        NSRouter.registerFragmentRouteHandler(this, videoPreviewFragment);
        setSwipeBackEnable(false);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a started activity also finishes this one, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
