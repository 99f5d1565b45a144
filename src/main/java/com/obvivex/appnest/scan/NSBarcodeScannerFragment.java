/*
 * Asks for camera permission, launches a zxing capture screen and routes the scanned text. After
 * permission, startScan starts the scan under REQUEST_CODE. onActivityResult parses the returned
 * intent and passes its contents and format to onScanResult. A listener set through
 * setOnScanResultListener gets the first chance to consume the result. Otherwise the text's prefix
 * chooses the action: joining a group, looking up an app over HTTP and opening it, a login
 * confirmation screen, a vCard screen, or launching an installed package. Most outcomes end with
 * close, which removes the fragment from its manager; the open-app path closes only after its
 * request finishes.
 */
package com.obvivex.appnest.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.obvivex.appnest.fragment.login.NSLoginFragmentNew;
import com.obvivex.appnest.message.bridge.NSMessageBridge;
import com.obvivex.appnest.permissionsdk.AfterPermissionGranted;
import com.obvivex.appnest.permissionsdk.EasyPermissions;
import com.obvivex.appnest.permissionsdk.util.NSPermissionsUtils;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;
import com.obvivex.appnest.zxing.NSCaptureActivity;

import java.util.List;

public class NSBarcodeScannerFragment extends NSSupportFragment implements NSBarcodeScanner.IBarcodeScannerFragment{
    /**
     * Ties the capture activity's result back to onActivityResult; a result under any other code
     * is handled as a cancelled scan and closes the fragment.
     */
    private static final int REQUEST_CODE = 30001;
    private NSBarcodeScanner.OnScanResultListener scanResultListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored fragment returns here, so recreation does not request permission or start a
        // second scan.
        if (savedInstanceState != null) return;

