/*
 * Builds a list of article rows from either the first page in the window bundle or a server reply,
 * and pages back through older articles using the timestamp each page carries. onCreateView picks
 * the mode from the bundle type and fills the first page. load sends an article-list request
 * filtered by circle, user or favourites, and handleMessage passes the reply to showArticles,
 * which replaces or appends rows according to mAppend. Home mode refetches the newest page
 * whenever the fragment becomes visible, and a circle-edit event redraws the circle header. The
 * EventBus registration lasts from onCreateView to onDestroyView.
 */
package com.obvivex.appnest.moments.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivex.appnest.base.bean.NSArticleDetailBundleInfo;
import com.obvivex.appnest.base.bean.NSCircleDetailBundleInfo;
import com.obvivex.appnest.base.bean.NSCircleListBundleInfo;
import com.obvivex.appnest.base.bean.NSFavouriteArticlesBundleInfo;
import com.obvivex.appnest.base.bean.NSOpenModuleInfo;
import com.obvivex.appnest.base.bean.NSRealMemberBundleInfo;
import com.obvivex.appnest.base.entity.NSArticleDetail;
import com.obvivex.appnest.base.entity.NSCircleDetail;
import com.obvivex.appnest.base.entity.NSUserInfo;
import com.obvivex.appnest.base.event.NSArticleDetailBundleInfoEvent;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.articlelist.bean.NSArticleListReqInfo;
import com.obvivex.appnest.base.net.articlelist.bean.NSArticleListRspInfo;
import com.obvivex.appnest.base.net.articlelist.req.NSArticleListReqEvent;
import com.obvivex.appnest.base.net.articlelist.rsp.NSArticleListRsp;
import com.obvivex.appnest.base.net.concernlist.bean.NSConcernListReqInfo;
import com.obvivex.appnest.base.net.concernlist.req.NSConcernListReqEvent;
import com.obvivex.appnest.base.net.concernlist.rsp.NSConcernListRsp;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.common.NSArticleTypeBundleInfo;
import com.obvivex.appnest.moments.common.NSEditCircleBundleInfo;
import com.obvivex.appnest.moments.common.NSMomentsBridge;
import com.obvivex.appnest.moments.event.NSModifyCircleEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A list of moments articles, newest first; "older articles" asks for the page before the
 * timestamp of the last one. Its window bundle says whose: NSCircleDetailBundleInfo a circle's
 * (route /moments/appnest/circle_detail/activity; its owner may edit it), NSRealMemberBundleInfo a
 * member's (/moments/appnest/member_article_list/activity), NSFavouriteArticlesBundleInfo the
 * user's favourites (/moments/appnest/favourite_articles/fragment). Without one it is the moments
 * home (/moments/appnest/moments/fragment: a main tab, or the inner app with NSOpenModuleInfo):
 * the articles of the followed circles, fetched each time it is shown, with the circle list, a new
 * circle and a new article. Tapping an article opens it.
 */
public class NSArticleListFragment extends NSBaseBackFragment {

