/*
 * Shows one channel content in a WebView above a bottom bar for liking and commenting. The content
 * comes from the window bundle, cast to NSChannelContentParam; its id is sent with the initial
 * status request and with every like and comment request. All three requests go through request(),
 * and each response sets the liked flag, the like icon and both counts, so the bar always shows
 * the last server answer and never a local guess. A pop-up editor replaces the bar while a comment
 * is typed, and Back closes it before leaving the page.
 */
package com.obvivex.appnest.channel.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.layout.NSCheckSoftInputFrameLayout;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.channel.R;
import com.obvivex.appnest.channel.data.NSChannelContentParam;
import com.obvivex.appnest.channel.net.NSContentReq;
import com.obvivex.appnest.channel.net.NSContentStatusRsp;

/**
 * One channel content (routes /channel/appnest/channel/content/detail/fragment and
 * .../activity_fragment, bundle NSChannelContentParam): its page in a WebView and a bottom bar to
 * like it and comment on it, with the counts from the server (getcontentstatus, likecontent,
 * commentcontent). Commenting opens a pop-up editor over the bar.
 */
public class NSChannelContentDetailFragment extends NSBaseBackFragment {
    NSCheckSoftInputFrameLayout nsChannelContentDetailFragmentRoot;
    NSTitleBar nsTitleBar;
    WebView nsChannelContentDetailFragmentWebview;
    TextView nsChannelContentDetailFragmentBottomEditText;
    ImageView nsChannelContentDetailFragmentBottomLike;
    ImageView nsChannelContentDetailFragmentBottomComment;
    TextView nsChannelContentDetailFragmentBottomLikeNumber;
    TextView nsChannelContentDetailFragmentBottomCommentNumber;
    RelativeLayout nsChannelContentDetailFragmentBottomRl;
    LinearLayout nsChannelContentDetailFragmentBottomll;
    LinearLayout nsChannelContentDetailFragmentPopLl;
    RelativeLayout nsChannelContentDetailFragmentPopRl;
    TextView nsChannelContentDetailFragmentPopComment;
    EditText nsChannelContentDetailFragmentPopEdit;

    private Unbinder unbinder;
    private NSChannelContentParam contentParam;
    /**
     * The last like state reported by the server; the like button sends its opposite, so it
     * toggles from the server's state, not from the icon.
     */
    private boolean liked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_channel_content_detail_fragment, container, false);
        // Views must be bound before nsTitleBar and the other view fields are used below; unbinder
        // is kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        // The base class's bundle must be an NSChannelContentParam; any other type throws
        // ClassCastException here.
        contentParam = (NSChannelContentParam) mNSBaseBundleInfo;
        nsTitleBar.title.setText(contentParam.channelName);
        // A plain WebViewClient makes link taps load inside this WebView rather than being handed
        // to another app.
        nsChannelContentDetailFragmentWebview.setWebViewClient(new WebViewClient());
        // An empty or null address leaves the WebView blank, but the bar and the status request
        // still run.
        if (!TextUtils.isEmpty(contentParam.contentUrl)) {
            nsChannelContentDetailFragmentWebview.loadUrl(contentParam.contentUrl);
        }
        // Starts with the editor hidden, the bar shown and the soft keyboard closed, whatever the
        // layout declares.
        showPop(false);
        request(NSContentReq.status(contentParam.contentId));
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void request(NSContentReq req) {
        NSHttpHandler.getInstance().request(req, new NSContentStatusRsp(), mActivity)
                .compose(this.<NSContentStatusRsp>bindToDestroy())
                .subscribe(new NSObserver<NSContentStatusRsp>() {
                    @Override
                    public void onNext(NSContentStatusRsp rsp) {
                        // The response can arrive after onDestroyView has unbound the views; a
                        // null count view is taken to mean the page is gone, so nothing is drawn.
                        if (nsChannelContentDetailFragmentBottomLikeNumber == null) {
                            return;
                        }
                        liked = rsp.isLiked();
                        nsChannelContentDetailFragmentBottomLike.setSelected(liked);
                        nsChannelContentDetailFragmentBottomLike.setImageResource(liked
                                ? R.drawable.ns_channel_ic_liked : R.drawable.ns_channel_ic_like);
                        nsChannelContentDetailFragmentBottomLikeNumber.setText(String.valueOf(rsp.getLikeCount()));
                        nsChannelContentDetailFragmentBottomCommentNumber.setText(String.valueOf(rsp.getCommentCount()));
                    }
                });
    }

    /** The pop-up editor replaces the bottom bar while open. */
    private void showPop(boolean show) {
        nsChannelContentDetailFragmentPopRl.setVisibility(show ? View.VISIBLE : View.GONE);
        nsChannelContentDetailFragmentBottomRl.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            nsChannelContentDetailFragmentPopEdit.requestFocus();
        } else {
            hideSoftInput();
        }
    }

    public void onNsChannelContentDetailFragmentBottomEditTextClicked() {
        showPop(true);
    }

    public void onNsChannelContentDetailFragmentBottomCommentClicked() {
        showPop(true);
    }

    public void onNsChannelContentDetailFragmentBottomLikeClicked() {
        // Sends the opposite of the last server state; the icon and counts change only when the
        // response arrives.
        request(NSContentReq.like(contentParam.contentId, !liked));
    }

    public void onNsChannelContentDetailFragmentBottomLikeNumberClicked() {
        onNsChannelContentDetailFragmentBottomLikeClicked();
    }

    public void onNsChannelContentDetailFragmentBottomCommentNumberClicked() {
        showPop(true);
    }

    /** Sends the typed comment; an empty one is refused with a hint. */
    public void onNsChannelContentDetailFragmentPopCommentClicked() {
        // The text is trimmed, so a comment of only spaces counts as empty.
        String comment = nsChannelContentDetailFragmentPopEdit.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            NSToast.show(R.string.ns_channel_content_comment_empty);
            return;
        }
        // The editor is cleared and closed before the request is sent, so the typed text is not
        // kept for a retry.
        nsChannelContentDetailFragmentPopEdit.setText("");
        showPop(false);
        request(NSContentReq.comment(contentParam.contentId, comment));
    }

    @Override
    public boolean onBackPressedSupport() {
        // The null check covers a Back press after the views were unbound; an open editor consumes
        // Back and the page stays.
        if (nsChannelContentDetailFragmentPopRl != null && nsChannelContentDetailFragmentPopRl.getVisibility() == View.VISIBLE) {
            showPop(false);
            return true;
        }
        return super.onBackPressedSupport();
    }
}