        // When requestPermission reports true, the scan starts at once. Code 123 matches the
        // AfterPermissionGranted annotation on startScan, which is the hook for starting after a
        // later grant.
        if (NSPermissionsUtils.requestPermission(this, 123, NSPermissionsUtils.CAMERA)) {
            startScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE) {
            // Null contents means the capture returned no text, for example when it was cancelled,
            // and the fragment just closes.
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            if (result.getContents() != null) {
                onScanResult(result.getContents(), result.getFormatName());
            } else {
                close();
            }
        } else {
            close();
        }
    }

    /**
     * Called directly from onActivityCreated and also tagged for permission request 123.
     * Orientation is locked, NSCaptureActivity replaces the default capture screen, and the result
     * comes back under REQUEST_CODE.
     */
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
        // If the user chose never to be asked again, the base class handles the denial and the
        // fragment stays open. A plain denial just closes the scanner.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            super.onPermissionsDenied(requestCode, perms);
        } else {
            close();
        }
    }

    @Override
    public void setOnScanResultListener(NSBarcodeScanner.OnScanResultListener listener) {
        this.scanResultListener = listener;
    }

    /**
     * A listener that returns true consumes the result, and the fragment closes without any
     * built-in handling. False, or no listener, falls through to the prefix matching below.
     */
    private void onScanResult(String result, String type) {
        if((scanResultListener != null) && scanResultListener.onScanResult(result, type)) {
            close();
            return;
        }

        // handled stays false for empty text or text matching no branch. In that case an
        // unknown-barcode toast is shown and the fragment closes.
        boolean handled = false;
        if(NSStringUtils.areNotEmpty(result)) {
            // Branches are tested in order and the first match wins. For example, a group code
            // goes to the message bridge and then the fragment closes.
            if(result.startsWith("local://qrconnect?appid=appnest_group&groupid=")) {
                handled = true;
                NSMessageBridge.getInstance().handleGroupORCode(result);
                close();
            } else if(result.startsWith("local://qrconnect?appid=appnest_openapps&app=")) {
                handled = true;
                // No close here: handleOpenApp closes the fragment itself once its request
                // succeeds or fails.
                handleOpenApp(result);
            }else if(result.startsWith("local://qrconnect?appid=appnest_pclogin")||result.startsWith("local://qrconnect?appid=appnest_managerlogin")) {
                handled = true;
                NSBaseBundleInfo bundleInfo = new NSBaseBundleInfo();
                bundleInfo.param = result;
                // PC and manager login codes are passed whole as param to the scan route, which
                // NSScanLoginFragment reads as its url.
                NSRouter.navigateToActivity(getContext(),"/appnest/fragment/scan",bundleInfo);
                close();
            }else if(result.startsWith("BEGIN:VCARD")) {
                handled = true;
                NSBaseBundleInfo bundleInfo = new NSBaseBundleInfo();
                bundleInfo.param = result;
                NSRouter.navigateToActivity(getContext(),"/appnest/activity/vcardinfo",bundleInfo);
                close();
            } else if(result.contains(NSLoginFragmentNew.SHANDONGTONG_PACKAGENAME)) {
                handled = true;
                judgeSDT();
            }
        }

        if(!handled) {
            NSToast.show(R.string.ns_app_unknown_barcode);
            close();
        }
    }

    /**
     * Launches the package named by SHANDONGTONG_PACKAGENAME when it is installed and has a launch
     * intent. If either check fails, the same not-installed toast is shown.
     */
    private void judgeSDT() {
        boolean isExit = checkApkExist(getActivity(), NSLoginFragmentNew.SHANDONGTONG_PACKAGENAME);
        if (isExit) {
            PackageManager packageManager = getActivity().getPackageManager();
            Intent intent = new Intent();
            intent = packageManager.getLaunchIntentForPackage(NSLoginFragmentNew.SHANDONGTONG_PACKAGENAME);
            if (intent == null) {
                NSToast.show(getContext().getResources().getString(R.string.ns_sdt_uninstall));
            } else {
                startActivity(intent);
            }
        } else {
            NSToast.show(getContext().getResources().getString(R.string.ns_sdt_uninstall));
        }
    }

    /**
     * @param context
     * @param packageName
     *            应用包名
     * @return 是否安装
     */
    public boolean checkApkExist(Context context, String packageName) {
        // Null or empty names count as not installed. Otherwise false comes only from
        // NameNotFoundException. GET_UNINSTALLED_PACKAGES also matches packages uninstalled with
        // their data kept.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Sends the scanned text to the server and opens the app described by the response, using
     * mActivity as the request's context.
     */
    private void handleOpenApp(String scheme) {
        NSQRCodeRequestReqEvent reqEvent = new NSQRCodeRequestReqEvent(scheme);
        NSQRCodeRequestOpenAppRsp rsp = new NSQRCodeRequestOpenAppRsp();

        NSHttpHandler.getInstance().request(reqEvent, rsp,mActivity)
                .compose(this.bindToDestroy())
                .subscribe(new NSObserver<NSQRCodeRequestOpenAppRsp>() {
                    @Override
                    public void onNext(NSQRCodeRequestOpenAppRsp rsp) {
                        // Copies appid, appname, apptype and scheme from the response into an
                        // NSOpenAppEvent for the worktable service.
                        NSQRCodeRequestRspOpenAppInfo rspInfo = rsp.nsqrCodeRequestRspOpenAppInfo;
                        String appid = rspInfo.getAppid();
                        String appname = rspInfo.getAppname();
                        int apptype = rspInfo.getApptype();
                        String scheme = rspInfo.getScheme();

                        NSOpenAppEvent event = new NSOpenAppEvent();
                        event.appid = appid;
                        event.appname = appname;
                        event.scheme = scheme;
                        event.apptype = apptype;

                        // Opening the app and closing the fragment run 200 ms later on the
                        // fragment's handler, not inside onNext.
                        getHandler().postDelayed(() -> {
                            NSServiceProviders.getWorktableService().openApp(mActivity, event);
                            close();
                        }, 200);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        String msg = e.getMessage();
                        // A null or empty error message becomes an empty toast before the fragment
                        // closes.
                        msg = NSStringUtils.isEmpty(msg) ? "" : msg;
                        NSToast.show(msg);
                        close();
                    }
                });
    }

    /**
     * Without a fragment manager there is nothing to remove from, so the method returns.
     */
    private void close() {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager == null) {
            return;
        }
        // commitAllowingStateLoss lets the removal go through even after state has been saved,
        // such as when a result arrives while the activity is stopped.
        fragmentManager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
    }

}