    private NSTitleBar mTitleBar;
    private TextView mHeader;
    private LinearLayout mArticleList;
    private TextView mOlder;
    /**
     * True only in home mode; it gates the refetch on resume and on being shown, and the bridge
     * call after a fresh first page.
     */
    private boolean mHome;
    /**
     * Set only in circle mode, and replaced by a matching edit event; while non-null it filters
     * requests by circle and leaves the circle name out of author lines.
     */
    private NSCircleDetail mCircleDetail;
    /**
     * Set only in member mode; it filters requests by that user's id.
     */
    private NSUserInfo mUserInfo;
    /** timestamp of the next (older) page */
    private long mTimestamp;
    /**
     * Written by load and read when the reply arrives, so it holds the mode of the latest request:
     * false replaces the rows, true appends them.
     */
    private boolean mAppend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_moments_fragment_article_list, container, false);
        mTitleBar = view.findViewById(R.id.ns_titlebar);
        mTitleBar.initTitleBar(this);
        mHeader = view.findViewById(R.id.moments_header);
        mArticleList = view.findViewById(R.id.article_list);
        mOlder = view.findViewById(R.id.article_older);
        // Asks for the page before the timestamp kept from the last page; if that timestamp is 0,
        // this reloads the newest page and replaces the list instead of appending.
        mOlder.setOnClickListener(v -> load(mTimestamp));
        // Registered here and unregistered in onDestroyView, so onModifyCircleEvent only fires
        // while this view exists.
        EventBus.getDefault().register(this);

        if (mNSBaseBundleInfo instanceof NSCircleDetailBundleInfo) {
            NSCircleDetailBundleInfo info = (NSCircleDetailBundleInfo) mNSBaseBundleInfo;
            mCircleDetail = info.getCircleDetail();
            showCircle();
            // The first page comes with the bundle, so the circle, member and favourites modes
            // send no request until "older" is tapped.
            showArticles(info.getArticleList(), info.getTimestamp(), false);
        } else if (mNSBaseBundleInfo instanceof NSRealMemberBundleInfo) {
            NSRealMemberBundleInfo info = (NSRealMemberBundleInfo) mNSBaseBundleInfo;
            mUserInfo = info.getUserInfo();
            mTitleBar.title.setText(mUserInfo.getUserName());
            showArticles(info.getArticleList(), info.getTimestamp(), false);
        } else if (mNSBaseBundleInfo instanceof NSFavouriteArticlesBundleInfo) {
            NSFavouriteArticlesBundleInfo info = (NSFavouriteArticlesBundleInfo) mNSBaseBundleInfo;
            mTitleBar.title.setText(R.string.ns_moments_favourite_articles);
            showArticles(info.getArticleList(), info.getTimestamp(), false);
        } else {
            // Home mode has no bundle page; its first page is fetched by onResume or
            // onHiddenChanged.
            mHome = true;
            // As a tab the title bar shows the module's name; the inner app brings its own.
            if (mNSBaseBundleInfo instanceof NSOpenModuleInfo) {
                mTitleBar.title.setText(((NSOpenModuleInfo) mNSBaseBundleInfo).titleText);
            } else {
                mTitleBar.leftImage.setVisibility(View.GONE);
            }
            view.findViewById(R.id.moments_home_entries).setVisibility(View.VISIBLE);
            // Goes through the handler: 6405 sends the concern list request, and its reply, 1805,
            // opens the circle list.
            view.findViewById(R.id.moments_circles).setOnClickListener(v -> sendHandlerMessage(6405));
            view.findViewById(R.id.moments_create_circle).setOnClickListener(
                    v -> NSRouter.navigateToActivity(mActivity, "/moments/appnest/add_edit_community/activity"));
            mTitleBar.rightText.setText(R.string.ns_moments_post);
            mTitleBar.rightText.setVisibility(View.VISIBLE);
            mTitleBar.rightText.setOnClickListener(v -> NSRouter.navigateToActivity(mActivity,
                    "/moments/appnest/add_article/activity", new NSArticleTypeBundleInfo(NSArticleTypeBundleInfo.TYPE.TEXT, null, null)));
        }
        // As a tab there is no bundle and no swipe-back; every other mode, the inner app included,
        // can be swiped away.
        return mNSBaseBundleInfo != null ? attachToSwipeBack(view) : view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isHidden keeps a tab that is resumed while another tab is showing from fetching.
        if (mHome && !isHidden()) {
            load(0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching tabs by show and hide does not call onResume, so the refetch for a tab being
        // shown happens here.
        if (mHome && !hidden) {
            load(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /** The circle's name and description; its owner gets "Edit". */
    private void showCircle() {
        mTitleBar.title.setText(mCircleDetail.getCircleName());
        mHeader.setText(mCircleDetail.getRemark());
        mHeader.setVisibility(View.VISIBLE);
        // The Edit action appears only when the circle's owner id equals the signed-in user's
        // uuid; it opens the edit page with this circle.
        if (TextUtils.equals(mCircleDetail.getOwnerId(), NSGlobalSet.getInstance().getUserInfo().getUserUuid())) {
            mTitleBar.rightText.setText(R.string.ns_moments_edit);
            mTitleBar.rightText.setVisibility(View.VISIBLE);
            mTitleBar.rightText.setOnClickListener(v -> NSRouter.navigateToActivity(mActivity,
                    "/moments/appnest/add_edit_community/activity", new NSEditCircleBundleInfo(mCircleDetail)));
        }
    }

    /** Asks for the page of articles older than timestamp (0: the newest). */
    private void load(long timestamp) {
        NSArticleListReqInfo reqInfo = new NSArticleListReqInfo();
        // The filter follows the mode: circle id, else user id, else type 1 for favourites; home
        // sets none of them.
        if (mCircleDetail != null) {
            reqInfo.setCircleId(mCircleDetail.getCircleId());
        } else if (mUserInfo != null) {
            reqInfo.setUserId(mUserInfo.getUserId());
        } else if (!mHome) {
            reqInfo.setType(1);
        }
        reqInfo.setTimestamp(timestamp);
        // Example: load(0) gives mAppend false, so the reply replaces the list; load(5000) gives
        // true, so the reply's rows go under the current ones.
        mAppend = timestamp != 0;
        sendHttpMsg(new NSArticleListReqEvent(reqInfo), new NSArticleListRsp());
    }

    private void showArticles(List<NSArticleDetail> articles, long timestamp, boolean append) {
        if (!append) {
            // A first page clears the old rows, so a home refetch shows only the newest page, not
            // the pages read before it.
            mArticleList.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        if (articles != null) {
            for (final NSArticleDetail article : articles) {
                // Each row shows the author (with the circle name, unless this is a single
                // circle's list) and the content, falling back to the link title when the content
                // is empty.
                View row = inflater.inflate(R.layout.ns_moments_item_article, mArticleList, false);
                ((TextView) row.findViewById(R.id.article_author)).setText(mCircleDetail != null ? article.getUserName()
                        : getString(R.string.ns_moments_author_in_circle, article.getUserName(), article.getCircleName()));
                ((TextView) row.findViewById(R.id.article_content)).setText(
                        TextUtils.isEmpty(article.getContent()) ? article.getLinkTitle() : article.getContent());
                row.setOnClickListener(v -> {
                    // The article is posted as a sticky event before navigation, so the detail
                    // activity can still receive it after it starts and registers.
                    EventBus.getDefault().postSticky(new NSArticleDetailBundleInfoEvent(new NSArticleDetailBundleInfo(article)));
                    NSRouter.navigateToActivity(mActivity, "/moments/appnest/article_detail/activity");
                });
                mArticleList.addView(row);
            }
        }
        // The reply's timestamp becomes the cursor for the next "older" tap, even when the page is
        // empty.
        mTimestamp = timestamp;
        // A null or empty page hides "older"; rows appended from earlier pages stay.
        mOlder.setVisibility(articles != null && !articles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1806:
                NSArticleListRsp articleListRsp = (NSArticleListRsp) msg.obj;
                // On failure the list is left as it was, and the server message, or an empty
                // string, is toasted.
                if (articleListRsp.isOK()) {
                    NSArticleListRspInfo info = articleListRsp.getArticleListRspInfo();
                    showArticles(info.getArticleList(), info.getTimestamp(), mAppend);
                    // the newest articles are seen now: the tab's mark goes
                    if (mHome && !mAppend) {
                        NSMomentsBridge.getInstance(mActivity).requestLatestArticle();
                    }
                } else {
                    NSToast.show(NSStringUtils.isEmpty(articleListRsp.getResultMessage()) ? "" : articleListRsp.getResultMessage());
                }
                break;
            case 6405:
                // The concern list request has an empty body; its reply arrives as 1805.
                sendHttpMsg(new NSConcernListReqEvent(new NSConcernListReqInfo()), new NSConcernListRsp());
                break;
            case 1805:
                NSConcernListRsp concernListRsp = (NSConcernListRsp) msg.obj;
                if (concernListRsp.isOK()) {
                    // Both the followed and the recommended circles go to the circle list page.
                    NSRouter.navigateToFragment("/moments/appnest/community_list/fragment", new NSCircleListBundleInfo(
                            concernListRsp.getConcernListRspInfo().getConcerns(), concernListRsp.getConcernListRspInfo().getRecommends()));
                } else {
                    NSToast.show(NSStringUtils.isEmpty(concernListRsp.getResultMessage()) ? "" : concernListRsp.getResultMessage());
                }
                break;
            default:
                // Other message codes are left to the base fragment.
                super.handleMessage(msg);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyCircleEvent(NSModifyCircleEvent event) {
        // Only an edit of the circle shown here applies; it replaces the kept detail and redraws
        // the title, the description and the owner's Edit action.
        if (mCircleDetail != null && TextUtils.equals(mCircleDetail.getCircleId(), event.getCircleDetail().getCircleId())) {
            mCircleDetail = event.getCircleDetail();
            showCircle();
        }
    }
}
