/*
 * Shows the user's avatar and checks a drawn unlock pattern. When a pattern is completed, the dots
 * go to the presenter, which later calls back successHide, toLoginPage or showError. Success
 * clears the pattern and finishes the hosting activity. An error turns the title red with the
 * message, redraws the entered dots in error mode, and clears them 500 ms later. The close button
 * and toLoginPage both set NSSDKApplication.appReload and go to login.
 */
package com.obvivex.appnest.pwd.verification.pattern;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.mvp.NSBaseMvpFragment;
import com.obvivex.appnest.base.util.NSPinYinUtil;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.pwd.R;
import com.obvivex.appnest.pwd.R2;
import com.obvivex.appnest.pwd.common.NSPatternLockViewListener;
import com.obvivex.appnest.pwd.view.NSPatternLockView;

import java.util.List;

/**
 * 图案密码验证
 */
public class NSPatternVerificationFragment extends NSBaseMvpFragment<NSPatternVerificationPresenter> implements NSPatternVerificationView {

    @BindView(R2.id.profile_image)
    NSPortraitLayout mProfileImage;
    @BindView(R2.id.title)
    TextView mTitleView;
    @BindView(R2.id.pattern_lock_view)
    NSPatternLockView mCurrentPattern;
    /**
     * Created in initView on the thread that builds the view, and used only to delay clearing the
     * pattern after an error.
     */
    private Handler mHandler;

    public static NSPatternVerificationFragment newInstance() {
        Bundle args = new Bundle();
        NSPatternVerificationFragment fragment = new NSPatternVerificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createVSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.ns_pwd_fragment_pattern_verification, container, false);
        ButterKnife.bind(this, inflate);
        initView();
        return inflate;
    }

    private void initView() {
        String userId = NSGlobalSet.getInstance().getUserInfo().getPhotoId();
        String name = NSGlobalSet.getInstance().getUserInfo().getUserName();
        String photoUrl = NSConstants.getPhotoUrlByPhotoId(userId);
        mProfileImage.setData(NSPinYinUtil.getPinYinHeadChar(name), name, photoUrl);
        // mPatternLockViewListener is already set here, because field initializers run at
        // construction, before createVSuccessView.
        mCurrentPattern.addPatternLockListener(mPatternLockViewListener);
        mHandler = new Handler();
    }

    private NSPatternLockViewListener mPatternLockViewListener = new NSPatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<NSPatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<NSPatternLockView.Dot> pattern) {
            // Only completion triggers verification; the started, progress and cleared events do
            // nothing.
            mPresenter.verifyPattern(getContext(), pattern, mCurrentPattern);
        }

        @Override
        public void onCleared() {

        }
    };

    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    @Override
    protected NSPatternVerificationPresenter initInjector() {
        return new NSPatternVerificationPresenterImpl();
    }

    @Override
    public void successHide() {
        // The dots are cleared before finishing, so nothing remains drawn if the view is seen
        // again.
        mCurrentPattern.clearPattern();
        mActivity.finish();
    }

    @Override
    public void toLoginPage() {
        NSSDKApplication.appReload = true;
        releaseAndGoLogin(mActivity);
    }

    @Override
    public void showError(String errorMsg) {
        mTitleView.setText(errorMsg);
        mTitleView.setTextColor(Color.RED);
        // The current dots are captured so they can be redrawn in error mode.
        final List<NSPatternLockView.Dot> tempPattern = mCurrentPattern.getPattern();
        // redraw the entered pattern in the error display mode
        mCurrentPattern.setPattern(2, tempPattern);
        // The red pattern stays visible for 500 ms before it is cleared; the red title text is
        // left as set.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentPattern.clearPattern();
            }
        }, 500);
    }

    @OnClick(R2.id.close_page)
    public void onClosePageClicked() {
        // Closing takes the same path as a verification result that sends the user to login.
        toLoginPage();
    }
}
