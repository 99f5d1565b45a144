package com.obvivex.appnest.base.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.obvivex.appnest.base.activity.NSSupportActivity;
import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.event.NSPolicyEventDispatcher;
import com.obvivex.appnest.base.fragment.fragmentation.NSSupportHelper;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.base.mvp.NSBaseView;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.util.NSActivityUtil;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.permissionsdk.AfterPermissionGranted;
import com.obvivex.appnest.sdk.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.disposables.CompositeDisposable;

/**
 * App base of every fragment: host activity, window data read from the arguments, a main-thread
 * Handler whose messages (and HTTP responses sent with sendHttpMsg) arrive in handleMessage,
 * progress dialog, runtime permissions and title-bar hosting.
 */
public class NSBaseFragment extends Fragment implements NSTitleBar.TitleBarHost, NSBaseView {

    /** Argument key of the window data (NSBaseBundleInfo), as NSRouter puts it. */
    public static final String KEY_WINDOW_BUNDLE = "windowbundlekey";
    /** Argument key of the module configuration (NSModuleInfo), as NSRouter puts it. */
    public static final String KEY_MODULE_INFO = "moduleinfo";

    /** Message the settings page sends (obj = the logout request) to log the user out. */
    private static final int MSG_LOGOUT = 4357;

    /** Host activity, set in onAttach. */
    public AppCompatActivity mActivity;
    /** Window data; assigned by the opener or read from the arguments key "windowbundlekey". */
    public NSBaseBundleInfo mNSBaseBundleInfo;
    /** Module configuration; assigned by the opener or read from the arguments key "moduleinfo". */
    public NSModuleInfo mModuleInfo;

