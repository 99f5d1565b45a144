/*
 * Opens the barcode scanner fragment routed at "/appnest/fragment/barcode" inside a given
 * FragmentManager. It replaces any earlier instance under that tag and hands the new one the
 * result listener. Repeat calls within two seconds are dropped through a shared static timestamp.
 */
package com.obvivex.appnest.base.router.navigator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.router.NSRouter;

/**
 * 二维码扫码
 */
public class NSBarcodeScanner {

    /**
     * Shared by all callers, and its starting value of 0 lets the first call through.
     */
    private static long lastShowTime = 0L;

    /**
     * 启动二维码扫描
     *
     * @param fragmentManager FragmentManager
     * @param listener        回调(OnScanResultListener)
     */
    public static void show(FragmentManager fragmentManager, OnScanResultListener listener) {
        if (fragmentManager == null) return;
        //防止二维码扫描过程中抖动界面重复点击执行
        if (System.currentTimeMillis() - lastShowTime < 2000) return;
        // The time is recorded before the transaction, so a tap at t and another at t+1500 ms
        // shows the scanner once. A show that adds nothing still blocks retries for two seconds.
        lastShowTime = System.currentTimeMillis();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment scannerFragment = fragmentManager.findFragmentByTag("/appnest/fragment/barcode");

        if (scannerFragment != null) {
            // The old scanner is removed in the same transaction as the add, so only one scanner
            // sits under the tag.
            ft.remove(scannerFragment);
        }

        NSSupportFragment childFragment = NSRouter.createFragment("/appnest/fragment/barcode", new NSBaseBundleInfo());

        // A fragment that is not an IBarcodeScannerFragment is not added, though the removal above
        // still commits.
        if (childFragment instanceof IBarcodeScannerFragment) {
            ((IBarcodeScannerFragment) childFragment).setOnScanResultListener(listener);
            ft.add(childFragment, "/appnest/fragment/barcode");
        }
        // Allowing state loss lets the commit run even after the host has saved its state.
        ft.commitAllowingStateLoss();
    }

    /**
     * 启动二维码扫描
     *
     * @param fragmentManager FragmentManager
     */
    public static void show(FragmentManager fragmentManager) {
        show(fragmentManager, null);
    }

    /**
     * 扫描结果回调
     */
    public interface OnScanResultListener {
        /**
         * 扫描结果执行
         *
         * @param rawResult    扫描结果
         * @param barcodeType  扫描类型
         * @return 是否消费扫描结果
         */
        boolean onScanResult(String rawResult, String barcodeType);
    }

    /**
     * 二维码扫码Fragment抽象定义
     */
    public interface IBarcodeScannerFragment {
        void setOnScanResultListener(OnScanResultListener l);
    }
}
