/*
 * Screen for changing the gesture password, where the user must first redraw the current one. Each
 * completed drawing goes from the lock view listener to NSModifyPatternPresenter, which answers
 * through the NSModifyPatternView methods here. A match routes to the set-pattern activity and
 * closes this screen. A mismatch shows the message in red and clears the drawing half a second
 * later. Too many mismatches mark the app for reload and go to the login page.
 */
package com.obvivex.appnest.pwd.pattern.modify;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.mvp.NSBaseMvpFragment;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSPinYinUtil;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.pwd.R;
import com.obvivex.appnest.pwd.common.NSPatternLockViewListener;
import com.obvivex.appnest.pwd.view.NSPatternLockView;

import java.util.List;

/**
 * 修改手势密码
 *
 */
public class NSModifyPatternFragment extends NSBaseMvpFragment<NSModifyPatternPresenter> implements NSModifyPatternView {

    @BindView(R.id.ns_titlebar)
    NSTitleBar nsTitleBar;

    @BindView(R.id.profile_image)
    NSPortraitLayout mProfileImage;

    @BindView(R.id.pattern_lock_view)
    NSPatternLockView mPatternLockView;

    @BindView(R.id.subtitle)
    TextView mSubtitleView;

    /**
     * Created in initView and used only to delay clearing the drawing after an error.
     */
    private Handler mHandler;
    /**
     * 手势密码View监听
     */
    private NSPatternLockViewListener mPatternLockViewListener = new NSPatternLockViewListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(List<NSPatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onComplete(List<NSPatternLockView.Dot> pattern) {

            // The lock view itself is passed along because the interactor's dot-to-string
            // conversion takes it.
            mPresenter.modifyPattern(getContext(), pattern, mPatternLockView);
        }

        @Override
        public void onCleared() {
        }
    };

    public static NSModifyPatternFragment newInstance() {
        // The attached argument bundle is empty.
        Bundle args = new Bundle();

        NSModifyPatternFragment fragment = new NSModifyPatternFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createVSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_pwd_fragment_modify_pattern, container, false);
        ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_pwd_modify_pattern);

        // initView uses the ButterKnife-bound fields, so it must run after bind.
        initView();
        return view;
    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        closeFragment();
    }

    private void initView() {
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);

        // A logged-in user is required here; the next line dereferences the result without a null
        // check.
        NSLoginUser mLoginUser = NSGlobalSet.getInstance().getUserInfo();
        String photoId = mLoginUser.getPhotoId();
        String userName = mLoginUser.getUserName();
        String photoUrl = NSConstants.getPhotoUrlByPhotoId(photoId);

        mProfileImage.setData(NSPinYinUtil.getPinYinHeadChar(userName), userName, photoUrl);

        mHandler = new Handler();
    }

    @Override
    protected NSModifyPatternPresenter initInjector() {
        return new NSModifyPatternPresenterImpl();
    }

    @Override
    public void successHide() {
        // The current pattern was verified, so the user moves on to draw a new one on the
        // set-pattern screen.
        NSRouter.navigateToActivity(mActivity, "/pwd/set_pattern/activity");
        closeFragment();
    }

    @Override
    public void showError(String errorMessage) {
        mSubtitleView.setText(errorMessage);
        mSubtitleView.setTextColor(Color.RED);

        List<NSPatternLockView.Dot> list = mPatternLockView.getPattern();
        // The current drawing is set again with mode 2, and the handler clears it 500 ms later.
        mPatternLockView.setPattern(2, list);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPatternLockView.clearPattern();
            }
        }, 500);
    }

    @Override
    public void toLoginPage() {
        // The static appReload flag is raised before gotoLoginPage is called.
        NSSDKApplication.appReload = true;
        gotoLoginPage();
    }
}
