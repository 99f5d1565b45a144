/*
 * Drives an SSL VPN session. Connect, the online check and tunnel shutdown each run on a new
 * background thread and report only through the caller's Handler, using the codes below; login
 * runs on the same thread right after the gateway call. Tunnel setup goes through an Activity and
 * its activity result. Shutdown closes the tunnel before logging out. Connect, login and the
 * online check use one SDK instance captured when the class loads, while the tunnel methods fetch
 * the current instance on each call.
 */
package com.obvivex.appnest.h3cvpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dravaria.IESException;
import com.dravaria.sslvpn.ISvpnDelegate;
import com.dravaria.sslvpn.SslVpnOperate;
import com.obvivex.appnest.base.application.NSSDKApplication;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Wraps the H3C SSL VPN SDK: connects to the gateway, then logs in with loginForV7,
 * and manages the tunnel. Results are reported to the caller's Handler by message code.
 */
public class H3cVpnManager {

    private static final String TAG = "H3cVpnManager";

    /**
     * These are the Message.what codes sent to the caller: LOGIN_FOR_V7 after a successful login,
     * VPN_ONLINE_STATE with a Boolean in obj, VPN_CLOSEVPN_STATE after closing, and the two error
     * codes on failure.
     */
    public static final int VPN_ONLINE_STATE = 11102;
    public static final int LOGIN_FOR_V7 = 11101;
    public static final int VPN_CLOSEVPN_STATE = 11103;
    public static final int VPN_CONNECT_ERROR = 11104;
    public static final int VPN_LOGIN_ERROR = 11105;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static H3cVpnManager getVpnManager() {
        if (vpnManager == null) {
            vpnManager = new H3cVpnManager();
        }
        return vpnManager;
    }

    private static H3cVpnManager vpnManager = null;

    /**
     * Fetched once during class initialization and used by vpnConnect, loginForV7 and
     * vpnCheckOnline.
     */
    private static SslVpnOperate vpnOperate = SslVpnOperate.getCurrentOperate();
    
    /**
     * Returns at once. The handler later gets LOGIN_FOR_V7 or VPN_LOGIN_ERROR from the login step,
     * or VPN_CONNECT_ERROR if the connect call throws. Messages are sent from the worker thread
     * and handled on the handler's looper.
     */
    public void vpnConnect(final Handler handler, final String username, final String password){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List connect = vpnOperate.vpnConnect(NSSDKApplication.h3cvpnAddr, null);
                    // Login runs only when the result is null or has at most one entry. With two
                    // or more entries, neither a login nor any message follows.
                    if (connect == null || connect.size() <= 1) {
                        loginForV7(handler, username, password);
                        Log.d(TAG, "vpnConnect vpn connect success.");
                    }
                } catch (IESException e) {
                    Log.e(TAG, "vpnConnect code=" + e.getErrorCode() + " msg=" + e.getMessage());
                    handler.sendEmptyMessage(VPN_CONNECT_ERROR);
                } catch (IOException e) {
                    // An UnknownHostException only adds a log line; every IOException ends in the
                    // same VPN_CONNECT_ERROR.
                    if (e instanceof UnknownHostException) {
                        Log.e(TAG, "vpnConnect UnknownHostException");
                    }
                    handler.sendEmptyMessage(VPN_CONNECT_ERROR);
                } catch (Exception e) {
                    Log.e(TAG, "vpnConnect Exception: " + e.getMessage());
                    handler.sendEmptyMessage(VPN_CONNECT_ERROR);
                }
            }
        }).start();
    }

    /**
     * Runs on the vpnConnect worker thread, and both trailing arguments go to the SDK as null. Any
     * exception here becomes VPN_LOGIN_ERROR and never reaches the connect error handling.
     */
    private void loginForV7(Handler handler, String username, String password) {
        try {
            vpnOperate.loginForV7(username, password, null,null);
            handler.sendEmptyMessage(LOGIN_FOR_V7);
        } catch (IESException e) {
            Log.e(TAG, "loginForV7 code=" + e.getErrorCode() + " msg=" + e.getMessage());
            handler.sendEmptyMessage(VPN_LOGIN_ERROR);
        } catch (Exception e) {
            Log.e(TAG, "loginForV7 Exception = " + e.getMessage());
            handler.sendEmptyMessage(VPN_LOGIN_ERROR);
        }
    }

    /**
     * Starts tunnel preparation with the given Activity. buildSvpnTunnel later passes the matching
     * activity result back to the SDK.
     */
    public void prepareBuildSvpnTunnel(Activity context, ISvpnDelegate iSvpnDelegate) {
        SslVpnOperate.getCurrentOperate().prepareBuildSvpnTunnel(context, iSvpnDelegate);
    }

    // Sets the H3C vpn delegate on the SDK again
    public void updateSvpnDelegate(ISvpnDelegate iSvpnDelegate) {
        SslVpnOperate.getCurrentOperate().setSvpnDelegate(iSvpnDelegate);
    }

    public void buildSvpnTunnel(int requestCode, int resultCode, Intent data) {
        // Only request code 8300 is forwarded and any other result is ignored, so the host can
        // pass every activity result through here.
        if (requestCode == 8300) {
            Log.d(TAG, "buildSvpnTunnel onSdkActivityResult");
            SslVpnOperate.getCurrentOperate().onSdkActivityResult(requestCode, resultCode, data);
        }
    }

    public void closeSvpnTunel(final Context context, final Handler handler) {
        Log.d(TAG,"closeSvpnTunel");
        // With a null context or handler, nothing happens at all, not even a close attempt.
        if(context!=null&&handler!=null){
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If closing or logout throws, the exception is only logged and
                                // VPN_CLOSEVPN_STATE is not sent.
                                SslVpnOperate.getCurrentOperate().closeSvpnTunel(context);
                                SslVpnOperate.getCurrentOperate().logout();
                                handler.sendEmptyMessage(VPN_CLOSEVPN_STATE);
                            } catch (Exception e) {
                                Log.e(TAG, "closeSvpnTunel e=" + e.getMessage());
                            }
                        }
                    }
            ).start();
        }
    }

    public void vpnCheckOnline(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isOnline = vpnOperate.isOnline();
                    Log.d(TAG, "vpnCheckOnline vpn online=" + isOnline);
                    // obj holds a boxed Boolean, so receivers must cast it before reading. If
                    // isOnline throws, no message is sent at all.
                    Message message = new Message();
                    message.what = VPN_ONLINE_STATE;
                    message.obj = isOnline;
                    handler.sendMessage(message);
                } catch (IESException e) {
                    Log.e(TAG, "vpnCheckOnline code=" + e.getErrorCode() + " msg=" + e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "vpnCheckOnline msg=" + e.getMessage());
                }
            }
        }).start();
    }
}
