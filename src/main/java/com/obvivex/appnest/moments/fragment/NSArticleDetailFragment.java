/*
 * Shows one article and lets the user comment on it, reply to a comment and switch its favourite
 * state. The article starts from the sticky event or the saved state and is drawn by showArticle.
 * requestDetail then asks the server for a fresh copy, and the answer (what 1815) replaces
 * mArticle and redraws. A comment or favourite request only sends; its success answer (1813 or
 * 1814) triggers another requestDetail, so on success the screen is redrawn from the server's copy
 * rather than changed in place.
 */
package com.obvivex.appnest.moments.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivex.appnest.base.entity.NSArticleComment;
import com.obvivex.appnest.base.entity.NSArticleDetail;
import com.obvivex.appnest.base.event.NSArticleDetailBundleInfoEvent;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.articledetail.bean.NSArticleDetailReqInfo;
import com.obvivex.appnest.base.net.articledetail.req.NSArticleDetailReqEvent;
import com.obvivex.appnest.base.net.articledetail.rsp.NSArticleDetailRsp;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.model.NSCommentFun;
import com.obvivex.appnest.moments.network.bean.NSArticleFavReqInfo;
import com.obvivex.appnest.moments.network.bean.NSArticleReplyReqInfo;
import com.obvivex.appnest.moments.network.req.NSArticleFavReqEvent;
import com.obvivex.appnest.moments.network.req.NSArticleReplyReqEvent;
import com.obvivex.appnest.moments.network.rsp.NSArticleFavRsp;
import com.obvivex.appnest.moments.network.rsp.NSArticleReplyRsp;
import com.obvivex.appnest.moments.widget.NSInputLinearLayout;
import com.obvivex.appnest.moments.widget.NSLinkTouch;

import org.greenrobot.eventbus.EventBus;

/**
 * One article (route /moments/appnest/article_detail/activity), handed over as the sticky
 * NSArticleDetailBundleInfoEvent: its text (web addresses open on a tap), link card, favourite
 * switch and comments. The comment bar comments on the article; tapping a comment replies to it.
 * After a comment or a favourite change the article is fetched again.
 */
public class NSArticleDetailFragment extends NSBaseBackFragment {
    /**
     * Key under which mArticle is saved and read back when the page is recreated.
     */
    private static final String KEY_ARTICLE = "article";

