/*
 * Shows a video message full screen: it plays the local file when that file exists, and otherwise
 * shows the file name and size from the message content. The message has to be set before the view
 * is created, since it is only read there. Tapping the page finishes the host activity, and
 * onPause pauses playback.
 */
package com.obvivex.appnest.message.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.imsdk.store.content.NSContentParser;
import com.obvivex.appnest.imsdk.store.content.NSSmallvideoContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.message.R;

import java.io.File;

/**
 * Plays the video of a video message from its local file; when the file is not there (not yet
 * downloaded) the file name and size are shown instead.
 */
public class NSVideoPreviewFragment extends NSSupportFragment {

    /**
     * Read only in onCreateView, so setting it afterwards has no effect.
     */
    private NSIMCommNormalMessage message;

    public static NSVideoPreviewFragment newInstance() {
        return new NSVideoPreviewFragment();
    }

    public void setMessage(NSIMCommNormalMessage message) {
        this.message = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_im_message_videopreview_fragment, container, false);
        VideoView video = view.findViewById(R.id.ns_im_videopreview_video);
        TextView info = view.findViewById(R.id.ns_im_videopreview_info);
        String path = message == null ? null : message.getLocalpath();
        // A recorded path whose file has been deleted also goes to the info branch.
        if (path != null && new File(path).exists()) {
            info.setVisibility(View.GONE);
            video.setMediaController(new MediaController(getContext()));
            video.setVideoURI(Uri.fromFile(new File(path)));
            video.start();
        } else {
            video.setVisibility(View.GONE);
            if (message != null) {
                NSSmallvideoContent content = NSContentParser.getSmallvideo(message);
                // With a filename of "clip.mp4" and a filesize of 2048, this shows "clip.mp4 (2048
                // B)". With no message at all, the info view keeps its layout text.
                info.setText(content.filename + " (" + content.filesize + " B)");
            }
        }
        // The tap finishes the whole activity, not just this fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        View view = getView();
        // getView is null once the view is destroyed, and then there is nothing to pause.
        VideoView video = view == null ? null : (VideoView) view.findViewById(R.id.ns_im_videopreview_video);
        if (video != null && video.isPlaying()) {
            video.pause();
        }
        super.onPause();
    }
}
