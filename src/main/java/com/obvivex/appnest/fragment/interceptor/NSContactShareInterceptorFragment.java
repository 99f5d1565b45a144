/*
 * Takes an Intent shared from outside the app, hands it to the share-interceptor presenter and
 * routes to the chat contact-selection page with a link bundle or a file or image bundle. The
 * first intent travels in the fragment arguments under "received_intent", and later ones arrive
 * through onNewIntent; both go to presenter.share. The fragment is registered on EventBus while
 * its view exists, and an NSInitLoginFromThirdEvent makes the presenter move to the next page.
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
import com.obvivex.appnest.base.bean.NSSendToIMBundleInfo;
import com.obvivex.appnest.base.event.NSInitLoginFromThirdEvent;
import com.obvivex.appnest.base.mvp.NSBaseMvpFragment;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSShareUtil;
import com.obvivex.appnest.mvp.presenter.NSShareInterceptorPresenter;
import com.obvivex.appnest.mvp.presenter.impl.NSShareInterceptorPresenterImpl;
import com.obvivex.appnest.mvp.view.fragment_view.NSShareInterceptorFragmentView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NSContactShareInterceptorFragment extends NSBaseMvpFragment<NSShareInterceptorPresenter> implements NSShareInterceptorFragmentView {

    /**
     * The key "received_intent" must match the one initData reads back.
     */
    public static NSContactShareInterceptorFragment newInstance(Intent receivedIntent) {
        Bundle args = new Bundle();
        args.putParcelable("received_intent", receivedIntent);
        NSContactShareInterceptorFragment fragment = new NSContactShareInterceptorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createVSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_fragment_contact_share_interceptor, container, false);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    /**
     * Runs from createVSuccessView; the register here pairs with the unregister in onDestroyView,
     * and EventBus rejects registering the same subscriber twice.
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
        // A null intent is ignored, so the last shared content stays in effect.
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

    @Override
    public void toContactSelectPage(String text, String title, int logoId) {
        // Builds a text link bundle from the title and text, an empty third field, and a local
        // image taken from logoId.
        NSSendToIMBundleInfo sendToIMBundleInfo = NSSendToIMBundleInfo.linkTextBundle(title, text, "", NSShareUtil.getLocalImageField(logoId), NSSendToIMBundleInfo.ImageType.LOCAL);
        NSRouter.navigateToActivity(mActivity, "/message/appnest/share/activity", sendToIMBundleInfo, NSRouter.OpenTarget._SELF);
    }

    @Override
    public void toContactSelectPage(List fileInfos, boolean isPicture) {
        NSSendToIMBundleInfo sendToIMBundleInfo;
        // isPicture only chooses between the image and file bundle; both open the same share
        // route.
        if (isPicture)
            sendToIMBundleInfo = NSSendToIMBundleInfo.imageBundle(fileInfos);
        else
            sendToIMBundleInfo = NSSendToIMBundleInfo.fileBundle(fileInfos);
        NSRouter.navigateToActivity(mActivity, "/message/appnest/share/activity", sendToIMBundleInfo, NSRouter.OpenTarget._SELF);
    }


    /**
     * Left empty: this fragment only forwards to contact selection, never to article publishing.
     */
    @Override
    public void toArticlePublishPage(String text, String title, int logoId) {

    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posts the event.
     */
    @Subscribe
    public void onReceivePageEvent(NSInitLoginFromThirdEvent event) {
        mPresenter.toNextPage();
    }
}
