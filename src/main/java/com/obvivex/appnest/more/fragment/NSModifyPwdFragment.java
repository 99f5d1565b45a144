/*
 * Lets the user change the account password. A tap on save checks the three fields locally and, if
 * they pass, posts message 4358. Its handler encrypts the old and new passwords and sends the
 * change request. The result is handled as message 1007: success sets appReload and calls
 * releaseAndGoLogin, and failure toasts the server's message. The bundle info's type, read in
 * onCreateView, decides whether swipe-back is allowed and where closeWindow goes.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.modifypassword.bean.NSModifyPasswordBundleInfo;
import com.obvivex.appnest.base.net.modifypassword.bean.NSModifyPasswordRspInfo;
import com.obvivex.appnest.base.net.modifypassword.req.NSModifyPasswordReq;
import com.obvivex.appnest.base.net.modifypassword.rsp.NSModifyPasswordRsp;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.activity.NSModifyPwdActivity;
import com.obvivex.appnest.net.okgo.model.Response;

/**
 * 修改密码
 *
 */

public class NSModifyPwdFragment extends NSBaseBackFragment {

    /**
     * Set in initView and used in onDestroyView to release the bound views, so onDestroyView
     * relies on initView having run.
     */
    Unbinder unbinder;
    @BindView(R.id.ns_more_modifypwd_old_value)
    EditText nsMoreModifypwdOld;
    @BindView(R.id.ns_more_modifypwd_new_value)
    EditText nsMoreModifypwdNew;
    @BindView(R.id.ns_more_modifypwd_new_confirm_value)
    EditText nsMoreModifypwdNewConfirm;
    @BindView(R.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    /**
     * Stays null when no bundle info was passed; the fragment then uses swipe-back and finishes
     * its activity on close.
     */
    NSModifyPasswordBundleInfo nsModifyPasswordBundleInfo;


    public NSModifyPwdFragment() {
    }

    public static NSModifyPwdFragment newInstance() {
        Bundle args = new Bundle();
        NSModifyPwdFragment fragment = new NSModifyPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_modifypwd_fragment, container, false);
        initView(view);

        // mNSBaseBundleInfo is cast without a type check, so the caller must supply an
        // NSModifyPasswordBundleInfo here.
        if (mNSBaseBundleInfo != null) {
            nsModifyPasswordBundleInfo = (NSModifyPasswordBundleInfo) mNSBaseBundleInfo;
        }
        // With type 2, swipe-back is turned off on the host, which must be an NSModifyPwdActivity
        // for the cast to succeed. The plain view is then returned instead of the swipe-back
        // wrapper.
        if (nsModifyPasswordBundleInfo != null && nsModifyPasswordBundleInfo.type == 2) {
            ((NSModifyPwdActivity) mActivity).setSwipeBackEnable(false);
            return view;
        } else {
            return attachToSwipeBack(view);
        }

    }

    private void initView(View view) {
        // Binding must come first, because the title bar and EditText fields used below stay null
        // until bind fills them.
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.rightText.setText(R.string.ns_more_secure_modifypassword_save);
        nsTitleBar.rightText.setVisibility(View.VISIBLE);
        nsTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onRightButtonClick();
            }
        });
        nsTitleBar.title.setText(R.string.ns_more_secure_modifypassword_title);
        // Focus and the keyboard go to the old-password field, which is the first one checked on
        // save.
        NSKeyboardUtil.openKeyboard(mActivity, nsMoreModifypwdOld);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super and releases the views bound in initView; a second unbind would throw
        // in the binder.
        unbinder.unbind();
    }

    @Override
    public void closeWindow() {
        // Types 0 and 1 and a missing bundle all finish the activity. Type 2, where swipe-back is
        // off, navigates to the login route with the _SELF target instead.
        if (nsModifyPasswordBundleInfo != null) {
            if (nsModifyPasswordBundleInfo.type == 0) {
                mActivity.finish();
            } else if (nsModifyPasswordBundleInfo.type == 1) {
                mActivity.finish();
            } else if (nsModifyPasswordBundleInfo.type == 2) {
                NSRouter.navigateToActivity(mActivity, "/appnest/activity/login", NSRouter.OpenTarget._SELF);
            }
        } else {
            mActivity.finish();
        }
    }

    @Override
    public void onLeftButtonClick() {

    }

    @Override
    public void handleMessage(Message msg) {
        // Both the save request and its result arrive here as messages, and any other what value
        // is ignored.
        switch (msg.what) {
            case 4358://点击保存按钮
                String password = "";
                String newPassword = "";
                NSModifyPasswordRspInfo nsModifyPasswordRspInfo = new NSModifyPasswordRspInfo();
                try {
                    // Only the old and new values are encrypted and sent; the confirm field is
                    // used only in the local check.
                    password = NSKAesUtil.encrypt(nsMoreModifypwdOld.getText().toString());
                    newPassword = NSKAesUtil.encrypt(nsMoreModifypwdNew.getText().toString());
                } catch (Exception e) {

                }
                nsModifyPasswordRspInfo.setPasswd(password);
                nsModifyPasswordRspInfo.setNewpasswd(newPassword);
                // The overrides only call super, so the base response class drives what happens
                // next.
                sendHttpMsg(new NSModifyPasswordReq(nsModifyPasswordRspInfo),
                        new NSModifyPasswordRsp() {
                            @Override
                            public void onSuccess(final Response response) {
                                super.onSuccess(response);
                            }

                            @Override
                            public void onError(final Response response) {
                                super.onError(response);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
                break;
            case 1007://修改密码的返回结果
                if (msg.obj instanceof NSModifyPasswordRsp) {
                    NSModifyPasswordRsp nsModifyPasswordRsp = (NSModifyPasswordRsp) msg.obj;
                    if (nsModifyPasswordRsp.isOK()) {//修改成功
                        // On success the static appReload flag is set, then releaseAndGoLogin runs
                        // with the host activity.
                        NSSDKApplication.appReload = true;
                        releaseAndGoLogin(mActivity);
                    } else {
                        String description = nsModifyPasswordRsp.getResultMessage();
                        // A null or empty server message produces an empty toast rather than
                        // passing null.
                        NSToast.show(NSStringUtils.isEmpty(description) ? "" : description);
                    }
                }
                break;
        }
    }

    private void onRightButtonClick() {
        // Checks run in order and stop at the first failure, showing one toast: old empty, new
        // empty, confirm empty, then new and confirm differing. For example, new "abc" with
        // confirm "abd" shows the mismatch tip. Values are compared as typed, with no trimming.
        if (nsMoreModifypwdOld.getText().toString().equals("")) {
            NSToast.show(getResources().getString(R.string.ns_more_secure_modifypassword_old_tip));
        } else if (nsMoreModifypwdNew.getText().toString().equals("")) {
            NSToast.show(getResources().getString(R.string.ns_more_secure_modifypassword_new_tip));
        } else if (nsMoreModifypwdNewConfirm.getText().toString().equals("")) {
            NSToast.show(getResources().getString(R.string.ns_more_secure_modifypassword_new_confirm_tip));
        } else if (!nsMoreModifypwdNew.getText().toString().equals(nsMoreModifypwdNewConfirm.getText().toString())) {
            NSToast.show(getResources().getString(R.string.ns_more_secure_modifypassword_diff_tip));
        } else {
            // The request itself is sent from handleMessage, not from this click handler.
            sendHandlerMessage(4358);//点击保存按钮
        }
    }
}
