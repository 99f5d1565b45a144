/*
 * Runs a consent screen on which the logged-in user lets another installed app obtain a token, and
 * returns the outcome to that app as a broadcast. onCreate fills the screen from the current user
 * and the NSAuthParams passed under "args", and finishes at once if either is missing. Tapping the
 * button starts getToken, whose success or error ends in sendResultBroadcast. The isResultSent
 * flag lets only one result out, so the onDestroy cancel result goes out only when nothing was
 * sent before.
 */
package com.obvivex.appnest.openplatform.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obvivex.appnest.base.activity.NSSupportActivity;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;
import com.obvivex.appnest.base.rx.NSRxFactory;
import com.obvivex.appnest.base.rx.NSSingleObserver;
import com.obvivex.appnest.base.util.NSActivityUtil;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.openplatform.NSOpenPlatform;
import com.obvivex.appnest.openplatform.R;

import java.util.concurrent.Callable;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NSAuthActivity extends NSSupportActivity{
    private NSTitleBar nsTitleBar;
    private TextView authText;
    private TextView authButton;
    private TextView appName;
    private TextView userName;
    private NSAuthParams authParams;
    private ImageView appIcon;
    private ImageView userAvatar;
    /**
     * Set once a result has been handled, so that later calls to sendResultBroadcast, such as the
     * one from onDestroy, return at once.
     */
    private boolean isResultSent;

    /**
     * The params go under the "args" key, which onCreate reads back with getParcelableExtra, so
     * both sides must use the same key.
     */
    public static void start(Activity activity,NSAuthParams params){
        Intent intent = new Intent(activity,NSAuthActivity.class);
        intent.putExtra("args",params);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth);
        nsTitleBar = findViewById(R.id.ns_titlebar);
        // The title and the request text use this host app's own label, while appName later shows
        // the label of the requesting app.
        ApplicationInfo applicationInfo = getApplicationInfo();
        CharSequence charSequence  = applicationInfo.loadLabel(getPackageManager());
        nsTitleBar.title.setText(getString(R.string.ns_openplatform_auth_title,charSequence));
        nsTitleBar.initTitleBar(this);
        userAvatar = findViewById(R.id.avatar);
        userName = findViewById(R.id.username);
        authText = findViewById(R.id.auth_text);
        authButton = findViewById(R.id.auth);
        authText.setText(getString(R.string.ns_openplatform_apply_for_using,charSequence));
        NSLoginUser loginUser = NSGlobalSet.getInstance().getUserInfo();
        // With no logged-in user, the activity finishes before authParams is read, so the
        // onDestroy call finds authParams null and sends nothing.
        if (loginUser == null) {
            NSToast.show(charSequence+" 未登录");
            finish();
            return;
        }
        userName.setText(loginUser.getUserName());
        RequestOptions requestOptions = new RequestOptions().transform(new RoundedCornersTransformation(NSActivityUtil.dip2px(this, 20), 0))
                .placeholder(R.drawable.ns_openplatform_ic_avatar).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL);

        NSConstants.getPhotoUrlByPhotoId(loginUser.getPhotoId());
        Glide.with(this).load("").apply(requestOptions).into(userAvatar);
        appName = findViewById(R.id.app_name);
        appIcon = findViewById(R.id.app_icon);

        NSLoginFragmentInteractor.sFromThirdPartyApp = false;
        authParams = getIntent().getParcelableExtra("args");
        // With no params there is no package to answer, so finishing here also leaves the
        // onDestroy broadcast with nothing to send.
        if (authParams == null) {
            finish();
            return;
        }

        String packageName = authParams.getPackageName();

        CharSequence charSequence1 = null;
        // Loads the requesting app's label and icon. If the package is not installed,
        // getPackageInfo throws, the exception is caught and the name falls back to an empty
        // string.
        if (packageName != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo1 = packageInfo.applicationInfo;
                    charSequence1 = applicationInfo1.loadLabel(getPackageManager());
                    Drawable icon = applicationInfo1.loadIcon(getPackageManager());
                    if (icon != null) {
                        appIcon.setImageDrawable(icon);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (charSequence1 == null) {
            charSequence1 = "";
        }
        appName.setText(charSequence1);

        Log.i("tag",String.valueOf(packageName));

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getToken(authParams);
            }
        });
    }

    private void getToken(final NSAuthParams authParams) {
        // The token is fetched with the app key and secret from the params, and bindToDestroy ties
        // the subscription to this activity's lifetime.
        NSRxFactory.createSingle(new Callable<NSGetTokenResult>() {
            @Override
            public NSGetTokenResult call() throws Exception {
                return NSOpenPlatform.getInstance(NSAuthActivity.this).getToken(authParams.getAppKey(), authParams.getAppSecret());
            }
        }).compose(NSAuthActivity.this.<NSGetTokenResult>bindToDestroy())
                .subscribe(new NSSingleObserver<NSGetTokenResult>() {
                    @Override
                    protected void onStart() {
                        // The button stays disabled while the request runs, so repeated taps
                        // cannot start overlapping token requests.
                        showProgressBar();
                        authButton.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(NSGetTokenResult getTokenResult) {
                        hideProgressBar();
                        authButton.setEnabled(true);
                        sendResultBroadcast(getTokenResult);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideProgressBar();
                        super.onError(t);
                        authButton.setEnabled(true);
                        // A failure is still reported to the caller, as a result with code -1 and
                        // the throwable's message, so the caller always gets an answer.
                        sendResultBroadcast(new NSGetTokenResult(-1, t.getMessage(), null));

                    }
                });

    }

    private void sendResultBroadcast(NSGetTokenResult getTokenResult) {
        // Guards against a second result. After a success or error, the finish below triggers
        // onDestroy, whose cancel result is then dropped here.
        if (isResultSent || authParams == null) {
            return;
        }
        String targetPackage = authParams.getPackageName();
        // With a null or empty package the broadcast is skipped, but the result still counts as
        // sent and the activity still finishes.
        if (targetPackage != null && targetPackage.length() > 0) {
            Intent resultIntent = new Intent("appnestpro.auth.action");
            // setPackage limits delivery to the requesting app, and the echoed request code lets
            // it match the reply to its request. The result travels as a fastjson string.
            resultIntent.setPackage(targetPackage);
            resultIntent.putExtra("appnestpro.auth.requestcode", authParams.getRequestCode());
            resultIntent.putExtra("appnestpro.auth.result", JSON.toJSONString(getTokenResult));
            sendBroadcast(resultIntent);
        }
        isResultSent = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closing the screen without a result, for example with the back button, reports code -3
        // with the message "cancel".
        sendResultBroadcast(new NSGetTokenResult(-3, "cancel", null));
        super.onDestroy();
    }
}
