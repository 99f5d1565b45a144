/*
 * Takes an Intent shared from outside the app and hands it to the same share-interceptor
 * presenter, but routes text shares to the moments article-publish page rather than to contact
 * selection. The intent comes from the arguments under "received_intent" or from onNewIntent, and
 * both go to presenter.share. EventBus registration lasts from view creation to onDestroyView, and
 * an NSInitLoginFromThirdEvent makes the presenter go to the next page.
 */
package com.obvivex.appnest.fragment.interceptor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.event.NSInitLoginFromThirdEvent;
import com.obvivex.appnest.base.mvp.NSBaseMvpFragment;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.moments.common.NSArticleTypeBundleInfo;
import com.obvivex.appnest.moments.common.NSLinkInfo;
import com.obvivex.appnest.mvp.presenter.NSShareInterceptorPresenter;
import com.obvivex.appnest.mvp.presenter.impl.NSShareInterceptorPresenterImpl;
import com.obvivex.appnest.mvp.view.fragment_view.NSShareInterceptorFragmentView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NSMomentsShareInterceptorFragment extends NSBaseMvpFragment<NSShareInterceptorPresenter> implements NSShareInterceptorFragmentView {

    /**
     * The key "received_intent" must match the one initData reads back.
     */
    public static NSMomentsShareInterceptorFragment newInstance(Intent receivedIntent) {
        Bundle args = new Bundle();
        args.putParcelable("received_intent", receivedIntent);
        NSMomentsShareInterceptorFragment fragment = new NSMomentsShareInterceptorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createVSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_fragment_moments_share_interceptor, container, false);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    /**
     * The register here pairs with the unregister in onDestroyView; registering the same
     * subscriber twice makes EventBus throw.
     */
    protected void initData() {
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Intent intent = bundle.getParcelable("received_intent");
            mPresenter.share(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected NSShareInterceptorPresenter initInjector() {
        return new NSShareInterceptorPresenterImpl(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored.
        if (intent != null)
            mPresenter.share(intent);
    }

    @Override
    public void handleMessage(Message msg) {
        mPresenter.handleMessage(msg);
    }

    @Override
    public void toLoginPage() {
        gotoLoginPage();
    }

    /**
     * Left empty, as is the file overload below: in this fragment only text shares lead to a page.
     */
    @Override
    public void toContactSelectPage(String text, String title, int logoId) {

    }

    @Override
    public void toContactSelectPage(List fileInfos, boolean isPicture) {

    }

    @Override
    public void toArticlePublishPage(String text, String title, int logoId) {
        // Title, text and logo become a link that the article page receives as a TEXT-type bundle
        // with null as its second field.
        NSLinkInfo linkInfo = new NSLinkInfo(title, text, logoId);
        NSArticleTypeBundleInfo shareWebBundleInfo = new NSArticleTypeBundleInfo(NSArticleTypeBundleInfo.TYPE.TEXT, null, linkInfo);

        NSRouter.navigateToActivity(mActivity, "/moments/appnest/add_article/activity", shareWebBundleInfo, NSRouter.OpenTarget._SELF);
    }


    /**
     * With no thread mode given, EventBus runs this on the posting thread.
     */
    @Subscribe
    public void onReceivePageEvent(NSInitLoginFromThirdEvent event) {
        mPresenter.toNextPage();
    }
}