    /**
     * Created in onCreate, or lazily by getHandler. It always delivers on the main looper.
     */
    private Handler mHandler;
    /**
     * Set at the start of onDestroy. From then on handler deliveries are dropped and no new
     * handler is created.
     */
    private boolean mDestroyed;
    private String mFragmentTag;
    /**
     * Disposed in onDestroy. A disposed composite disposes anything added later at once.
     */
    private final CompositeDisposable mDestroyDisposables = new CompositeDisposable();
    /** Request codes asked through requestPermission, answered with requestPermissionRes. */
    private final Set<Integer> mPermissionRequests = new HashSet<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an AppCompatActivity leaves mActivity null, and this is only logged.
        if (context instanceof AppCompatActivity) {
            mActivity = (AppCompatActivity) context;
        } else {
            NSLog.w("NSBaseFragment host is not an AppCompatActivity: " + context);
        }
        Bundle args = getArguments();
        if (args != null) {
            // A value set by the opener before attach wins over the arguments. The instanceof test
            // also skips absent or mistyped entries.
            if (mNSBaseBundleInfo == null && args.getSerializable(KEY_WINDOW_BUNDLE) instanceof NSBaseBundleInfo) {
                mNSBaseBundleInfo = (NSBaseBundleInfo) args.getSerializable(KEY_WINDOW_BUNDLE);
            }
            if (mModuleInfo == null && args.getSerializable(KEY_MODULE_INFO) instanceof NSModuleInfo) {
                mModuleInfo = (NSModuleInfo) args.getSerializable(KEY_MODULE_INFO);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler exists before subclass onCreate code can send messages.
        initHandler();
        // This fragment is the lifecycle owner, so the subscription ends when the page is
        // destroyed.
        NSPolicyEventDispatcher.subscribe(this, new NSPolicyEventDispatcher.OnPolicyChangeListener() {
            @Override
            public void onPolicyChanged() {
                onPoliciesChangeNotify();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Set first so that getHandler will not recreate the handler, and any late delivery is
        // ignored.
        mDestroyed = true;
        if (mHandler != null) {
            // A null token clears every pending message and posted Runnable, including postDelayed
            // tasks of NSBaseMainFragment.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Ends subscriptions bound through bindToDestroy, with no onError or onComplete.
        mDestroyDisposables.dispose();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- window data

    public void setBaseBundleInfo(NSBaseBundleInfo info) {
        this.mNSBaseBundleInfo = info;
    }

    @Override
    public NSModuleInfo getModuleInfo() {
        return mModuleInfo;
    }

    /** A label callers give this page (e.g. to address events to it); independent of Fragment tags. */
    public void setFragmentTag(String fragmentTag) {
        this.mFragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    /** Called by the host activity when it receives a new Intent. */
    public void onNewIntent(Intent intent) {
    }

    // ---------------------------------------------------------------- title bar and closing

    @Override
    public void handleLeftButtonClick(NSTitleBar titleBar) {
        onLeftButtonClick();
    }

    /** Title-bar back button; closes the window by default. */
    public void onLeftButtonClick() {
        // The keyboard is hidden before the window closes.
        hideSoftInput();
        closeWindow();
    }

    /**
     * Closes the window this fragment stands for: the host activity's closeWindow (or finish).
     * The host calls it on the last fragment when back is pressed.
     */
    public void closeWindow() {
        Activity activity = getActivity();
        // An NSSupportActivity decides how its window closes. Any other activity just finishes.
        if (activity instanceof NSSupportActivity) {
            ((NSSupportActivity) activity).closeWindow();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /** Finishes every tracked activity opened above the given one, so it comes to the front. */
    public void closeActivity(Activity activity) {
        NSSupportActivity.finishActivitiesAbove(activity);
    }

    /** Default login hand-off: clears the session state and opens the configured login page. */
    public void gotoLoginPage() {
        NSActivityUtil.gotoLoginActivity(mActivity);
    }

    /** Releases downloads, mail and SDK state in the background, then opens the login page. */
    public void releaseAndGoLogin(Activity activity) {
        NSActivityUtil.releaseAndGoLogin(activity);
    }

    // ---------------------------------------------------------------- hooks

    /** Called when the server policies change (NSPolicyEventDispatcher), while this page lives. */
    public void onPoliciesChangeNotify() {
    }

    /** Hook for broadcasts a page wants to react to; nothing is delivered by the base itself. */
    protected void handleReceiver(Context context, Intent intent) {
    }

    /** Page name for usage reports; null when the page does not report. */
    protected String getPageName() {
        return null;
    }

    /** Records a user action (id and readable name) on this page. */
    public void reportClickEvent(String id, String name) {
        NSLog.d("click event: page=" + getPageName() + ", id=" + id + ", name=" + name);
    }

    // ---------------------------------------------------------------- handler

    /** Creates the main-thread handler that passes messages to handleMessage. */
    public void initHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // sends.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Messages still queued when the page is destroyed are dropped.
                    if (!mDestroyed) {
                        NSBaseFragment.this.handleMessage(msg);
                    }
                }
            };
        }
    }

    public Handler getHandler() {
        // After onDestroy no new handler is made. An existing one still accepts messages, but they
        // are dropped on delivery.
        if (mHandler == null && !mDestroyed) {
            initHandler();
        }
        return mHandler;
    }

    /**
     * Receives handler messages and HTTP responses (what = response msgno, obj = response).
     * The base handles the logout message 4357 (obj = logout request).
     */
    protected void handleMessage(Message msg) {
        // Subclasses that override this must call super to keep logout working. Both what and an
        // NSBaseRequest obj must match.
        if (msg.what == MSG_LOGOUT && msg.obj instanceof NSBaseRequest) {
            logout((NSBaseRequest) msg.obj);
        }
    }

    public void sendHandlerMessage(int what) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public void sendHandlerMessage(int what, long delayMillis) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    public void sendHandlerMessage(Message message) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public void sendHandlerMessage(Message message, long delayMillis) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    public void removeMessages(int what) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /** Sends the request; the response comes to handleMessage with what = its msgno, obj = it. */
    @SuppressWarnings("unchecked")
    public void sendHttpMsg(NSBaseRequest req, NSBaseResponseMsg rsp) {
        // The response comes back through this page's handler, so it is dropped if the page is
        // destroyed first.
        NSHttpHandler.getInstance().sendMessage(req, rsp, getHandler(), mActivity);
    }

    private void logout(NSBaseRequest logoutReq) {
        showProgressBar();
        // Captured for the callback, which may run after this page is gone.
        final Activity activity = mActivity;
        // No handler is passed, so the result reaches only this callback and never handleMessage.
        NSHttpHandler.getInstance().sendMessage(logoutReq, new NSBaseResponseMsg<String>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
                // The user leaves whether or not the server confirmed the logout.
                NSActivityUtil.releaseAndGoLogin(activity);
            }
        }, null, mActivity);
    }

    // ---------------------------------------------------------------- progress, keyboard, rx

    public void showProgressBar() {
        // Only an NSSupportActivity host shows a progress bar. Any other host ignores the call.
        Activity activity = getActivity();
        if (activity instanceof NSSupportActivity) {
            ((NSSupportActivity) activity).showProgressBar();
        }
    }

    public void hideProgressBar() {
        Activity activity = getActivity();
        if (activity instanceof NSSupportActivity) {
            ((NSSupportActivity) activity).hideProgressBar();
        }
    }

    /** Hides the soft keyboard opened from this page. */
    public void hideSoftInput() {
        View view = getView();
        // Falls back to the activity's focused view when this page has no view yet, or no longer
        // has one.
        if (view == null && getActivity() != null) {
            view = getActivity().getCurrentFocus();
        }
        NSSupportHelper.hideSoftInput(view);
    }

    /** Focuses the view and opens the soft keyboard for it. */
    public void showSoftInput(View view) {
        NSSupportHelper.showSoftInput(view);
    }

    /**
     * Transformer for Observable.compose and Single.compose: the subscription is
     * disposed (without further callbacks) when this fragment is destroyed.
     */
    public <T> NSDestroyTransformer<T> bindToDestroy() {
        // Each call makes a new transformer over the same composite. All of them are disposed
        // together in onDestroy.
        return new NSDestroyTransformer<>(mDestroyDisposables);
    }

    // ---------------------------------------------------------------- permissions

    /**
     * Asks for the permissions not yet granted; the outcome comes to requestPermissionRes(code,
     * 0 = all granted / -1 = some denied). With a rationale, it is shown first when Android
     * advises to explain the request.
     */
    public void requestPermission(final String[] perms, final int requestCode, String rationale) {
        final List<String> missing = new ArrayList<>();
        // With null or empty perms, or when everything is already granted, the result 0 is
        // reported at once and no system request is made.
        if (perms != null) {
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(getContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(perm);
                }
            }
        }
        if (missing.isEmpty()) {
            requestPermissionRes(requestCode, 0);
            return;
        }
        // Marks the code as one of ours, so onRequestPermissionsResult reports it through
        // requestPermissionRes. The mark is cleared when answered.
        mPermissionRequests.add(requestCode);
        boolean explain = false;
        for (String perm : missing) {
            // A single permission that the system advises explaining is enough to show the
            // rationale.
            explain |= shouldShowRequestPermissionRationale(perm);
        }
        // Without rationale text, the system request opens directly even when Android advises an
        // explanation.
        if (explain && !TextUtils.isEmpty(rationale)) {
            // The dialog cannot be cancelled, so the user must pick a button and the request
            // always gets an outcome.
            new AlertDialog.Builder(getActivity())
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(R.string.nav_permission_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(missing.toArray(new String[0]), requestCode);
                        }
                    })
                    .setNegativeButton(R.string.nav_permission_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removed before reporting, so this code cannot be reported a second
                            // time.
                            mPermissionRequests.remove(requestCode);
                            requestPermissionRes(requestCode, -1);
                        }
                    })
                    .show();
        } else {
            requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /** Outcome of requestPermission: result 0 = granted, -1 = denied. */
    protected void requestPermissionRes(int requestCode, int result) {
    }

    /**
     * Some permissions of a request were denied. When one is permanently denied, offers to open
     * the app's system settings.
     */
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        boolean permanentlyDenied = false;
        for (String perm : perms) {
            // shouldShowRequestPermissionRationale returning false after a denial means the user
            // chose not to be asked again.
            permanentlyDenied |= !shouldShowRequestPermissionRationale(perm);
        }
        // The dialog needs an attached activity. A detached page shows nothing.
        if (permanentlyDenied && getActivity() != null) {
            final Activity activity = getActivity();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.nav_permission_denied_title)
                    .setMessage(R.string.nav_permission_denied_message)
                    .setPositiveButton(R.string.nav_permission_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's page in the system settings, where the permission
                            // can be granted by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.nav_permission_cancel, null)
                    .show();
        }
    }

    /**
     * Dispatches a permission result: requestPermission callers get requestPermissionRes, denials
     * go to onPermissionsDenied, and when all are granted the @AfterPermissionGranted(code)
     * methods of this page run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        // A permission with no matching grant entry counts as denied.
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // remove returns true only for codes asked through requestPermission, so each of those is
        // reported exactly once.
        if (mPermissionRequests.remove(requestCode)) {
            // An empty permissions array, as when the request was interrupted, reports -1.
            requestPermissionRes(requestCode, denied.isEmpty() && permissions.length > 0 ? 0 : -1);
        }
        // The denial hook and the annotated methods run for every request code, not only for
        // requestPermission ones.
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        } else if (permissions.length > 0) {
            runAfterPermissionGranted(requestCode);
        }
    }

    private void runAfterPermissionGranted(int requestCode) {
        // Walks up to Fragment but not into it, so annotated methods declared in base pages also
        // run.
        for (Class<?> c = getClass(); c != null && c != Fragment.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                // Only no-argument methods whose annotation value equals the request code are run.
                if (annotation != null && annotation.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        // Allows private annotated methods to be invoked.
                        method.setAccessible(true);
                        method.invoke(this);
                    } catch (Exception e) {
                        NSLog.e(e);
                    }
                }
            }
        }
    }
}
