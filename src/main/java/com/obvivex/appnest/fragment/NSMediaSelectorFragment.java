/*
 * Runs a barcode scan through the ZXing IntentIntegrator with a custom capture activity once
 * camera permission is held, then routes the scanned text and removes itself. onActivityCreated
 * requests permission, and startScan runs either at once or through its
 * @AfterPermissionGranted(123) hook. The result arrives in onActivityResult, and onScanResult
 * gives the listener first claim before matching known prefixes. Group codes go to the message
 * bridge, open-app codes go to a server lookup and then the worktable service, and login codes go
 * to the scan route; anything else shows a toast. Each scan-result path ends in close, and the
 * open-app path closes only after the request succeeds or fails.
 */
package com.obvivex.appnest.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obvivex.appnest.R;
import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.event.NSOpenAppEvent;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.scan.NSQRCodeRequestOpenAppRsp;
import com.obvivex.appnest.base.net.scan.NSQRCodeRequestReqEvent;
import com.obvivex.appnest.base.net.scan.NSQRCodeRequestRspOpenAppInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSBarcodeScanner;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.message.bridge.NSMessageBridge;
import com.obvivex.appnest.permissionsdk.AfterPermissionGranted;
import com.obvivex.appnest.permissionsdk.EasyPermissions;
import com.obvivex.appnest.permissionsdk.util.NSPermissionsUtils;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;
import com.obvivex.appnest.zxing.NSCaptureActivity;

import java.util.List;

public class NSMediaSelectorFragment extends NSSupportFragment implements NSBarcodeScanner.IBarcodeScannerFragment {
    /**
     * Marks the scanner's result in onActivityResult; it is separate from the permission code 123.
     */
    private static final int REQUEST_CODE = 30001;
    private NSBarcodeScanner.OnScanResultListener scanResultListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When this returns true the scan starts here; the code 123 must match the one on
        // startScan's @AfterPermissionGranted annotation.
        if (NSPermissionsUtils.requestPermission(this, 123, NSPermissionsUtils.CAMERA)) {
            startScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            IntentResult intentResult = IntentIntegrator.parseActivityResult(resultCode, data);
            // Null contents mean the scan was cancelled or produced nothing, so the fragment just
            // closes.
            if (intentResult.getContents() != null) {
                onScanResult(intentResult.getContents(), intentResult.getFormatName());
            } else {
                close();
            }
        } else {
            // Any other request code also closes the fragment.
            close();
        }
    }

    @AfterPermissionGranted(123)
    private void startScan() {
        IntentIntegrator.forSupportFragment(this)
                .setOrientationLocked(true)
                .setCaptureActivity(NSCaptureActivity.class)
                .setRequestCode(REQUEST_CODE)
                .initiateScan();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If any permission is permanently denied, the superclass handles it and the fragment is
        // not closed here; otherwise it closes.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            super.onPermissionsDenied(requestCode, perms);
        } else {
            close();
        }
    }

    @Override
    public void setOnScanResultListener(NSBarcodeScanner.OnScanResultListener listener) {
        scanResultListener = listener;
    }

    private void onScanResult(String result, String formatName) {
        // A listener that returns true takes over the result, and none of the built-in routing
        // runs.
        if (scanResultListener != null && scanResultListener.onScanResult(result, formatName)) {
            close();
            return;
        }
        if (NSStringUtils.areNotEmpty(result)) {
            if (result.startsWith("local://qrconnect?appid=appnest_group&groupid=")) {
                NSMessageBridge.getInstance().handleGroupORCode(result);
                close();
                return;
            } else if (result.startsWith("local://qrconnect?appid=appnest_openapps&app=")) {
                // No close here; handleOpenApp closes after the request finishes.
                handleOpenApp(result);
                return;
            } else if (result.startsWith("local://qrconnect?appid=appnest_pclogin") || result.startsWith("local://qrconnect?appid=appnest_managerlogin")) {
                NSBaseBundleInfo bundle = new NSBaseBundleInfo();
                bundle.param = result;
                NSRouter.navigateToActivity(getContext(), "/appnest/fragment/scan", bundle);
                close();
                return;
            }
        }
        // Reached both for an empty result and for text that matches no known prefix.
        NSToast.show(R.string.ns_app_unknown_barcode);
        close();
    }

    private void handleOpenApp(String result) {
        NSHttpHandler.getInstance().request(new NSQRCodeRequestReqEvent(result), new NSQRCodeRequestOpenAppRsp(), mActivity).compose(bindToDestroy()).subscribe(new NSObserver<NSQRCodeRequestOpenAppRsp>() {
            @Override
            public void onNext(NSQRCodeRequestOpenAppRsp rsp) {
                NSQRCodeRequestRspOpenAppInfo info = rsp.nsqrCodeRequestRspOpenAppInfo;
                String appid = info.getAppid();
                String appname = info.getAppname();
                int apptype = info.getApptype();
                String scheme = info.getScheme();
                NSOpenAppEvent openAppEvent = new NSOpenAppEvent();
                openAppEvent.appid = appid;
                openAppEvent.appname = appname;
                openAppEvent.scheme = scheme;
                openAppEvent.apptype = apptype;
                // Opening the app is posted with a 200 ms delay, and the fragment closes only
                // after openApp has been called.
                getHandler().postDelayed(() -> {
                    NSServiceProviders.getWorktableService().openApp(mActivity, openAppEvent);
                    close();
                }, 200);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String err = e.getMessage();
                // A null or empty error message becomes an empty toast text, not null.
                NSToast.show(NSStringUtils.isEmpty(err) ? "" : err);
                close();
            }
        });
    }

    private void close() {
        // Null once the fragment is detached, and then close does nothing; commitAllowingStateLoss
        // lets the removal go through even after state has been saved.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
