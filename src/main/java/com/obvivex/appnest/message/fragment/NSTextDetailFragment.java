/*
 * Shows the full text carried by the page's bundle under a title bar, inside a swipe-back
 * container.
 */
package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.event.message.NSMessageDetailEvent;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.message.R;

/**
 * Full text of a message or a text favourite (/message/appnest/chat/textdetail/fragment; bundle
 * NSMessageDetailEvent).
 */
public class NSTextDetailFragment extends NSBaseBackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_im_text_detail_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        // With a bundle of any other type, the text view keeps its layout contents.
        if (mNSBaseBundleInfo instanceof NSMessageDetailEvent) {
            ((TextView) view.findViewById(R.id.ns_im_text_detail_text))
                    .setText(((NSMessageDetailEvent) mNSBaseBundleInfo).getMessageObj());
        }
        // Returning the wrapped view is what allows the page to be closed by swiping.
        return attachToSwipeBack(view);
    }
}
