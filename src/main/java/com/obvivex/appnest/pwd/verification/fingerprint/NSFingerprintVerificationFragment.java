/*
 * Shows the current user's avatar and name, then starts fingerprint verification each time the
 * screen resumes or the fingerprint icon is tapped. NSFingerprintUtil.checkFingerprint picks the
 * path. When it returns true, a child NSFingerprintVerificationDialogFragment is shown; otherwise
 * an alert offers to open the system Settings app. Both dialogs are built once, kept in fields,
 * and dismissed in onPause, so each resume shows them again. The close button sets
 * NSSDKApplication.appReload and leaves through releaseAndGoLogin, while back presses are
 * absorbed.
 */
package com.obvivex.appnest.pwd.verification.fingerprint;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.obvivex.appnest.pwd.common.NSFingerprintUtil;
import com.obvivex.appnest.pwd.verification.dialog.NSFingerprintVerificationDialogFragment;

public class NSFingerprintVerificationFragment extends NSBaseMvpFragment<NSFingerprintVerificationPresenter> implements NSFingerprintVerificationView {

    @BindView(R2.id.profile_image)
    NSPortraitLayout mProfileImage;
    /**
     * Created lazily on the first passing check and reused on later checks with the same tag.
     */
    private NSFingerprintVerificationDialogFragment dialogFragment;
    /**
     * Built only the first time the check fails, then shown again as is on later failures.
     */
    private AlertDialog alertDialog;

    /**
     * The arguments bundle is empty; the screen reads everything it shows from NSGlobalSet.
     */
    public static NSFingerprintVerificationFragment newInstance() {
        Bundle args = new Bundle();
        NSFingerprintVerificationFragment fragment = new NSFingerprintVerificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createVSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.ns_pwd_fragment_fingerprint_verification, container, false);
        // Binding must run before initView, because mProfileImage stays null until ButterKnife
        // fills it.
        ButterKnife.bind(this, inflate);
        initView();
        return inflate;
    }

    private void initView() {
        // The value stored in userId is the photo id, which NSConstants turns into the avatar URL.
        String userId = NSGlobalSet.getInstance().getUserInfo().getPhotoId();
        String name = NSGlobalSet.getInstance().getUserInfo().getUserName();
        String photoUrl = NSConstants.getPhotoUrlByPhotoId(userId);
        mProfileImage.setData(NSPinYinUtil.getPinYinHeadChar(name), name, photoUrl);
    }

    private void checkFingerprint() {
        boolean b = NSFingerprintUtil.checkFingerprint(mActivity, false);
        if (b) {
            if (dialogFragment == null) {
                dialogFragment = NSFingerprintVerificationDialogFragment.newInstance(true);
            }
            dialogFragment.show(getChildFragmentManager(), NSFingerprintVerificationDialogFragment.class.getSimpleName());
        } else {
            if (alertDialog == null) {
                // The only button opens Settings; the dialog has no negative button.
                alertDialog = new AlertDialog.Builder(mActivity).setTitle(R.string.ns_sdk_str_tip_title)
                        .setMessage(R.string.ns_pwd_go_set_fingerprint)
                        .setPositiveButton(R.string.ns_pwd_go_set, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent i = new Intent();
                                    // An explicit component aims at the main Settings screen. It
                                    // is not a fingerprint-specific page.
                                    i.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
                                    i.setAction("android.intent.action.VIEW");
                                    startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .create();
            }
            alertDialog.show();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checking on every resume means that returning from Settings after enrolling a
        // fingerprint leads straight to the verification dialog.
        checkFingerprint();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Either dialog may still be null if its branch of checkFingerprint never ran.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected NSFingerprintVerificationPresenter initInjector() {
        return new NSFingerprintVerificationPresenterImpl();
    }

    @OnClick(R2.id.fingerprint_icon)
    public void onTitleClicked() {
        checkFingerprint();
    }

    @OnClick(R2.id.close_page)
    public void onClosePageClicked() {
        // The flag is set before releaseAndGoLogin runs, so it is already in place when the login
        // flow starts.
        NSSDKApplication.appReload = true;
        releaseAndGoLogin(mActivity);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true reports the back press as consumed, so back cannot leave this screen.
        return true;
    }
}