    private NSTitleBar mTitleBar;
    private TextView mAuthor;
    private TextView mContent;
    private TextView mLinkTitle;
    private TextView mLinkText;
    private TextView mFavourite;
    private LinearLayout mCommentList;
    private NSInputLinearLayout mInput;
    /**
     * The current article, which every handler reads; each successful detail answer replaces it
     * whole, and it is saved with the page's state.
     */
    private NSArticleDetail mArticle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_moments_fragment_article_detail, container, false);
        mTitleBar = view.findViewById(R.id.ns_titlebar);
        mTitleBar.initTitleBar(this);
        mAuthor = view.findViewById(R.id.article_author);
        mContent = view.findViewById(R.id.article_content);
        mContent.setOnTouchListener(new NSLinkTouch());
        mLinkTitle = view.findViewById(R.id.article_link_title);
        mLinkText = view.findViewById(R.id.article_link_text);
        mFavourite = view.findViewById(R.id.article_favourite);
        mCommentList = view.findViewById(R.id.comment_list);
        mInput = view.findViewById(R.id.comment_input);

        // The sticky event is taken once; a page created again (rotation, restore) has the article
        // from its saved state.
        if (mArticle == null) {
            // On a first start the sticky NSArticleDetailBundleInfoEvent must have been posted
            // before the page opens. Removing it keeps a later detail page from picking up the
            // same article.
            mArticle = savedInstanceState != null ? (NSArticleDetail) savedInstanceState.getSerializable(KEY_ARTICLE)
                    : EventBus.getDefault().removeStickyEvent(NSArticleDetailBundleInfoEvent.class).getBundleInfo().getArticleDetail();
        }
        showArticle();
        mFavourite.setOnClickListener(v -> {
            NSArticleFavReqInfo reqInfo = new NSArticleFavReqInfo();
            reqInfo.setArticleId(mArticle.getArticleId());
            // Asks for the opposite of the current state: 0 when the article is already a
            // favourite, 1 when it is not.
            reqInfo.setType(mArticle.isFavourite() ? 0 : 1);
            sendHttpMsg(new NSArticleFavReqEvent(reqInfo), new NSArticleFavRsp());
        });
        mInput.setOnCircleSendCommentListener(new NSCommentFun.CommentDialogListener() {
            @Override
            public void onClickPublish(Dialog dialog, NSInputLinearLayout view, String content, boolean isReply,
                                       String replyId, boolean isNickname, String articleId) {
                NSArticleReplyReqInfo reqInfo = new NSArticleReplyReqInfo();
                reqInfo.setArticleId(articleId);
                reqInfo.setContent(content);
                // A plain comment on the article sends no reply id; isNickname goes to the server
                // as 1 or 0.
                reqInfo.setReplyId(isReply ? replyId : null);
                reqInfo.setIsNickname(isNickname ? 1 : 0);
                sendHttpMsg(new NSArticleReplyReqEvent(reqInfo), new NSArticleReplyRsp());
                // The keyboard is hidden right after sending; the result arrives later in
                // handleMessage.
                view.hideKeyboard();
            }
        });
        // Starts the bar in comment-on-article mode with this article's id.
        mInput.showEditText(mArticle.getArticleId(), false);
        // The shown copy may be stale, so a fresh one is requested at once; the cached one fills
        // the screen meanwhile.
        requestDetail();
        return attachToSwipeBack(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the latest mArticle, including one replaced by a detail answer, for the
        // savedInstanceState branch in onCreateView.
        outState.putSerializable(KEY_ARTICLE, mArticle);
    }

    private void requestDetail() {
        NSArticleDetailReqInfo reqInfo = new NSArticleDetailReqInfo();
        reqInfo.setArticleId(mArticle.getArticleId());
        sendHttpMsg(new NSArticleDetailReqEvent(reqInfo), new NSArticleDetailRsp());
    }

    private void showArticle() {
        mTitleBar.title.setText(mArticle.getCircleName());
        mAuthor.setText(mArticle.getUserName());
        mContent.setText(mArticle.getContent());
        // Runs after setText, which replaces the text with plain text; only web addresses are
        // marked.
        Linkify.addLinks(mContent, Linkify.WEB_URLS);
        // The card shows when either part is non-empty. Both views share this flag, so an empty
        // title still leaves its view shown beside the text.
        boolean link = !TextUtils.isEmpty(mArticle.getLinkTitle()) || !TextUtils.isEmpty(mArticle.getLinkText());
        mLinkTitle.setText(mArticle.getLinkTitle());
        mLinkTitle.setVisibility(link ? View.VISIBLE : View.GONE);
        mLinkText.setText(mArticle.getLinkText());
        mLinkText.setVisibility(link ? View.VISIBLE : View.GONE);
        mFavourite.setText(mArticle.isFavourite() ? R.string.ns_moments_unfavourite : R.string.ns_moments_favourite);

        // Cleared first because showArticle runs again after every refresh; without this the
        // comments would be appended a second time.
        mCommentList.removeAllViews();
        if (mArticle.getComments() != null) {
            for (final NSArticleComment comment : mArticle.getComments()) {
                TextView row = (TextView) LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_1, mCommentList, false);
                // A comment with a reply name uses the reply format with both names; otherwise the
                // plain comment format is used.
                row.setText(TextUtils.isEmpty(comment.getReplyName())
                        ? getString(R.string.ns_moments_comment_format, comment.getUserName(), comment.getContent())
                        : getString(R.string.ns_moments_reply_format, comment.getUserName(), comment.getReplyName(), comment.getContent()));
                // Tapping a row switches the bar to replying to that comment, passing its author's
                // name and comment id.
                row.setOnClickListener(v -> mInput.showEditText(comment.getUserName(), mArticle.getArticleId(), comment.getCommentId(), false));
                mCommentList.addView(row);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1815:
                NSArticleDetailRsp detailRsp = (NSArticleDetailRsp) msg.obj;
                if (detailRsp.isOK()) {
                    mArticle = detailRsp.getArticleDetailRspInfo().getArticleDetail();
                    showArticle();
                } else {
                    // On failure the previous article stays on screen.
                    showError(detailRsp);
                }
                break;
            case 1813:
            case 1814:
                if (((NSBaseResponseMsg) msg.obj).isOK()) {
                    // After 1813 the bar goes back to commenting on the article; after 1814 it is
                    // left as it is. Either success refetches the article.
                    if (msg.what == 1813) {
                        // the next comment is on the article again
                        mInput.showEditText(mArticle.getArticleId(), false);
                    }
                    requestDetail();
                } else {
                    showError((NSBaseResponseMsg) msg.obj);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Shows the server's message, or an empty toast when there is none.
     */
    private static void showError(NSBaseResponseMsg rsp) {
        NSToast.show(NSStringUtils.isEmpty(rsp.getResultMessage()) ? "" : rsp.getResultMessage());
    }
}
