/*
 * Lets the user write an article and post it to one followed circle. onCreateView wires the title
 * bar's Post button and the circle picker, and shows the link card when the window bundle is an
 * NSArticleTypeBundleInfo with link info. It also requests the followed circles; the answer
 * arrives in handleMessage as what 1805 and fills mCircles. publish checks the input and sends the
 * request, whose answer (1812) closes the page on success or shows the server's message.
 */
package com.obvivex.appnest.moments.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.entity.NSCircleInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;
import com.obvivex.appnest.base.net.concernlist.bean.NSConcernListReqInfo;
import com.obvivex.appnest.base.net.concernlist.req.NSConcernListReqEvent;
import com.obvivex.appnest.base.net.concernlist.rsp.NSConcernListRsp;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.common.NSArticleTypeBundleInfo;
import com.obvivex.appnest.moments.common.NSLinkInfo;
import com.obvivex.appnest.moments.network.bean.NSArticlePublishReqInfo;
import com.obvivex.appnest.moments.network.req.NSArticlePublishReqEvent;
import com.obvivex.appnest.moments.network.rsp.NSArticlePublishRsp;
import com.obvivex.appnest.moments.widget.NSRichEditText;

import java.util.List;

/**
 * The article editor (route /moments/appnest/add_article/activity): the text, the link card of
 * content shared in from another app (NSArticleTypeBundleInfo's link info), and one of the
 * circles the user follows, picked from a list; "Post" publishes it and closes the page, which
 * ends a share from another app.
 */
public class NSAddArticleFragment extends NSBaseBackFragment {

    private NSRichEditText mText;
    private TextView mCircleView;
    /**
     * Set only from an NSArticleTypeBundleInfo. It is null when the page was opened with another
     * bundle or without a link; then no card is shown and text is required.
     */
    private NSLinkInfo mLinkInfo;
    /**
     * Followed circles from the last successful 1805 answer; null until it arrives.
     */
    private List<NSCircleInfo> mCircles;
    /**
     * Circle chosen in the dialog; publish refuses to send while it is null.
     */
    private NSCircleInfo mCircle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_moments_fragment_add_article, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_moments_add_article);
        titleBar.rightText.setText(R.string.ns_moments_post);
        titleBar.rightText.setVisibility(View.VISIBLE);
        titleBar.rightText.setOnClickListener(v -> publish());
        mText = view.findViewById(R.id.article_text);
        mCircleView = view.findViewById(R.id.article_circle);
        mCircleView.setOnClickListener(v -> chooseCircle());
        if (mNSBaseBundleInfo instanceof NSArticleTypeBundleInfo) {
            mLinkInfo = ((NSArticleTypeBundleInfo) mNSBaseBundleInfo).getLinkInfo();
        }
        if (mLinkInfo != null) {
            TextView linkTitle = view.findViewById(R.id.article_link_title);
            linkTitle.setText(mLinkInfo.getTitle());
            linkTitle.setVisibility(View.VISIBLE);
            TextView linkText = view.findViewById(R.id.article_link_text);
            linkText.setText(mLinkInfo.getText());
            linkText.setVisibility(View.VISIBLE);
        }
        // Fetched each time the view is created; until the answer arrives, the circle picker does
        // nothing.
        sendHttpMsg(new NSConcernListReqEvent(new NSConcernListReqInfo()), new NSConcernListRsp());
        return attachToSwipeBack(view);
    }

    private void chooseCircle() {
        // There is nothing to pick before the list has loaded or when the user follows no circle,
        // so the tap is ignored without a message.
        if (mCircles == null || mCircles.isEmpty()) {
            return;
        }
        String[] names = new String[mCircles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mCircles.get(i).getCircleName();
        }
        // which is the tapped index in names, built in the same order as mCircles, so it maps
        // straight back to the circle.
        new AlertDialog.Builder(mActivity).setTitle(R.string.ns_moments_choose_circle).setItems(names, (dialog, which) -> {
            mCircle = mCircles.get(which);
            mCircleView.setText(mCircle.getCircleName());
        }).show();
    }

    private void publish() {
        // Trimmed, so text of only spaces counts as empty.
        String content = mText.getText().toString().trim();
        // Checks in order: a circle must be chosen, then there must be text or a link card.
        // Example: a shared link with no text and a chosen circle is sent with empty content,
        // while blank text with no link shows the empty-article hint.
        if (mCircle == null) {
            NSToast.show(R.string.ns_moments_choose_circle);
        } else if (content.isEmpty() && mLinkInfo == null) {
            NSToast.show(R.string.ns_moments_hint_empty_article);
        } else {
            NSArticlePublishReqInfo reqInfo = new NSArticlePublishReqInfo();
            reqInfo.setCircleId(mCircle.getCircleId());
            reqInfo.setContent(content);
            if (mLinkInfo != null) {
                reqInfo.setLinkTitle(mLinkInfo.getTitle());
                reqInfo.setLinkText(mLinkInfo.getText());
            }
            sendHttpMsg(new NSArticlePublishReqEvent(reqInfo), new NSArticlePublishRsp());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A share from another app ends here, as the contact share ends in its session picker:
        // later logins open the main page again.
        NSLoginFragmentInteractor.sFromThirdPartyApp = false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1805:
                NSConcernListRsp concernListRsp = (NSConcernListRsp) msg.obj;
                // On failure mCircles keeps its earlier value, which is still null after the first
                // request.
                if (concernListRsp.isOK()) {
                    mCircles = concernListRsp.getConcernListRspInfo().getConcerns();
                }
                break;
            case 1812:
                NSArticlePublishRsp publishRsp = (NSArticlePublishRsp) msg.obj;
                if (publishRsp.isOK()) {
                    // The keyboard is hidden before the window closes, so it is not left open once
                    // the editor is gone.
                    hideSoftInput();
                    closeWindow();
                } else {
                    // An empty server message gives an empty toast; the page stays open with the
                    // text kept for another try.
                    NSToast.show(NSStringUtils.isEmpty(publishRsp.getResultMessage()) ? "" : publishRsp.getResultMessage());
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
