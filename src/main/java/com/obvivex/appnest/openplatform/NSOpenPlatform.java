/*
 * Answers open-platform requests from the login state stored in NSAppPreferences, calling the
 * server through NSHttpHandler.requestSync. getToken checks that a login id, password and ecid are
 * stored, signs a token request and wraps the reply in an NSGetTokenResult. checkAppVersion first
 * calls getToken, then sends the token in a signed version-check request. getParams and
 * getGesturePwdSettings only read local data. Both network paths turn a failed response or a
 * thrown exception into CODE_ERROR with a message instead of throwing, so callers must check the
 * code.
 */
package com.obvivex.appnest.openplatform;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSMD5Utils;
import com.obvivex.appnest.openplatform.mam.NSAppVersionInfo;
import com.obvivex.appnest.openplatform.mam.NSCheckAppReq;
import com.obvivex.appnest.openplatform.mam.NSCheckAppRsp;
import com.obvivex.appnest.openplatform.mam.NSCheckAppRspInfo;
import com.obvivex.appnest.openplatform.mam.NSCheckVersionResult;
import com.obvivex.appnest.openplatform.sso.NSGetTokenResult;
import com.obvivex.appnest.openplatform.sso.NSRefreshTokenReq;
import com.obvivex.appnest.openplatform.sso.NSRefreshTokenRsp;
import com.obvivex.appnest.openplatform.sso.NSTokenResult;
import com.obvivex.appnest.pwd.common.NSPatternUtil;

import org.json.JSONObject;

public class NSOpenPlatform {

    private Context context;
    private static NSOpenPlatform instance;

    /**
     * Lazily builds the single instance; synchronized so concurrent provider calls create only
     * one, and any context passed after the first is ignored.
     */
    public synchronized static NSOpenPlatform getInstance(Context context) {
        if (instance == null) {
            instance = new NSOpenPlatform(context);
        }
        return instance;
    }

    private NSOpenPlatform(Context context) {
        this.context = context.getApplicationContext();
    }

