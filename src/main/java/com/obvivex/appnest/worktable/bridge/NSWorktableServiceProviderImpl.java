package com.obvivex.appnest.worktable.bridge;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.event.NSOpenAppEvent;
import com.obvivex.appnest.base.listener.NSResultListener;
import com.obvivex.appnest.base.router.service.NSWorktableServiceProvider;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.worktable.activity.NSSignatureActivity;
import com.obvivex.appnest.worktable.appmanage.NSAppManager;

/**
 * The workbench's service for the other modules (route /worktable/appnest/service_provider):
 * reset on logout, open an application, take a handwritten signature.
 */
public class NSWorktableServiceProviderImpl implements NSWorktableServiceProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public void reset() {
        // Called on logout: clears the app manager's per-user state.
        NSAppManager.getInstance().reset();
    }

    @Override
    public void openApp(Activity activity, NSOpenAppEvent event) {
        NSAppManager.getInstance().openApp(activity, event);
    }

    /**
     * Opens the signature pad from the fragment. The callback gets a JSON text: apiversion as
     * asked, code 0 with the path of the saved PNG, or code -1 with the message (cancelled or the
     * save error).
     */
    @Override
    public void openSignature(final String signatureApiVersion, String signatureSecretKey, Fragment fragment,
                              final NSResultListener<String> callback) {
        // The signature screen is started from the given fragment, and its result arrives through
        // OnSignListener.
        new NSSignatureActivity.Builder()
                .with(fragment)
                .signListener(new NSSignatureActivity.OnSignListener() {
                    @Override
                    public void onSignResult(String path, String message) {
                        // Without a callback the result is dropped.
                        if (callback == null) {
                            return;
                        }
                        // An ordered fastjson object, so the keys keep this order: apiversion,
                        // code, path, message.
                        JSONObject result = new JSONObject(true);
                        result.put("apiversion", signatureApiVersion);
                        // Success means a non-empty path. Any message is still passed along.
                        result.put("code", NSStringUtils.isNotEmpty(path) ? 0 : -1);
                        // Nulls become empty strings, so all four keys are always present, e.g.
                        // {"apiversion":"2","code":0,"path":"/x/sign.png","message":""}.
                        result.put("path", path == null ? "" : path);
                        result.put("message", message == null ? "" : message);
                        callback.onResult(result.toJSONString());
                    }
                })
                .start();
    }
}