    public NSGetTokenResult getToken(String appKey, String appkeySecret) {
        try {
            final String loginid = NSAppPreferences.getInstance().getLoginId();
            final String password = NSAppPreferences.getInstance().getPassword();
            final String ecid = NSAppPreferences.getInstance().getEcid();
            final String handsetid = NSAppPreferences.getInstance().getHandsetId();
            final String username = NSAppPreferences.getInstance().getUsername();
            //校验账号是否已登录  已登录才会返回token
            if (TextUtils.isEmpty(loginid) || TextUtils.isEmpty(password) || TextUtils.isEmpty(ecid)) {
                // handsetid and username may be empty; only these three fields gate the request.
                return new NSGetTokenResult(NSOpenConstants.Code.CODE_ERROR, "未登录", null);
            }

            // The secret is never put in the JSON, only in this sign source, whose field order
            // decides the hash from NSMD5Utils.Bit32.
            String sign_src = appKey + loginid + password + ecid + handsetid + appkeySecret;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginid", loginid);
            jsonObject.put("ecid", ecid);
            jsonObject.put("handsetid", handsetid);
            jsonObject.put("appkey", appKey);
            jsonObject.put("password", password);
            jsonObject.put("sign", NSMD5Utils.Bit32(sign_src));
            NSRefreshTokenReq nsRefreshTokenReq = new NSRefreshTokenReq(jsonObject);
            NSRefreshTokenRsp nsRefreshTokenRsp = NSHttpHandler.getInstance()
                    .requestSync(nsRefreshTokenReq, new NSRefreshTokenRsp(), context);
            // The token and its timeout come from the response, while login id, ecid and username
            // come from local preferences.
            if (nsRefreshTokenRsp.isOK()) {
                NSTokenResult nsTokenResult = new NSTokenResult();
                nsTokenResult.setLoginId(loginid);
                nsTokenResult.setEcid(ecid);
                nsTokenResult.setUsername(username);
                nsTokenResult.setToken(nsRefreshTokenRsp.token);
                nsTokenResult.setTokenTimeout(nsRefreshTokenRsp.tokentimeout);
                return new NSGetTokenResult(NSOpenConstants.Code.CODE_SUCCESS, "Success", nsTokenResult);
            } else {
                return new NSGetTokenResult(NSOpenConstants.Code.CODE_ERROR, nsRefreshTokenRsp.getResultMessage(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including JSON or request failures, becomes CODE_ERROR carrying its
            // message, which can be null.
            return new NSGetTokenResult(NSOpenConstants.Code.CODE_ERROR, e.getMessage(), null);
        }
    }

    public NSCheckVersionResult checkAppVersion(String appId, String version, String appkey, String appkeySecret) {
        // A non-zero code, a missing result or an empty token stops the check here and passes
        // getToken's message through.
        NSGetTokenResult getTokenResult = getToken(appkey, appkeySecret);
        if (getTokenResult.getCode() != 0 || getTokenResult.getResult() == null || TextUtils.isEmpty(getTokenResult.getResult().getToken())) {
            return new NSCheckVersionResult(NSOpenConstants.Code.CODE_ERROR, getTokenResult.getMsg(), null);
        }
        String token = getTokenResult.getResult().getToken();
        final String ecid = NSAppPreferences.getInstance().getEcid();
        try {
            // The literal "1" matches the apptype value 1 put below, so both must change together
            // or the sign no longer covers the sent value.
            String sign_src = appkey + ecid + appId + version + "1" + token + appkeySecret;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", appId);
            jsonObject.put("ecid", ecid);
            jsonObject.put("appversion", version);
            jsonObject.put("appkey", appkey);
            jsonObject.put("apptype", 1);
            jsonObject.put("token", token);
            jsonObject.put("sign", NSMD5Utils.Bit32(sign_src));

            NSCheckAppReq nsCheckAppReq = new NSCheckAppReq(jsonObject);
            NSCheckAppRsp nsCheckAppRsp = NSHttpHandler.getInstance()
                    .requestSync(nsCheckAppReq, new NSCheckAppRsp(), context);
            if (nsCheckAppRsp.isOK()) {
                NSCheckAppRspInfo nsCheckAppRspInfo = nsCheckAppRsp.nsCheckAppRspInfo;
                //组装新的URL
                NSAppVersionInfo appVersionInfo = new NSAppVersionInfo();
                // The reply's downloadurl field is used as a file id appended to the request's
                // base URL; for base B and id 42 the link is B/cas/downloadfile?fileid=42.
                appVersionInfo.downloadUrl = nsCheckAppReq.getBaseUrl() + "/cas/downloadfile?fileid=" + nsCheckAppRspInfo.downloadurl;
                appVersionInfo.releaseNotes = nsCheckAppRspInfo.releasenotes;
                appVersionInfo.latestVersion = nsCheckAppRspInfo.latestversion;
                appVersionInfo.fileSize = nsCheckAppRspInfo.filesize;
                appVersionInfo.updateFlag = nsCheckAppRspInfo.updateflag;
                return new NSCheckVersionResult(NSOpenConstants.Code.CODE_SUCCESS, "Success", appVersionInfo);
            } else {
                return new NSCheckVersionResult(NSOpenConstants.Code.CODE_ERROR, nsCheckAppRsp.getResultMessage(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new NSCheckVersionResult(NSOpenConstants.Code.CODE_ERROR, e.getMessage(), null);
        }

    }

    /**
     * Reads local identity fields with no login check or network call; org.json's put drops a key
     * whose value is null, so unset preferences are simply absent.
     */
    public org.json.JSONObject getParams() throws Exception {
        String loginId = NSAppPreferences.getInstance().getLoginId();
        String username = NSAppPreferences.getInstance().getUsername();
        String ecid = NSAppPreferences.getInstance().getEcid();
        String handsetId = NSAppPreferences.getInstance().getHandsetId();
        JSONObject result = new JSONObject();
        result.put("loginid", loginId);
        result.put("username", username);
        result.put("handsetid", handsetId);
        result.put("ecid", ecid);
        return result;
    }

    /**
     * Passes the application context to NSPatternUtil; a null result is reported by the provider
     * as no settings found.
     */
    public JSONObject getGesturePwdSettings(String loginId) {
        return NSPatternUtil.findPatternSettingByLoginId(context, loginId);
    }
}
