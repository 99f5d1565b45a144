/*
 * Handles the client side of an SSL VPN session over HTTPS. It probes the gateway, logs in, checks
 * whether the session is still online, logs out, and starts or stops the tunnel service. One
 * shared instance from getCurrentOperate holds the per-process flags, while host addresses,
 * cookies, server paths and the detected gateway version (3 or 7) live in VpnSession. vpnConnect
 * first asks for auth info on the V3 path; a redirect answer goes through handleRedirect, which
 * switches to version 7 and loads the V7 login, logout and online paths through connectForV7.
 * Later calls such as loginForV7, sendSmsCode followed by loginForSms, isOnline and the logout
 * methods depend on what that step stored. Most request methods call ensureSdkInit first and open
 * their connections through crypto.openConnection.
 */
package com.dravaria.sslvpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.VpnService;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.IesNetUtil;
import com.dravaria.Logger;
import com.dravaria.codec.Base64;
import com.dravaria.emo.PolicyConfig;
import com.dravaria.portal.PortalPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * Singleton: the constructor is private and getCurrentOperate hands out one lazily created
 * instance. The flags below (vldImageReady, loggedOut, domainPaths, allowedApps, the reconnect
 * flags) are therefore shared by every caller in the process.
 */
public class SslVpnOperate
{
    /**
     * The four AUTH_TYPE constants are the only authType values that loginForV3 accepts. Any other
     * string, including null, fails with IESException 4001 before any request is sent.
     */
    public static final String AUTH_TYPE_AD = "";
    
    public static final String AUTH_TYPE_LDAP = "ldap";
    
    public static final String AUTH_TYPE_LOCAL = "local";
    
    public static final String AUTH_TYPE_RADIUS = "radius";
    
    private static SslVpnOperate instance = null;

    /**
     * Starts true and is set to false by every vpnConnect. getValidateImage sets it back to true
     * only when the image response carries a Set-Cookie. While validation codes are enabled,
     * loginForV7 and loginForSms refuse to run with code 4011 if it is false.
     */
    private boolean vldImageReady = true;
    
    /**
     * Maps a V7 domain name to that domain's auth info path. handleRedirect fills it from
     * fetchDomainInfoV7, and a later vpnConnect reads it to go straight to the chosen domain's
     * path.
     */
    private Map domainPaths;
    
    /**
     * Cleared at the start of logout() and set by markLoggedOut. It is read back through
     * isLoggedOut and canRelogin.
     */
    private boolean loggedOut = false;
    //判断服务是否在重连中
    private boolean isRecon = false;
    /**
     * Defaults to true. It is changed through setIfReconnectWhileForceOffline and read by package
     * code through isReconnectOnForceOffline.
     */
    private boolean isReconnectWhenForceOffline = true;

    /**
     * Receives the numeric callbacks sent by notifyDelegate. It stays null until
     * prepareBuildSvpnTunnel or setSvpnDelegate supplies one.
     */
    private ISvpnDelegate delegate;
    
    /**
     * The activity passed to prepareBuildSvpnTunnel. onSdkActivityResult uses it to build and
     * start the tunnel service intent.
     */
    private Activity activity = null;

    /**
     * Package names for the tunnel's per-app rule. VpnSession.isAllowMode decides whether they
     * form an allow list or a deny list, and getAllowedApps reloads the set from VpnSession when
     * it is empty.
     */
    private Set allowedApps = new HashSet();

    /**
     * Starts with an empty domain map and no delegate. A delegate arrives later through
     * prepareBuildSvpnTunnel or setSvpnDelegate.
     */
    private SslVpnOperate()
    {
        domainPaths = new HashMap();
        this.delegate = null;
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards. Nothing here
     * ever resets it, so its fields persist across logins for as long as the class stays loaded.
     */
    public static SslVpnOperate getCurrentOperate()
    {
        if (null == instance)
        {
            instance = new SslVpnOperate();
        }

        return instance;
    }
    
    /**
     * Convenience overload that passes null for both dkey and remember, so every connection is
     * opened without those two values.
     */
    public void loginForV3(String vpnHost, String authType, String userName, String password, String captcha, String domain) throws IESException, IOException
    {
        loginForV3(vpnHost, authType, userName, password, captcha, domain, null,null);
    }
    
    /**
     * Logs in to a version 3 gateway in one call. It validates the arguments, fetches the domain
     * map, and may merge the captcha into the password. It then posts the XML login form, reads
     * the application resource list with the returned cookie, and optionally reads the web
     * resource list. Only after the resource list has been read are host, cookie, resources and
     * version 3 stored in VpnSession. Each of the three connections is disconnected in the finally
     * block whatever the outcome.
     */
    public void loginForV3(String vpnHost, String authType, String userName, String password, String captcha, String domain,String dkey,String remember) throws IESException, IOException
    {
        HttpsURLConnection loginConn = null;

        HttpsURLConnection resConn = null;

        HttpsURLConnection webconn = null;
        
        // The checks run in this order, and each stops with its own code: host (7), auth type
        // (4001), user name (5), password (6). Host, user name and password are trimmed before the
        // emptiness test, so a value made only of spaces counts as missing.
        if ((null == vpnHost) || (vpnHost.trim().equals("")))
        {
            throw new IESException(7);
        }
        
        if (!SslVpnOperate.AUTH_TYPE_AD.equals(authType)
            && !SslVpnOperate.AUTH_TYPE_LDAP.equals(authType)
                && !SslVpnOperate.AUTH_TYPE_LOCAL.equals(authType)
                    && !SslVpnOperate.AUTH_TYPE_RADIUS.equals(authType))
        {
            throw new IESException(4001);
        }
        
        if ((null == userName) || (userName.trim().equals("")))
        {
            throw new IESException(5);
        }
        
        if ((null == password) || (password.trim().equals("")))
        {
            throw new IESException(6);
        }

        ensureSdkInit();

        // A nonzero user id in PortalPrefs stops the login with code 8 before any network request
        // is made.
        if (PortalPrefs.getUserId() != 0)
        {
            throw new IESException(8);
        }

        // Exempts the gateway host from the HTTPS proxy for the whole process before the first
        // request below is opened.
        setInitDoman(vpnHost);
        
        // The map goes from domain name to the domain id sent in the login body. It comes from the
        // V3 auth info request, so an unreachable gateway fails here with code 1, 2 or 4003 before
        // any credentials are sent.
        Map domains = vpnLoginDomain(vpnHost,dkey,remember);
        Set domainKeys = domains.keySet();
        // 如果没有选择指定的domain或者选择的domain不存在 则报错
        if ((!TextUtils.isEmpty(domain) && !domainKeys.contains(domain))
            || (TextUtils.isEmpty(domain) && (domainKeys.size() > 1)))
        {
            throw new IESException(4002);
        }

        // 人机校验码 存在的情况下 以¡(开头 后面的字符依次是 字符的长度 识别码 原始密码(转码后字符长度会盈余)
        if (!TextUtils.isEmpty(captcha))
        {
            // Worked example: captcha "7k3" and password "pw" give a 7-char array holding the
            // marker char, the char with value 3, then '7','k','3','p','w'. This combined value
            // replaces password from here on, and its leading marker is what later selects the
            // second request layout.
            int pwd_len = password.length();
            int captcha_len = captcha.length();
            char[] combine_pwd = new char[2 + pwd_len + captcha_len];
            combine_pwd[0] = '¡';
            combine_pwd[1] = (char) captcha_len;

            char[] cb = captcha.toCharArray();

            System.arraycopy(cb,0,combine_pwd,2,cb.length);

            char[] pwdcb =  password.toCharArray();

            System.arraycopy(pwdcb,0,combine_pwd,2 + cb.length,pwdcb.length);
            password = new String(combine_pwd);
        }
        
        try
        {
            String strUrl = "" + vpnHost + "/svpn/vpnuser/mobile_login.cgi";
            Logger.saveDetailInfo("VPN login request url is" + strUrl);
            Logger.writeLog("VPN login request url is" + strUrl);
            // dkey and remember are passed to crypto.openConnection only for the login request.
            // The resource requests below pass null for both.
            loginConn = crypto.openConnection(new URL(strUrl),dkey,remember);
            if (null != loginConn)
            {
                loginConn.setDoOutput(true);
                loginConn.setDoInput(true);
                loginConn.setRequestMethod("POST");
                loginConn.setConnectTimeout(15000);
                loginConn.setReadTimeout(15000);
                loginConn.setInstanceFollowRedirects(true);
                loginConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                loginConn.setRequestProperty("User-Agent", "");
                loginConn.connect();
                // Looks up the id of the chosen domain. When that lookup gives nothing, it uses
                // the fixed fallback if the gateway sent no domains, and otherwise the id of the
                // first key. If a named domain exists but has a blank id, the first key's id may
                // belong to a different domain.
                String domainValue = (String) domains.get(domain);
                if (TextUtils.isEmpty(domainValue))
                {
                    if (domains.isEmpty())
                    {
                        domainValue = "";
                    }
                    else
                    {
                        Object[] objects = domainKeys.toArray();
                        domainValue = (String) domains.get(objects[0]);
                    }
                }

                // Client IP and MAC are logged here; only the MAC also goes into the request body.
                String cip = crypto.getClientIp(IESSDK.getContext());
                String cmac = crypto.getMacAddress(IESSDK.getContext());
                Logger.saveDetailInfo("client ip=" + cip +"    mac=" + cmac);
                String content;
                // password passed the non-empty check above, so pw[0] is in range. A first char
                // equal to the marker selects the second layout, whether it came from the captcha
                // merge or was typed as part of the password.
                char[] pw = password.toCharArray();
                if (('¡' != pw[0]))
                {
                    // Plain layout: every value is XML-escaped by wrapTag, and the whole XML body
                    // is URL-encoded once as the request form field.
                    StringBuilder request = new StringBuilder("<data>");
                    request.append(wrapTag("userName", userName));
                    request.append(wrapTag("password", password));
                    request.append(wrapTag("domainID", domainValue));
                    request.append(wrapTag("authType", authType));
                    request.append(wrapTag("language", VpnSession.isChineseLanguage() ? "":""));
                    request.append(wrapTag("",""));
                    request.append("");
                    request.append(wrapTag("macAddress", cmac));
                    request.append(wrapTag("vendor", Build.MANUFACTURER));
                    request.append(wrapTag("", ""));
                    request.append(wrapTag("OSVersion", Build.VERSION.RELEASE));
                    request.append(wrapTag("deviceModel", Build.MODEL));
                    request.append(wrapTag("clientVersion","iES for Android 7.0.31"));
                    request.append("</h3c></data>");

                    content = "request=" + URLEncoder.encode(request.toString(),"");
                }else
                {
                    // Captcha layout: the marker char is dropped, so a 7-char value becomes 6
                    // chars. The length char, captcha and password are then XML-escaped as one
                    // value. The user name with the opening password tag is URL-encoded separately
                    // from the remainder, and the two parts are joined.
                    char[] pwd = new char[password.length() - 1];
                    System.arraycopy(pw, 1, pwd, 0, password.length() - 1);
                    String encodePwd = new String(pwd);

                    String head = "" + wrapTag("userName", userName) + "<password>";
                    StringBuilder request = new StringBuilder(escapeXml(encodePwd));
                    request.append("</password>");
                    request.append(wrapTag("domainID", domainValue));
                    request.append(wrapTag("authType", authType));
                    request.append(wrapTag("language", VpnSession.isChineseLanguage() ? "":""));
                    request.append(wrapTag("",""));
                    request.append("");
                    request.append(wrapTag("macAddress", cmac));
                    request.append(wrapTag("vendor", Build.MANUFACTURER));
                    request.append(wrapTag("", ""));
                    request.append(wrapTag("OSVersion", Build.VERSION.RELEASE));
                    request.append(wrapTag("deviceModel", Build.MODEL));
                    request.append(wrapTag("clientVersion","iES for Android 7.0.31"));
                    request.append("</h3c></data>");

                    content = "request=" + URLEncoder.encode(head,"") + "" + URLEncoder.encode(request.toString(),"");
                }

                // getBytes uses the platform default charset. URLEncoder output is ASCII, so the
                // bytes do not depend on that charset.
                byte[] postData = content.getBytes();
                loginConn.getOutputStream().write(postData,0,postData.length);
                loginConn.getOutputStream().flush();
                loginConn.getOutputStream().close();

                // Rebuilds the request with the password masked, so the detail log gets a copy
                // without the real password.
                StringBuffer logBuffer = new StringBuffer();
                logBuffer.append("<data>");
                logBuffer.append(wrapTag("userName", userName));
                logBuffer.append(wrapTag("password", "******"));
                logBuffer.append(wrapTag("domainID", domainValue));
                logBuffer.append(wrapTag("authType", authType));
                logBuffer.append(wrapTag("language", VpnSession.isChineseLanguage() ? "":""));
                logBuffer.append(wrapTag("","Android"));
                logBuffer.append("");
                logBuffer.append(wrapTag("macAddress", cmac));
                logBuffer.append(wrapTag("vendor", Build.MANUFACTURER));
                logBuffer.append(wrapTag("", "Android"));
                logBuffer.append(wrapTag("OSVersion", Build.VERSION.RELEASE));
                logBuffer.append(wrapTag("deviceModel", Build.MODEL));
                logBuffer.append(wrapTag("clientVersion","iES for Android 7.0.31"));
                logBuffer.append("</h3c></data>");
                Logger.saveDetailInfo(logBuffer.toString());

                // Only HTTP 200 continues; its body is parsed with BooleanParser and the result is
                // logged. Any other status fails with code 4006 and skips the cookie and resource
                // steps.
                int resCode = loginConn.getResponseCode();
                String rcs = loginConn.getResponseMessage();
                Log.d("", String.valueOf(resCode) + "  " + rcs);
                Logger.saveDetailInfo("login response " + String.valueOf(resCode) + "  " + rcs);
                if (resCode == HttpURLConnection.HTTP_OK)
                {
                    boolean bres = (Boolean) VpnSession.parseXml(loginConn.getInputStream(),"",new BooleanParser());
                    Log.d("","login " + (bres?"success":"failed"));
                    Logger.saveDetailInfo("login " + (bres?"success":"failed"));
                    Logger.writeLog("login " + (bres?"success":"failed"));
                }
                else
                {
                    throw new IESException(4006);
                }

                // Keeps only the name=value part of the first Set-Cookie header. For example,
                // "sid=ab12; path=/; secure" becomes "sid=ab12". A header that starts with ';'
                // gives index 0 and is kept whole.
                String cookie = loginConn.getHeaderField("Set-Cookie");
                if (null != cookie)
                {
                    int index = cookie.indexOf(';');
                    if (index > 0)
                    {
                        cookie = cookie.substring(0,index);
                    }
                }

                String urls = "https://" + vpnHost + "/svpn/vpnuser/mobile_get_appinfo.cgi";
                Logger.saveDetailInfo("VPN resourse request url is" + urls);
                URL aurl = new URL(urls);
                Log.d("", urls);
                resConn = crypto.openConnection(aurl,null,null);
                if (null != resConn)
                {
                    resConn.setDoOutput(false);
                    resConn.setDoInput(true);
                    resConn.setConnectTimeout(15 * 1000);
                    resConn.setReadTimeout(15 * 1000);
                    resConn.setRequestProperty("Connection", "Keep-Alive");
                    resConn.setRequestProperty("Cookie",cookie);
                    resConn.connect();
                    resCode = loginConn.getResponseCode();
                    rcs = loginConn.getResponseMessage();
                    Log.d("", String.valueOf(resCode) + "  " + rcs);
                    Logger.saveDetailInfo("resourse response " + String.valueOf(resCode) + ":" + rcs);
                    // A parse or I/O failure on the application resource list propagates to the
                    // caller. In that case none of the VpnSession fields below are set.
                    Map objMap = (Map) VpnSession.parseXml(resConn.getInputStream(),"",new ResourceMapParser());

                    // the web resource list is optional, failures are only logged
                    try
                    {
                        String urlsWeb = "" + vpnHost + "/svpn/vpnuser/mobile_get_webinfo.cgi";
                        Logger.saveDetailInfo("VPN web resourse request url is" + urlsWeb);
                        URL aurlWeb = new URL(urlsWeb);
                        webconn = crypto.openConnection(aurlWeb,null,null);
                        if(null != webconn){
                            webconn.setDoOutput(false);
                            webconn.setDoInput(true);
                            webconn.setConnectTimeout(15 * 1000);
                            webconn.setReadTimeout(15 * 1000);
                            webconn.setRequestProperty("Connection", "Keep-Alive");
                            webconn.setRequestProperty("Cookie",cookie);
                            resConn.connect();
                            resCode = webconn.getResponseCode();
                            rcs = webconn.getResponseMessage();

                            Logger.saveDetailInfo("web resourse response " + String.valueOf(resCode) + ":" + rcs);

                            Map webResource = (Map) VpnSession.parseXml(webconn.getInputStream(),"",new WebResourceParser());
                            VpnSession.setWebResources(webResource);
                        }else{
                            throw new IESException(1);
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.saveExceptionToFile(e);
                    }

                    // Host, cookie, resources and version 3 are stored together, and only on this
                    // path, so logout and isOnline see a V3 session only after a complete login.
                    VpnSession.setHostAddress(vpnHost);
                    VpnSession.setCookie(cookie);
                    VpnSession.setResources(objMap);
                    VpnSession.setVpnVersion(3);
                }
                else
                {
                    throw new IESException(1);
                }

                return;
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (SocketTimeoutException e1)
        {
            throw new IESException(2);
        }
        finally
        {
            // All three connections are released whether the login succeeded or not, including
            // when IESException is thrown from the middle.
            if (loginConn != null)
            {
                loginConn.disconnect();
            }

            if (resConn != null)
            {
                resConn.disconnect();
            }
            if(webconn != null){
                webconn.disconnect();
            }
        }
    }
    
    /**
     * Strips a port before using the host as the https.nonProxyHosts value, so "host:8443" becomes
     * "host". The property is process-wide and replaces any earlier value, so only the most
     * recently used gateway is exempt from the proxy.
     */
    private static final void setInitDoman(String domain)
    {
        int index = domain.indexOf(":");
        if (index != -1)
        {
            domain = domain.substring(0, index);
        }
        // bypass the proxy for the VPN host
        System.clearProperty("https.nonProxyHosts");
        System.setProperty("https.nonProxyHosts", domain);
    }
    
    /**
     * Package-private logout that swallows every failure after the SDK check, timeouts included.
     * Failures are recorded only through setLogoutState(false) and the exception log. Unlike
     * logout, it leaves loggedOut untouched. Without a stored host and cookie it returns at once,
     * because there is no session to end.
     */
    final void logoutSilently()
        throws IESException
    {
    	ensureSdkInit();
        String hostAddress = VpnSession.getHostAddress();
        String vpnCookie = VpnSession.getCookie();
        if (TextUtils.isEmpty(hostAddress) || TextUtils.isEmpty(vpnCookie))
        {
            return;
        }

        String strUrl;
        HttpsURLConnection logoutConn = null;
        try
        {
            // Version 3 uses a fixed logout path. Any other stored version uses the logout path
            // received in the V7 connect info.
            if (VpnSession.getVpnVersion() == 3)
            {
                strUrl = "" + hostAddress + "/svpn/mobile_logout.cgi";
                Logger.saveDetailInfo("VPN V3 logout request url is" + strUrl);
            }
            else
            {
                // V7的silientlogoutURL
                strUrl = "" + hostAddress + VpnSession.getLogoutPath();
                Logger.saveDetailInfo("VPN V7 logout request url is" + strUrl);
            }
            // Reuses the dkey and remember values that loginForV7 saved, so the logout connection
            // gets the same openConnection arguments as the login.
            logoutConn = crypto.openConnection(new URL(strUrl),VpnSession.getSavedDkey(),VpnSession.getSavedRemember());
            if (null != logoutConn)
            {
                logoutConn.setDoOutput(false);
                logoutConn.setDoInput(true);
                // Five-second timeouts keep logout short. The logout state becomes true only after
                // a response code was read; the status value itself is only logged.
                logoutConn.setConnectTimeout(5 * 1000);
                logoutConn.setReadTimeout(5 * 1000);
                logoutConn.setRequestProperty("Cookie",vpnCookie);
                logoutConn.setRequestProperty("Connection","Keep-Alive");
                logoutConn.connect();
                Logger.saveDetailInfo("logout response " + String.valueOf(logoutConn.getResponseCode()) + ":"
                    + logoutConn.getResponseMessage());
                VpnSession.setLogoutState(true);
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (Exception e)
        {
            VpnSession.setLogoutState(false);
            Logger.saveExceptionToFile(e);
        }
        finally
        {
            if (null != logoutConn)
            {
                logoutConn.disconnect();
            }
        }
    }
    
    /**
     * Public logout. It resets loggedOut first and then follows the same steps as logoutSilently.
     * A socket timeout marks the logout as failed and is rethrown to the caller as
     * SocketTimeoutException. Other errors, including code 1 when no connection could be opened,
     * are only logged.
     */
    public void logout()
        throws IESException, IOException
    {
        loggedOut = false;
        ensureSdkInit();
        String hostAddress = VpnSession.getHostAddress();
        String vpnCookie = VpnSession.getCookie();
        if (TextUtils.isEmpty(hostAddress) || TextUtils.isEmpty(vpnCookie))
        {
            return;
        }

        String strUrl;
        HttpsURLConnection logoutConn = null;
        try
        {
            if (VpnSession.getVpnVersion() == 3)
            {
                strUrl = "" + hostAddress + "/svpn/mobile_logout.cgi";
                Logger.saveDetailInfo("VPN V3 logout request url is" + strUrl);
            }
            else
            {
                // V7的logoutURL
                strUrl = "" + hostAddress + VpnSession.getLogoutPath();
                Logger.saveDetailInfo("VPN V7 logout request url is" + strUrl);
            }
            logoutConn = crypto.openConnection(new URL(strUrl),VpnSession.getSavedDkey(),VpnSession.getSavedRemember());
            if (null != logoutConn)
            {
                logoutConn.setDoOutput(false);
                logoutConn.setDoInput(true);
                logoutConn.setConnectTimeout(5 * 1000);
                logoutConn.setReadTimeout(5 * 1000);
                logoutConn.setRequestProperty("Cookie",vpnCookie);
                logoutConn.setRequestProperty("Connection","Keep-Alive");
                logoutConn.connect();
                Logger.saveDetailInfo("logout response " + String.valueOf(logoutConn.getResponseCode()) + ":"
                    + logoutConn.getResponseMessage());
                VpnSession.setLogoutState(true);
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (SocketTimeoutException e1)
        {
            VpnSession.setLogoutState(false);
            Logger.saveDetailInfo("logout timeout ");
            throw e1;
        }
        catch (Exception e)
        {
            VpnSession.setLogoutState(false);
            Logger.saveExceptionToFile(e);
        }
        finally
        {
            if (null != logoutConn)
            {
                logoutConn.disconnect();
            }
        }
    }

    /**
     * Ends the previous session recorded in the Last fields of VpnSession, which connectForV7 and
     * loginForV7 keep alongside the current ones. It does not change the logout state. Timeouts
     * are rethrown to the caller, and other errors are only logged.
     */
    public void logoutBeforeConn()
        throws IESException, IOException
    {
        ensureSdkInit();
        String hostAddress = VpnSession.getLastHostAddress();
        String vpnCookie = VpnSession.getLastCookie();
        if (TextUtils.isEmpty(hostAddress) || TextUtils.isEmpty(vpnCookie))
        {
            return;
        }

        String strUrl;
        HttpsURLConnection logoutConn = null;
        try
        {
            if (VpnSession.getLastVpnVersion() == 3)
            {
                strUrl = "" + hostAddress + "/svpn/mobile_logout.cgi";
                Logger.saveDetailInfo("VPN V3 logout request url is" + strUrl);
            }
            else
            {
                // V7的logoutURL
                strUrl = "" + hostAddress + VpnSession.getLastLogoutPath();
                Logger.saveDetailInfo("VPN V7 last logout request url is" + strUrl);
            }
            logoutConn = crypto.openConnection(new URL(strUrl),VpnSession.getSavedDkey(),VpnSession.getSavedRemember());
            if (null != logoutConn)
            {
                logoutConn.setDoOutput(false);
                logoutConn.setDoInput(true);
                logoutConn.setConnectTimeout(5 * 1000);
                logoutConn.setReadTimeout(5 * 1000);
                logoutConn.setRequestProperty("Cookie",vpnCookie);
                logoutConn.setRequestProperty("Connection","Keep-Alive");
                logoutConn.connect();
                Logger.saveDetailInfo("logout response " + String.valueOf(logoutConn.getResponseCode()) + ":"
                    + logoutConn.getResponseMessage());
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (SocketTimeoutException e1)
        {
            Logger.saveDetailInfo("logout timeout ");
            throw e1;
        }
        catch (Exception e)
        {
            Logger.saveExceptionToFile(e);
        }
        finally
        {
            if (null != logoutConn)
            {
                logoutConn.disconnect();
            }
        }
    }

    /**
     * Sends a request without a cookie to the logout path, on the current address or on the
     * default address when no current one is set, and ignores the answer. Every error, including a
     * null connection, is only logged, so the caller gets no result either way.
     */
    public void sendEmptyConn(){
        HttpsURLConnection socketConnection = null;

        String emptyURL;
        try {
            if(TextUtils.isEmpty(VpnSession.getCurrentAddress())){
                emptyURL = "" + VpnSession.getDefaultAddress() + VpnSession.getLogoutPath();
            }else{
                emptyURL = "" + VpnSession.getCurrentAddress() + VpnSession.getLogoutPath();
            }
            socketConnection = crypto.openConnection(new URL(emptyURL),null,null);

            if(null == socketConnection) {
                Logger.writeLog("--request empty conn is null:" + emptyURL);
                return;
            }
            Logger.writeLog("--request empty conn:" + emptyURL);
            socketConnection.setDoOutput(false);
            socketConnection.setDoInput(true);
            socketConnection.setConnectTimeout(5 * 1000);
            socketConnection.setReadTimeout(5 * 1000);
            socketConnection.connect();
        }catch (Exception e){
            Logger.writeLog("send empty conn err.");
            Logger.saveExceptionToFile(e);
        }finally {
            if(null != socketConnection){
                socketConnection.disconnect();
            }
        }
    }

    /**
     * Regroups the colon-separated MAC into pairs joined by '-': a dash follows each odd index
     * except the last. For example, "aa:bb:cc:dd:ee:ff" becomes "aabb-ccdd-eeff". Any exception
     * while reading or formatting the MAC gives the fixed fallback instead.
     */
    private static String getMacAddress()
    {
        try
        {
            String tmpMac = IesNetUtil.toColonHex(IesNetUtil.getLocalMac());
            String[] res = tmpMac.split(":");

            StringBuffer macbuffer = new StringBuffer();
            for(int i = 0 ; i< res.length ; i++){
                macbuffer.append(res[i]);
                if(1 == i%2 && i != (res.length - 1)){
                    macbuffer.append("-");
                }
            }
            return macbuffer.toString();
        }catch (Exception e){
            return "";
        }
    }
    
    /**
     * Builds "<tag>escaped</tag>"; for example, tag "userName" with content "a&b" gives
     * "<userName>a&amp;b</userName>". The tag name itself is not escaped. A null content comes
     * back from escapeXml as null, which StringBuffer.append writes as the four letters null.
     */
    private static String wrapTag(String tag, String content)
    {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("<").append(tag).append(">");
        buffer.append(escapeXml(content));
        buffer.append("</").append(tag).append(">");
        
        return buffer.toString();
    }

    /**
     * Replaces the five XML special characters with their entities and copies all other characters
     * unchanged, so "x<y" becomes "x&lt;y". Null input returns null, and an empty string returns
     * an empty string.
     */
    private static String escapeXml(String text)
    {
        if (null == text)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Convenience overload that passes null for dkey and remember.
     */
    public List vpnConnect(String vpnHost, String domain) throws IESException,IOException
    {
        return vpnConnect(vpnHost, domain, null, null);
    }

    /**
     * Loads the gateway's auth info before any V7 login and detects the gateway version along the
     * way. For a V3 gateway it returns the domain names, or null when there are none. For a V7
     * gateway it returns either the single domain it connected with, or a list of domain names
     * when the caller must choose one and call again.
     */
    public List vpnConnect(String vpnHost, String domain, String dkey,String remember) throws IESException, IOException
    {
        try
        {
            // One-second pause before each connect. An interruption during the pause is logged and
            // the connect goes on.
            Thread.sleep(1000);
        }catch (Exception e){
            Logger.saveExceptionToFile(e);
        }

        if (!(VpnSession.isStandalone())){
            new Thread(new PortalRunnable(this)).run();
        }
        // Each connect clears the auth cookie and marks the validation image as not yet fetched.
        // When validation codes are on, a new image must therefore be fetched after every connect
        // before loginForV7 can succeed.
        VpnSession.setAuthCookie("");
        vldImageReady = false;
        if ((null == vpnHost) || (vpnHost.trim().equals("")))
        {
            throw new IESException(7);
        }

        ensureSdkInit();

        setInitDoman(vpnHost);

        try
        {
            // With no version 7 stored (fresh state, or the 0 left by a failed connect), the probe
            // goes to connectForV3. A V7 gateway answers it with a redirect that handleRedirect
            // follows. Once version 7 is stored, the domain's path from domainPaths is used; an
            // unknown domain gets "/client_getinfo.cgi?domain=NAME", and an empty domain gets the
            // bare path.
            if (VpnSession.getVpnVersion() == 7)
            {
                String authInfoPath =
                    (domainPaths != null && domainPaths.containsKey(domain)) ? ((String) domainPaths.get(domain))
                        : "/client_getinfo.cgi"
                            + (TextUtils.isEmpty(domain) ? "" : "?domain=" + domain);
                return connectForV7(vpnHost, authInfoPath, dkey,remember);
            }
            else
            {
                return connectForV3(vpnHost, "/svpn/vpnuser/mobile_get_authinfo.cgi", domain, dkey,remember);
            }
        }
        catch (IESException e)
        {
            VpnSession.setVpnVersion(0);
            throw e;
        }
        catch (IOException e)
        {
            VpnSession.setVpnVersion(0);
            throw e;
        }
    }

    /**
     * Fetches the V3 auth info document and parses it with DomainMapParser into the name-to-id map
     * that loginForV3 uses to check and resolve its domain argument. A status other than 200 gives
     * code 4003, a null connection gives code 1, and a timeout gives code 2.
     */
    private Map vpnLoginDomain(String vpnHost, String dkey,String remember) throws IESException,
                                                                             MalformedURLException,
                                                                             IOException
    {
        ensureSdkInit();
        HttpsURLConnection domainConn = null;
        Map objMap = new HashMap();
        String url = "" + vpnHost + "/svpn/vpnuser/mobile_get_authinfo.cgi";
        Logger.saveDetailInfo("Domain request url is" + url);
        try
        {
            URL aurl = new URL(url);
            domainConn = crypto.openConnection(aurl,dkey,remember);
            if (null != domainConn)
            {
                domainConn.setDoOutput(false);
                domainConn.setDoInput(true);
                domainConn.setConnectTimeout(15000);
                domainConn.setReadTimeout(15000);
                domainConn.setRequestProperty("Connection","Keep-Alive");
                domainConn.connect();
                int resCode = domainConn.getResponseCode();
                String rcs = domainConn.getResponseMessage();
                Log.d("", Integer.toString(resCode) + "  " + rcs);
                Logger.saveDetailInfo(Integer.toString(resCode) + "  " + rcs);
                if ((domainConn.getResponseCode() == 200) 
                    || (domainConn.getResponseCode() >= 301) 
                    || (domainConn.getResponseCode() <= 308))
                {
                    if (domainConn.getResponseCode() == 200)
                    {
                        objMap = (Map) VpnSession.parseXml(domainConn.getInputStream(),"",new DomainMapParser());
                        Logger.writeLog("Get vpn domain success.");
                    }
                    else
                    {
                        throw new IESException(4003);
                    }

                }
                else
                {
                    throw new IESException(1);
                }
            }
            else
            {
                throw new IESException(1);
            }

        }
        catch (SocketTimeoutException e1)
        {
            throw new IESException(2);
        }
        return objMap;
    }

    /**
     * Makes sure the SDK is initialised before a request. At most one init attempt is made through
     * this method, and later calls report that attempt's error code.
     */
    private void ensureSdkInit()
        throws IESException
    {
        if (!IESSDK.isIesInit())
        {
            // Once an attempt has been made and the counter is nonzero, an uninitialised SDK fails
            // immediately with the error code IESSDK recorded instead of trying again.
            if (0 != IESSDK.sdkInitRetryCnt)
            {
                int lastErrCode = IESSDK.getIESInitErrCode();
                throw new IESException(lastErrCode);
            }
            try // make sure SDK initialization is called at least once when using SSL VPN SDK
            {
                IESSDK.init(IESSDK.getContext(), IESSDK.getIESLogPath(),IESSDK.getIESLogLevel(),false);
            }catch (Exception e){
                Logger.saveExceptionToFile(e);
            }finally
            {
                // The counter is raised even when init threw, and then the method calls itself. If
                // init succeeded the call returns; otherwise the nonzero counter makes it throw,
                // so the recursion stops after one level.
                IESSDK.sdkInitRetryCnt ++;
                ensureSdkInit();
            }
        }
    }

    /**
     * Returns true for version 3 and false for version 7. Any other stored version, such as the 0
     * left by a failed connect, fails with code 4008.
     */
    public boolean isV3Device()
        throws IESException
    {
        if (!((VpnSession.getVpnVersion() == 3) || (VpnSession.getVpnVersion() == 7)))
        {
            throw new IESException(4008);
        }
        return VpnSession.getVpnVersion() == 3;
    }

    /**
     * Meaningful only after a V7 connect. A V3 gateway gives code 4003, and auth info that was not
     * loaded gives 4008. isV3Device can throw 4008 first when no version is stored.
     */
    public boolean supportVldCode()
        throws IESException
    {
        if (isV3Device())
        {
            throw new IESException(4003);
        }
        if (!VpnSession.isAuthInfoLoaded())
        {
            throw new IESException(4008);
        }
        return VpnSession.isVldCodeEnabled();

    }

    /**
     * Same preconditions and codes as supportVldCode; the answer comes from the dynamic password
     * flag loaded by connectForV7.
     */
    public boolean supportDynPwd()
        throws IESException
    {
        if (isV3Device())
        {
            throw new IESException(4003);
        }
        if (!VpnSession.isAuthInfoLoaded())
        {
            throw new IESException(4008);
        }
        return VpnSession.isDynPwdEnabled();
    }

    /**
     * GetDomainList
     */
    private static Map fetchDomainInfoV7(String address, String path,String dkey,String remember)
        throws IESException, MalformedURLException, IOException
    {
        // Requests the V7 domain list at the redirected path without following further redirects.
        // It parses the list with DomainInfoParser into the name-to-auth-path map that
        // handleRedirect stores in domainPaths. Any status other than 200, or a null connection,
        // gives code 1; a timeout gives code 2.
        HttpsURLConnection domainConn = null;
        String url = "" + address + path;
        try
        {
            Log.d("", url);
            Logger.saveDetailInfo(url);
            URL aurl = new URL(url);
            Logger.writeLog("[getdomaininfov7]--certfile not exist:"+ TextUtils.isEmpty(dkey));
            domainConn = crypto.openConnection(aurl,dkey,remember);
            if (null != domainConn)
            {
                domainConn.setDoOutput(false);
                domainConn.setDoInput(true);
                domainConn.setConnectTimeout(15000);
                domainConn.setReadTimeout(15000);
                domainConn.setRequestProperty("Connection","Keep-Alive");
                domainConn.setRequestProperty("User-Agent", "");
                domainConn.setInstanceFollowRedirects(false);
                domainConn.connect();
                int resCode = domainConn.getResponseCode();
                String rcs = domainConn.getResponseMessage();
                Log.d("", Integer.toString(resCode) + "  " + rcs);
                Logger.saveDetailInfo(Integer.toString(resCode) + "  " + rcs);
                if (resCode == 200)
                {
                    Map req = (Map) VpnSession.parseXml(domainConn.getInputStream(),"",new DomainInfoParser());
                    Logger.writeLog("Get vpn domain success.");
                    return req;
                }
                else
                {
                    throw new IESException(1);
                }
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (SocketTimeoutException e1)
        {
            throw new IESException(2);
        }
    }

    /**
     * Probes the gateway without following redirects. HTTP 200 marks a V3 gateway and returns its
     * domain names. A 301 to 308 redirect is passed to handleRedirect, which switches to V7. Any
     * other status gives code 1. The connection is disconnected in the finally block on every
     * path.
     */
    private List connectForV3(String address, String path,String domain, String dkey,String remember)
        throws IESException, IOException
    {
        String url = "" + address + path;
        HttpsURLConnection domainConn = null;
        try
        {
            Log.d("", url);
            URL aurl = new URL(url);
            domainConn = crypto.openConnection(aurl,dkey,remember);
            if (null != domainConn)
            {
                domainConn.setDoOutput(false);
                domainConn.setDoInput(true);
                domainConn.setConnectTimeout(15000);
                domainConn.setReadTimeout(15000);
                domainConn.setRequestProperty("Connection","Keep-Alive");
                domainConn.setRequestProperty("User-Agent", "");
                domainConn.setInstanceFollowRedirects(false);
                domainConn.connect();
                int resCode = domainConn.getResponseCode();
                String rcs = domainConn.getResponseMessage();
                Log.d("", Integer.toString(resCode) + "  " + rcs);
                Logger.saveDetailInfo(Integer.toString(resCode) + "  " + rcs);

                if (resCode == 200)
                {
                    VpnSession.setVpnVersion(3);
                    Map objRaw = (Map)VpnSession.parseXml(domainConn.getInputStream(),"",new DomainMapParser());

                    Set columns = objRaw.keySet();
                    List<String> objMap = null;
                    // When the parsed map has no keys the method returns null, not an empty list.
                    // Callers of vpnConnect must therefore accept null for a V3 gateway without
                    // domains.
                    if (null != columns && columns.size() > 0)
                    {
                        objMap = new ArrayList<String>();

                        for (Iterator iter = columns.iterator(); iter.hasNext();)
                        {
                            String element = (String)iter.next();
                            objMap.add(element);
                        }
                    }
                    Logger.writeLog("Get v3 vpn domain success.");
                    return objMap;
                }
                else if (resCode >= 301 && resCode <= 308)
                {
                    // The redirect is followed only when the Server header equals the expected
                    // literal, compared without regard to case. A missing header gives null, which
                    // also fails with code 1.
                    String serverHeader = domainConn.getHeaderField("Server");
                    if (!"".equalsIgnoreCase(serverHeader))
                    {
                        throw new IESException(1);
                    }
                    // Location-Action chooses what handleRedirect does, and Location carries the
                    // path on the same address. The caller's domain is passed on so that a
                    // multi-domain V7 list can still be resolved in this same call.
                    String locationAction = domainConn.getHeaderField("Location-Action");
                    String locationPath = domainConn.getHeaderField("Location");
                    return handleRedirect(address, locationAction, locationPath, domain,dkey,remember);
                }
                else
                {
                    throw new IESException(1);
                }
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (SocketTimeoutException e1)
        {
            throw new IESException(2);
        } finally {
            if (null != domainConn) {
                domainConn.disconnect();
            }
        }
    }

    /**
     * Loads V7 connect info from the given auth path. On 200 it fills VpnSession with everything
     * the later V7 calls need; a redirect is followed through handleRedirect. It returns a
     * one-element list holding the domain that was used.
     */
    private List connectForV7(String address, String path, String dkey,String remember)
        throws IESException, MalformedURLException, IOException
    {
        String domain = "";
        // 小于0 说明是匿名连接 getinfo
        int index = path.indexOf("?domain=");
        // Example: "/client_getinfo.cgi?domain=staff" gives index 19, and the substring after the
        // 8-char marker is "staff". A path taken from domainPaths without this query leaves the
        // initial domain value in place.
        if (index > 0)
        {
            domain = path.substring(index + "?domain=".length());
        }
        String url = "" + address + path;
        HttpsURLConnection domainConn = null;
        try
        {
            Log.d("", url);
            Logger.saveDetailInfo(url);
            URL aurl = new URL(url);

            domainConn = crypto.openConnection(aurl,dkey,remember);
            if (null != domainConn)
            {
                domainConn.setDoOutput(false);
                domainConn.setDoInput(true);
                domainConn.setConnectTimeout(15000);
                domainConn.setReadTimeout(15000);
                domainConn.setRequestProperty("Connection","Keep-Alive");
                domainConn.setRequestProperty("User-Agent", "");
                domainConn.setInstanceFollowRedirects(false);
                domainConn.connect();
                int resCode = domainConn.getResponseCode();
                String rcs = domainConn.getResponseMessage();
                Log.d("", Integer.toString(resCode) + "  " + rcs);
                Logger.saveDetailInfo(Integer.toString(resCode) + "  " + rcs);

                // On 200 the gateway is recorded as version 7 together with the extracted domain.
                // The ConnectInfo parsed from the body supplies the login, logout and online
                // paths, the resources and the logout state that the login, isOnline and logout
                // methods read later.
                if (resCode == 200)
                {
                    VpnSession.setVpnVersion(7);
                    VpnSession.setDomain(domain);
                    Logger.writeLog("Save domain:"+ domain + " in SslVpnOperate.connectForV7().");
                    ConnectInfo connectInfo =
                        (ConnectInfo) VpnSession.parseXml(domainConn.getInputStream(),"",new ConnectInfoParser());
                    Log.d("", VpnSession.getExtInfo());

                    Logger.writeLog("Get connect info success.");
                    // A Set-Cookie from this response becomes the auth cookie that addCookieHeader
                    // attaches to the validation image, V7 login and SMS requests. It is stored
                    // whole, without trimming at ';'.
                    String cookie = domainConn.getHeaderField("Set-Cookie");
                    if((!TextUtils.isEmpty(cookie))){
                        VpnSession.setAuthCookie(cookie);
                    }
                    VpnSession.setLoginPath(connectInfo.getLoginPath());
                    VpnSession.setLogoutPath(connectInfo.getLogoutPath());
                    VpnSession.setOnlinePath(connectInfo.getOnlinePath());
                    VpnSession.setResources(connectInfo.getResources());
                    VpnSession.setWebResources(connectInfo.getWebResources());
                    VpnSession.setLogoutState(connectInfo.getLogoutState());
                    // extractHostName keeps only the part before the first '/'. The same value
                    // also becomes the Last host that logoutBeforeConn uses.
                    VpnSession.setHostAddress(extractHostName(address));
                    VpnSession.setLastHostAddress(extractHostName(address));

                    new Thread(new DomainRunnable(this,address)).run();
                    // The auth info flag is set only after all paths are stored. getValidateImage,
                    // loginForV7, sendSmsCode and loginForSms refuse to run until it is true.
                    VpnSession.setAuthInfoLoaded(true);
                    List req = new ArrayList();
                    req.add(domain);
                    return req;
                }
                else if (resCode >= 301 && resCode <= 308)
                {
                    // A redirect at this stage passes no domain. A GetDomainList answer with
                    // several domains therefore returns the names for the caller to choose from.
                    String locationAction = domainConn.getHeaderField("Location-Action");
                    String locationPath = domainConn.getHeaderField("Location");
                    return handleRedirect(address, locationAction, locationPath,null,dkey,remember);
                }
                else
                {
                    throw new IESException(1);
                }
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (SocketTimeoutException e)
        {
            throw new IESException(2);
        } finally {
            if (null != domainConn) {
                domainConn.disconnect();
            }
        }
    }

    /**
     * Downloads the validation image for a V7 login and decodes it into a Bitmap. It needs loaded
     * auth info (4008) and validation codes enabled on the gateway (4007). Any status other than
     * 200 gives code 4005, and a timeout gives code 2.
     */
    public Bitmap getValidateImage()
        throws IESException, IOException
    {
        ensureSdkInit();
        if (!VpnSession.isAuthInfoLoaded())
        {
            throw new IESException(4008);
        }
        if (!VpnSession.isVldCodeEnabled())
        {
            throw new IESException(4007);
        }
        String url = "" + VpnSession.getHostAddress() + VpnSession.getVldImagePath();
        HttpsURLConnection connection = null;
        Logger.saveDetailInfo("" + url);
        try
        {
            Log.d("", url);
            connection = crypto.openConnection(new URL(url),null,null);

            if (null != connection)
            {
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "");
                this.addCookieHeader(connection);
                connection.connect();
                int resCode = connection.getResponseCode();
                String rcs = connection.getResponseMessage();
                Log.d("", Integer.toString(resCode) + "  " + rcs);
                Logger.saveDetailInfo(Integer.toString(resCode) + "  " + rcs);
                if (200 == connection.getResponseCode())
                {
                    // Only a response that carries Set-Cookie stores a new auth cookie and sets
                    // vldImageReady. A 200 response without that header still returns the image,
                    // but leaves the flag as vpnConnect left it.
                    String cookie = connection.getHeaderField("Set-Cookie");
                    if(!TextUtils.isEmpty(cookie)){
                        VpnSession.setAuthCookie(cookie);
                        vldImageReady = true;
                    }
                }
                else
                {
                    throw new IESException(4005);
                }
                // Reads the body in 1024-byte chunks until read returns -1, so an image of any
                // size is collected. BitmapFactory.decodeByteArray returns null for bytes it
                // cannot decode, and that null is returned as it is.
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int count = 0;
                while (true)
                {
                    count = is.read(buff, 0, 1024);
                    if (-1 == count)
                    {
                        break;
                    }
                    baos.write(buff, 0, count);
                    baos.flush();
                }
                byte[] bitmapFactory = baos.toByteArray();
                Bitmap bm = BitmapFactory.decodeByteArray(bitmapFactory, 0, bitmapFactory.length);
                Logger.writeLog("Get vldimg success.");
                is.close();
                connection.disconnect();
                return bm;
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (SocketTimeoutException e1)
        {
            throw new IESException(2);
        }
    }

    /**
     * Convenience overload that passes null for dkey and remember.
     */
    public void loginForV7(String userName, String password, String dynamicPwd, String vldCode)
        throws IESException, IOException
    {
        loginForV7(userName,password,dynamicPwd,vldCode,null,null);
    }

    /**
     * Posts the V7 login form to the login path from the connect info, with the auth cookie
     * attached. On HTTP 200 it stores the trimmed session cookie and saves the credentials and
     * connection values. vpnConnect must have run first, and also getValidateImage when the
     * gateway uses validation codes.
     */
    public void loginForV7(String userName, String password,String dynamicPwd,String vldCode,String dkey,String remember)
        throws IESException, IOException
    {
        HttpsURLConnection loginConn = null;

        // The preconditions are checked in this order, each with its own code: user name (5),
        // stored user id (8), auth info loaded (4008), dynamic password present when required
        // (4010), validation image fetched (4011), validation code present (4009), not a V3
        // gateway (4003).
        if ((null == userName) || (userName.trim().equals("")))
        {
            throw new IESException(5);
        }

        ensureSdkInit();

        if (PortalPrefs.getUserId() != 0)
        {
            throw new IESException(8);
        }

        if (!VpnSession.isAuthInfoLoaded())
        {
            throw new IESException(4008);
        }

        if (VpnSession.isDynPwdEnabled() && TextUtils.isEmpty(dynamicPwd))
        {
            throw new IESException(4010);
        }

        // vldImageReady is cleared by every vpnConnect and set by getValidateImage. With
        // validation codes on, the call order must be vpnConnect, then getValidateImage, then this
        // login.
        if (VpnSession.isVldCodeEnabled() && !vldImageReady){
            throw new IESException(4011);
        }

        if (VpnSession.isVldCodeEnabled() && TextUtils.isEmpty(vldCode))
        {
            throw new IESException(4009);
        }

        if (isV3Device())
        {
            throw new IESException(4003);
        }

        String strUrl = "" + VpnSession.getHostAddress() + VpnSession.getLoginPath();
        Logger.saveDetailInfo("VPN V7 login request url is" + strUrl);
        try
        {
            Log.d("", strUrl);
            loginConn = crypto.openConnection(new URL(strUrl),dkey,remember);
            if (null != loginConn)
            {
                loginConn.setDoOutput(true);
                loginConn.setDoInput(true);
                // The timeouts are 100 seconds here, much longer than the 15 seconds used by the
                // connect requests.
                loginConn.setConnectTimeout(1000 * 100);
                loginConn.setReadTimeout(1000 * 100);
                loginConn.setRequestProperty("User-Agent", "");
                this.addCookieHeader(loginConn);
                loginConn.setInstanceFollowRedirects(true);
                loginConn.connect();

                PolicyConfig.assembleEmo(userName);

                char[] tmpEcch = password.toCharArray();

                // The device id is read from TelephonyManager. A null or blank id is replaced by
                // the fixed fallback, and encodeDeviceTag turns a blank id into an empty private
                // block.
                TelephonyManager tm = (TelephonyManager)  IESSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId;
                if (null == tm.getDeviceId() ||"".equals(tm.getDeviceId().trim())) {
                    deviceId = "";
                }else {
                    deviceId = tm.getDeviceId();
                }

                // The password is URL-encoded here, XML-escaped by wrapTag, and URL-encoded again
                // with the whole body. For example, "a b&c" first becomes "a+b%26c", and the
                // second pass turns that into "a%2Bb%2526c".
                String encPwd = URLEncoder.encode(password,"");

                StringBuilder request = new StringBuilder("<data>");
                request.append(wrapTag("username", userName));
                request.append(wrapTag("password", encPwd));
                request.append(wrapTag("", vldCode == null ? "": vldCode));
                request.append(wrapTag("dkey", dynamicPwd == null ? "" : dynamicPwd));
                request.append(wrapTag("language", VpnSession.isChineseLanguage() ? "":""));
                request.append(wrapTag("","Android"));
                request.append(wrapTag("macAddress", getMacAddress()));
                request.append("<private>").append(encodeDeviceTag(deviceId)).append("</private></data>");

                StringBuilder wholeRequest = new StringBuilder();
                wholeRequest.append("request=");
                wholeRequest.append(URLEncoder.encode(request.toString(),""));
                String content = wholeRequest.toString();
                byte[] postData = content.getBytes();
                loginConn.getOutputStream().write(postData,0,postData.length);
                loginConn.getOutputStream().flush();
                loginConn.getOutputStream().close();

                // The log copy masks the password and dynamic password but repeats the private
                // device block.
                StringBuffer logBuffer = new StringBuffer();
                logBuffer.append("<data>");
                logBuffer.append(wrapTag("username", userName));
                logBuffer.append(wrapTag("password", "******"));
                logBuffer.append(wrapTag("", vldCode));
                logBuffer.append(wrapTag("dkey", "******"));
                logBuffer.append(wrapTag("language", VpnSession.isChineseLanguage() ? "":""));
                logBuffer.append(wrapTag("","Android"));
                logBuffer.append(wrapTag("macAddress", getMacAddress()));
                logBuffer.append("<private>").append(encodeDeviceTag(deviceId)).append("</private></data>");
                Logger.saveDetailInfo(logBuffer.toString());

                int resCode = loginConn.getResponseCode();
                String rcs = loginConn.getResponseMessage();
                Log.d("", String.valueOf(resCode) + "  " + rcs);
                Logger.saveDetailInfo("login response " + resCode + ":" + rcs);

                // Only 200 continues, and its body goes through LoginResultParser; the method does
                // not use the returned value. Any other status gives code 4006 before any cookie
                // or credential is stored.
                if (resCode == HttpURLConnection.HTTP_OK)
                {
                    VpnSession.parseXml(loginConn.getInputStream(),"",new LoginResultParser());
                    Log.d("", VpnSession.getExtInfo());
                }
                else
                {
                    throw new IESException(4006);
                }

                // The trimmed cookie becomes both the current and the last cookie. dkey and
                // remember are saved so that the logout methods can open their connections with
                // the same values.
                String cookie = loginConn.getHeaderField("Set-Cookie");
                Logger.writeLog("[loginForV7]vpnuid from connnection: " + (null == cookie ? null : "******"));
                if (null != cookie)
                {
                    int index = cookie.indexOf(';');
                    if (index > 0)
                    {
                        cookie = cookie.substring(0,index);
                    }
                }
                VpnSession.setCookie(cookie);
                VpnSession.setLastCookie(cookie);
                VpnSession.saveUserName(userName);
                VpnSession.savePassword(password);
                VpnSession.saveDkey(dkey);
                VpnSession.saveRemember(remember);
                Logger.writeLog("Get login res success.");

                return;
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (SocketTimeoutException e1)
        {
            throw new IESException(2);
        }
        finally
        {
            if (null != loginConn)
            {
                loginConn.disconnect();
            }
        }
    }

    /**
     * Attaches the auth cookie from the getinfo or validation image response, not the session
     * cookie from login. Nothing is added while the auth cookie is empty, as it is right after
     * vpnConnect clears it.
     */
    private static void addCookieHeader(HttpURLConnection connection)
    {
        if (!TextUtils.isEmpty(VpnSession.getAuthCookie()))
        {
            connection.setRequestProperty("Cookie",VpnSession.getAuthCookie());
        }
    }

    /**
     * Asks the gateway whether the stored session is still valid. Without a stored cookie and host
     * it answers false without a request. V3 uses a fixed home path, and V7 uses the online path
     * from the connect info; a V7 session without that path also answers false.
     */
    public boolean isOnline()
        throws IESException, IOException
    {
        ensureSdkInit();
        String cookie = VpnSession.getCookie();
        String address = VpnSession.getHostAddress();
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(address))
        {
            return false;
        }
        String url;
        HttpsURLConnection onlineConn = null;
        // isV3Device throws 4008 when no version is stored, even if a cookie and host are present.
        if (isV3Device())
        {
            url = "" + address + "/svpn/vpnuser/home.cgi";
            Logger.saveDetailInfo("VPN V3 online request url is" + url);
        }
        else
        {
            String onlinePath = VpnSession.getOnlinePath();
            if (TextUtils.isEmpty(onlinePath))
            {
                return false;
            }
            url = "" + address + onlinePath;
            Logger.saveDetailInfo("VPN V7 online request url is" + url);
        }
        try
        {
            URL aurl = new URL(url);
            Log.d("", url);
            onlineConn = crypto.openConnection(aurl,null,null);
            if (null != onlineConn)
            {
                onlineConn.setDoOutput(false);
                onlineConn.setDoInput(true);
                onlineConn.setConnectTimeout(5 * 1000);
                onlineConn.setReadTimeout(15 * 1000);
                onlineConn.setRequestProperty("Connection", "Keep-Alive");
                onlineConn.setRequestProperty("Cookie", VpnSession.getCookie());
                onlineConn.connect();
                int resCode = onlineConn.getResponseCode();
                String rcs = onlineConn.getResponseMessage();
                Logger.saveDetailInfo("vpn online response " + resCode + ":" + rcs);
                Log.d("", Integer.toString(resCode) + "  " + rcs);
                // 200 means online, while 401 and 536 mean the session has ended. Any other status
                // gives code 1 rather than false.
                if (resCode == 200)
                {
                    return true;
                }
                if ((resCode == 401) || (resCode == 536))
                {
                    return false;
                }
                throw new IESException(1);
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (SocketTimeoutException e1)
        {
            Logger.saveDetailInfo(e1.toString());
            throw new IESException(2);
        }
        catch (IOException e1)
        {
            Log.d("", e1.toString());
            Logger.saveDetailInfo(e1.toString());
            // An IOException whose text contains "authentication" in any letter case counts as
            // offline. Other I/O errors reach the caller unchanged.
            if (e1.toString().toLowerCase(Locale.getDefault()).indexOf("authentication") != -1)
            {
                return false;
            }
            else
            {
                throw e1;
            }
        }
    }

    /**
     * Returns the part of the address before the first '/', so "gw:443/x" gives "gw:443". An
     * address without '/' is returned whole, and null gives the fixed fallback.
     */
    private static String extractHostName(String url)
    {
        if (null == url)
        {
            return "";
        }
        else
        {
            if (-1 == url.indexOf("/"))
            {
                return url;
            }
            else
            {
                return url.substring(0,url.indexOf("/"));
            }
        }
    }

    /**
     * Follows a V3 probe's redirect to a V7 gateway. A "Connection" action connects directly on
     * the given path. A "GetDomainList" action loads the domain map and then either connects or
     * returns the domain names for the caller to choose from.
     */
    private List handleRedirect(String address, String locationAction, String locationPath, String domain,String dkey,String remember)
        throws MalformedURLException, IESException, IOException
    {
        // Any action other than these two, or an empty Location, fails with code 4004 before
        // anything is stored.
        if ((!"Connection".equalsIgnoreCase(locationAction))
            && (!"GetDomainList".equalsIgnoreCase(locationAction)))
        {
            throw new IESException(4004);
        }

        if (TextUtils.isEmpty(locationPath))
        {
            throw new IESException(4004);
        }

        Logger.saveDetailInfo("redirect " + locationAction + " " + locationPath);
        Logger.saveDetailInfo("redirect domain is:" + domain);
        // An accepted redirect marks the gateway as version 7 before the follow-up request. If
        // that request fails, vpnConnect's catch blocks reset the version to 0.
        VpnSession.setVpnVersion(7);
        if ("Connection".equalsIgnoreCase(locationAction))
        {
            List domainList = connectForV7(address, locationPath,dkey,remember);
            return domainList;
        }
        else
        {
            // The map is kept in domainPaths, so a later vpnConnect for a chosen domain goes
            // straight to that domain's path. An empty or missing map falls back to the bare
            // getinfo path.
            domainPaths = fetchDomainInfoV7(address, locationPath,dkey,remember);
            if (domainPaths == null || domainPaths.isEmpty())
            {
                return connectForV7(address, "/client_getinfo.cgi", dkey,remember);
            }
            else if(domainPaths.size() == 1){
                Set<Map.Entry<String,String>> entries = domainPaths.entrySet();
                Iterator<Map.Entry<String,String>> iterator = entries.iterator();

                String authInfoPath = iterator.hasNext() ? iterator.next().getValue() : null;
                return connectForV7(address,authInfoPath,dkey,remember);
            }
            else if (domain != null && !domain.isEmpty())
            {
                // A named domain that is missing from the map is still tried through the query
                // form, so "staff" becomes "/client_getinfo.cgi?domain=staff".
                String authInfoPath =
                    (domainPaths != null && domainPaths.containsKey(domain)) ? ((String) domainPaths.get(domain))
                        : "/client_getinfo.cgi"
                            + (TextUtils.isEmpty(domain) ? "" : "?domain=" + domain);
                return connectForV7(address,authInfoPath,dkey,remember);
            }
            else
            {
                // When no domain is given and several are available, the names are returned
                // without connecting. The auth info flag is left unchanged, so the caller must
                // call vpnConnect again with one of these names.
                List<String> domainList = new ArrayList<String>();
                Set<Map.Entry<String,String>> entries = domainPaths.entrySet();
                for (Iterator<Map.Entry<String,String>> iterator = entries.iterator();
                    iterator.hasNext();)
                {
                    Map.Entry entry = iterator.next();
                    domainList.add((String) entry.getKey());
                }
                return domainList;
            }
        }
    }

    /**
     * 开启vpn
     * @param activity the activity which call VPN sdk
     * @param sdelegate the delegator to deliver vpn callback
     */
    public void prepareBuildSvpnTunnel(Activity activity, ISvpnDelegate sdelegate)
    {
        // Null arguments are only logged, and the method returns without notifying anyone.
        // Otherwise the activity and delegate are kept for onSdkActivityResult, and
        // VpnService.prepare chooses the path: an Intent means the user must approve the VPN, and
        // null means approval already exists.
        if(activity == null)
        {
            Logger.writeLog("SslVpnOperate prepareBuildSvpnTunnel: parameter activity is null");
            return;
        }
        if (sdelegate == null)
        {
            Logger.writeLog("SslVpnOperate prepareBuildSvpnTunnel: parameter delegate is null");
            return;
        }

        this.activity = activity;
        this.delegate = sdelegate;
        Intent intent = VpnService.prepare(activity);
        if(intent != null)
        {
            // Pop up vpn connection
            activity.startActivityForResult(intent, 8300);
            return;
        }
        // Passes request code 0, which onSdkActivityResult never reads.
        this.onSdkActivityResult(0, Activity.RESULT_OK, null);
    }
    /**
     * after calling start Activity, this callback must be called to start vpn service.
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public void onSdkActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only resultCode is examined. On approval the delegate gets 5 before SslVpnService is
        // started through the kept activity. On refusal, ActivityResultRunnable runs on a new
        // thread and the delegate gets 2.
        if (resultCode == Activity.RESULT_OK)
        {
            this.notifyDelegate(5);

            Intent intentService = new Intent(activity, SslVpnService.class);

            if(this.activity != null)
            {
                this.activity.startService(intentService);
            }
            else {
                Logger.writeLog("Sslvpnoperate onSdkActivityResult: mActivity is null");
            }
        }
        else
        {
            new Thread(new ActivityResultRunnable(this)).start();
            this.notifyDelegate(2);
        }
    }

    /**
     * 
     * @param sdelegate
     * @return false if sdelegate is null
     */
    public boolean setSvpnDelegate(ISvpnDelegate sdelegate)
    {
        // A null delegate is refused, and the previously set delegate stays in place.
        if (sdelegate == null)
        {
            return false;
        }
        this.delegate = sdelegate;
        return true;
    }

    /**
     * Drops the code when no delegate is set, so callbacks sent before prepareBuildSvpnTunnel or
     * setSvpnDelegate are lost.
     */
    final void notifyDelegate(int errcode)
    {
        if (this.delegate != null)
            this.delegate.svpnCallback(errcode);
    }

    /**
     * close vpn.
     * @param context
     */
    public void closeSvpnTunel(Context context)
    {
        // A null context is ignored. If the tunnel service is not running, the delegate gets 4 at
        // once. Otherwise a STOP_SERVER broadcast limited to this app's own package asks the
        // service to stop, and this method sends no callback itself.
        if(context == null)
        {
            return;
        }
        boolean isSvpnServiceAlive = IesNetUtil.isServiceRunning(context,"");
        if(isSvpnServiceAlive == false)
        {
            notifyDelegate(4);
            return;
        }
        Logger.writeLog("SsVpnOperate.closeSvpnTunel() will send close broadcast");
        Intent riseIntent = new Intent("com.inode.ies.vpnservice.action.STOP_SERVER");
        riseIntent.setPackage(context.getPackageName());
        context.sendBroadcast(riseIntent);
    }

    /**
     * vpn will set application allow or disallowed type with this function
     * @param bAllow:allow or disallowed
     * @param packageName: the package name you want to set the protect path
     * @throws IllegalArgumentException: if applications are already set with the other allow or disallow type
     */
    public void setAllowOrDisallowApp(boolean bAllow, String packageName)
            throws IllegalArgumentException
    {
        // The first package added while the set is empty fixes the mode stored in VpnSession.
        // Later packages must use the same mode, or IllegalArgumentException is thrown and nothing
        // is added; for example, (true, a) followed by (false, b) throws. Duplicates collapse in
        // the set, which is not saved here.
        if(this.allowedApps == null || this.allowedApps.isEmpty())
        {
            VpnSession.setAllowMode(bAllow);
        }
        else if(VpnSession.isAllowMode() != bAllow)
        {
            throw new IllegalArgumentException("already has another type, bAllow type is wrong.");
        }

        allowedApps.add(packageName);
        Logger.writeLog("Adding application name:" + packageName + ", bIsAllow=" + bAllow);
    }

    /**
     * apply a special application list whether it is Allowed or Disallowed
     * @param bAllow:allow or disallowed
     * @param packageNames: it is a name-list which vpn would set
     */
    public void setAllowOrDisallowAppImmediate(Context context,boolean bAllow, List packageNames,boolean isOnfailedList)
    {
        // Does nothing with a null context or below Lollipop. Otherwise it replaces the in-memory
        // package set when the mode or the set of names changed, asks a running tunnel to reload,
        // and records the new mode in every case.
        if(context == null){return;}

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return;
        }

        boolean vpnAllowType = VpnSession.isAllowMode();
        List preList;

        //若外部设置了此项,则需要把自身也加进去
        if(!packageNames.contains(context.getPackageName())){
            // The caller's list is modified in place, so it also contains the app's own package
            // after this call.
            packageNames.add(context.getPackageName());
        }

        //get previous package_names depending on vpnAllowType
        if(vpnAllowType)
        {
            preList = VpnSession.getAllowedAppList();
        }
        else
        {
            preList = VpnSession.getDisallowedAppList();
        }
        //如果已有的白名单列表/黑名单列表和新增列表完全一致，则不会重连vpn服务
        Logger.saveDetailInfo("vpnAllowType is "+vpnAllowType +" bAllow is "+bAllow +" storeApps is "+ preList.toString() +" packageNames is "+packageNames.toString());
        // Example: stored mode true with list [own, a], and a call (true, [a]) whose list became
        // [a, own] above, compare equal, so nothing is replaced. A call (true, [a, b]) differs, so
        // the set is replaced and a running tunnel gets RESET_CONFIG.
        if( (vpnAllowType != bAllow) || !(preList.containsAll(packageNames) && packageNames.containsAll(preList))){
            if(allowedApps == null)
            {
                allowedApps = new HashSet();
            }
            //清空白名单/黑名单列表
            allowedApps.clear();
            //重新设置白名单列表/黑名单列表
            for(String element:(List<String>)packageNames){
                allowedApps.add(element);
            }
            // Without a running tunnel only the in-memory set changes. Unlike
            // updateAllowOrDisallowApp, this method does not save the stored lists in VpnSession.
            if(IesNetUtil.isTunnelUp()){
                Logger.saveDetailInfo("the connect will change.isOnfailedList = " +isOnfailedList);
                Intent riseIntent = new Intent("com.inode.ies.vpnservice.action.RESET_CONFIG");
                riseIntent.setPackage(context.getPackageName());
                riseIntent.putExtra("isOnfailedList",isOnfailedList);
                context.sendBroadcast(riseIntent);
            }
        }
        //修改持久化标识
        VpnSession.setAllowMode(bAllow);
    }
    
    /**
     * replaces the allowed or disallowed application list and stores it
     *
     * @param bAllow
     * @param packageNames
     */
    public void updateAllowOrDisallowApp(Context context,boolean bAllow, List packageNames)
    {
        // 若外部设置了此项,则需要把自身也加进去
        if (!packageNames.contains(context.getPackageName()))
        {
            packageNames.add(context.getPackageName());
        }

        // Replaces the in-memory set with the given list and saves it under the stored list that
        // matches bAllow. No broadcast is sent, so a running tunnel is not reconfigured by this
        // call.
        Logger.writeLog("updateallowordisallapp ,packagename is: " + packageNames.toString());
        if (null == allowedApps)
        {
            allowedApps = new HashSet();
        }
        // 清空白名单/黑名单列表
        allowedApps.clear();
        // 重新设置白名单列表/黑名单列表
        for (String element : (List<String>)packageNames)
        {
            allowedApps.add(element);
        }

        // 修改持久化标识
        VpnSession.setAllowMode(bAllow);
        if (bAllow)
        {
            VpnSession.saveAllowedApps(allowedApps);
        }
        else
        {
            VpnSession.saveDisallowedApps(allowedApps);
        }
    }

    /**
     * When the in-memory set is missing or empty, it is replaced by the stored list for the
     * current mode. A non-empty set is returned as it is, even if the mode has changed since it
     * was filled.
     */
    final Set getAllowedApps()
    {
        if((allowedApps == null) || (allowedApps.isEmpty()))
        {
            if(VpnSession.isAllowMode())
            {
                allowedApps = VpnSession.getAllowedApps();
            }
            else
            {
                allowedApps = VpnSession.getDisallowedApps();
            }
        }
        return allowedApps;
    }

    /**
     * isSvpnServiceAlive treats a reconnect in progress as alive, as long as the service itself is
     * still running.
     */
    final void setReconnecting(boolean status)
    {
        isRecon = status;
    }

    public boolean getIfReconnecting()
    {
        return isRecon;
    }

    /**
     * True only when the service is running and either the tunnel interface exists or a reconnect
     * is in progress. A running service with no tunnel and no reconnect counts as down. Each of
     * the three checks is logged when it holds.
     */
    public boolean isSvpnServiceAlive(Context context)
    {
        boolean isServiceAlive = IesNetUtil.isServiceRunning(context,"");
        boolean isTunelUp = IesNetUtil.isTunnelUp();
        if(isServiceAlive){
            Logger.writeLog("isSvpnServiceAlive: S is alive.");
        }
        if(isTunelUp){
            Logger.writeLog("isSvpnServiceAlive: Virtual card is exist.");
        }
        if(isRecon){
            Logger.writeLog("isSvpnServiceAlive: VPN is reconnecting.");
        }
        return ((isServiceAlive && (isTunelUp || isRecon))? true :false);

    }

    /**
     * Builds two tag-length-value blocks and Base64-encodes them together. The length byte counts
     * the 2-byte header, so a 15-byte id gives {0x5a, 17} followed by the id, 17 bytes in all. A
     * public block of N bytes follows as {0x01, N+2}. A block of 254 or more bytes wraps the
     * length byte, since 256 is stored as 0.
     */
    private static String encodeDeviceTag(String deviceId){
        String encPri = "";
        if (deviceId == null || "".equals(deviceId.trim())) {
            return encPri;
        }
        //private
        byte[] deviceDesPri = deviceId.getBytes();
        byte[] deviceBTlvPri = {0x5a,(byte)(deviceDesPri.length+2)};
        byte[] deviceTlvPri = new byte[deviceDesPri.length+2];
        System.arraycopy(deviceBTlvPri,0,deviceTlvPri,0,2);
        System.arraycopy(deviceDesPri,0,deviceTlvPri,2,deviceDesPri.length);
        byte[] deviceDesPub = IesNetUtil.buildRequestBlock();
        byte[] deviceBTlvPub = new byte[deviceDesPub.length+2];
        deviceBTlvPub[0] = 0x01;
        deviceBTlvPub[1] = (byte)(deviceDesPub.length+2);
        System.arraycopy(deviceDesPub,0,deviceBTlvPub,2,deviceDesPub.length);
        byte[] deviceDes = new byte[deviceTlvPri.length + deviceBTlvPub.length];
        System.arraycopy(deviceTlvPri,0,deviceDes,0,deviceTlvPri.length);
        System.arraycopy(deviceBTlvPub,0,deviceDes,deviceTlvPri.length,deviceBTlvPub.length);
        encPri = new String(Base64.encode(deviceDes));
        return encPri;
    }

    /**
     * Requests an SMS challenge for the user by posting a login form with empty password and
     * dynamic password fields to the V7 login path. The value parsed from the 200 response is
     * stored with setSmsMd5 for loginForSms, which depends on it. It has the same preconditions
     * and codes as loginForV7, apart from the validation code checks.
     */
    public void sendSmsCode(String userName)
        throws IESException, IOException
    {
        if ((null == userName) || (userName.trim().equals("")))
        {
            throw new IESException(5);
        }

        ensureSdkInit();

        if (PortalPrefs.getUserId() != 0)
        {
            throw new IESException(8);
        }

        if (!VpnSession.isAuthInfoLoaded())
        {
            throw new IESException(4008);
        }

        if (isV3Device())
        {
            throw new IESException(4003);
        }

        String strUrl = "" + VpnSession.getHostAddress() + VpnSession.getLoginPath();
        Logger.saveDetailInfo("VPN challenge request url is" + strUrl);
        HttpsURLConnection conn = null;
        try
        {
            Log.d("", strUrl);
            conn = crypto.openConnection(new URL(strUrl),null,null);
            if (null != conn)
            {
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setConnectTimeout(1000 * 60);
                conn.setReadTimeout(1000 * 60);
                conn.setRequestProperty("User-Agent", "");
                this.addCookieHeader(conn);
                conn.setInstanceFollowRedirects(true);
                conn.connect();

                String encPwd = URLEncoder.encode("","");

                StringBuilder request = new StringBuilder("<data>");
                request.append(wrapTag("username", userName));
                request.append(wrapTag("password", encPwd));
                request.append(wrapTag("", ""));
                request.append(wrapTag("dkey", ""));
                request.append(wrapTag("language", VpnSession.isChineseLanguage() ? "":""));
                request.append(wrapTag("","Android"));
                request.append("<private></private>");
                request.append("</data>");

                StringBuilder wholeRequest = new StringBuilder();
                wholeRequest.append("request=");
                wholeRequest.append(URLEncoder.encode(request.toString(),""));
                String content = wholeRequest.toString();
                byte[] postData = content.getBytes();
                conn.getOutputStream().write(postData,0,postData.length);
                conn.getOutputStream().flush();
                conn.getOutputStream().close();

                StringBuffer logBuffer = new StringBuffer();
                logBuffer.append("<data>");
                logBuffer.append(wrapTag("username", userName));
                logBuffer.append(wrapTag("password", "******"));
                logBuffer.append(wrapTag("", null));
                logBuffer.append(wrapTag("dkey", "******"));
                logBuffer.append(wrapTag("language", VpnSession.isChineseLanguage() ? "":""));
                logBuffer.append(wrapTag("","Android"));
                logBuffer.append("<private>").append("</private></data>");
                Logger.saveDetailInfo(logBuffer.toString());

                int resCode = conn.getResponseCode();
                String rcs = conn.getResponseMessage();
                Log.d("", String.valueOf(resCode) + "  " + rcs);
                Logger.saveDetailInfo("login response " + resCode + ":" + rcs);

                if (resCode == HttpURLConnection.HTTP_OK)
                {
                    // Only a 200 response stores the challenge value; any other status gives code
                    // 4006 and leaves the earlier value in place.
                    String smsMd5 = (String)VpnSession.parseXml(conn.getInputStream(),"",new SmsChallengeParser());
                    VpnSession.setSmsMd5(smsMd5);
                }
                else
                {
                    throw new IESException(4006);
                }

                // The trimmed cookie replaces the session cookie, but unlike in loginForV7 the
                // last cookie is left unchanged.
                String cookie = conn.getHeaderField("Set-Cookie");
                if (null != cookie)
                {
                    int index = cookie.indexOf(';');
                    if (index > 0)
                    {
                        cookie = cookie.substring(0,index);
                    }
                }
                VpnSession.setCookie(cookie);
                Logger.writeLog("Get login res success.");

                return;
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (SocketTimeoutException e1)
        {
            throw new IESException(2);
        }
    }

    /**
     * Completes an SMS login on the fixed challenge path and needs the value stored by an earlier
     * sendSmsCode. The password, that value and the SMS code are each sent with a length prefix
     * inside the password element. On 200 only the session cookie is stored; credentials, dkey and
     * remember are not saved.
     */
    public void loginForSms(String userName, String password, String smsCode)
        throws IESException, IOException
    {
        HttpsURLConnection loginConn = null;

        if ((null == userName) || (userName.trim().equals("")))
        {
            throw new IESException(5);
        }

        if ((null == password) || (password.trim().equals("")))
        {
            throw new IESException(6);
        }

        ensureSdkInit();

        if (PortalPrefs.getUserId() != 0)
        {
            throw new IESException(8);
        }

        if (!VpnSession.isAuthInfoLoaded())
        {
            throw new IESException(4008);
        }

        if (VpnSession.isVldCodeEnabled() && !vldImageReady){
            throw new IESException(4011);
        }

        if (isV3Device())
        {
            throw new IESException(4003);
        }

        String strUrl = "" + VpnSession.getHostAddress() + "/_xml/login_challenge.cgi";

        Logger.saveDetailInfo("VPN V7 login request url is" + strUrl);
        try
        {
            Log.d("", strUrl);
            loginConn = crypto.openConnection(new URL(strUrl),null,null);
            if (null != loginConn)
            {
                loginConn.setDoOutput(true);
                loginConn.setDoInput(true);
                loginConn.setConnectTimeout(1000 * 100);
                loginConn.setReadTimeout(1000 * 100);
                loginConn.setRequestProperty("User-Agent", "");
                this.addCookieHeader(loginConn);
                loginConn.setInstanceFollowRedirects(true);
                loginConn.connect();

                String smsMd5 = VpnSession.getSmsMd5();
                Logger.saveDetailInfo("password is ******, smsCode is ******, smsMd5 is ******");
                StringBuffer buffer = new StringBuffer();
                buffer.append("");
                // Each field is written as '%' plus bytesToHex of one byte holding its length plus
                // 2, followed by the raw text. A 6-char password gives the byte 8, and a length of
                // 254 or more wraps, since 256 becomes 0.
                buffer.append("%" + IesNetUtil.bytesToHex((new byte[]{(byte)(password.length()+2)})));
                buffer.append(password);

                Logger.saveDetailInfo("build pwd is ******");

                buffer.append("");
                buffer.append("%" + IesNetUtil.bytesToHex((new byte[]{(byte)(smsMd5.length()+2)})));
                buffer.append(smsMd5);

                Logger.saveDetailInfo("build pwd is ******");

                buffer.append("");
                buffer.append("%" + IesNetUtil.bytesToHex((new byte[]{(byte)(smsCode.length()+2)})));
                buffer.append(smsCode);

                Logger.saveDetailInfo("build pwd is ******");

                String encPwd = "";
                StringBuilder request = new StringBuilder("");
                request.append(wrapTag("username", userName));
                request.append(wrapTag("type", ""));
                request.append(wrapTag("code", smsCode));
                request.append("<password>");
                // Only the XML around the password is URL-encoded. The length-prefixed buffer is
                // inserted unencoded between the two encoded parts, so each '%' with its hex
                // digits reads as a percent-escape in the form body.
                encPwd = URLEncoder.encode(request.toString(),"");
                encPwd += buffer.toString();
                request = new StringBuilder();
                request.append("</password>");
                request.append(wrapTag("",""));
                request.append(wrapTag("language", VpnSession.isChineseLanguage() ? "":""));
                request.append(wrapTag("","Android"));
                request.append(wrapTag("macAddress", crypto.getMacAddress(IESSDK.getContext())));
                request.append("<private></private>");
                request.append("</data>");
                encPwd += URLEncoder.encode(request.toString(),"");

                Logger.saveDetailInfo("data is ******");
                Logger.saveDetailInfo("decode is ******");

                StringBuilder wholeRequest = new StringBuilder();
                wholeRequest.append("request=");
                wholeRequest.append(encPwd);

                String content = wholeRequest.toString();
                byte[] postData = content.getBytes();
                loginConn.getOutputStream().write(postData,0,postData.length);
                loginConn.getOutputStream().flush();
                loginConn.getOutputStream().close();

                StringBuffer logBuffer = new StringBuffer();
                logBuffer.append("<data>");
                logBuffer.append(wrapTag("username", userName));
                logBuffer.append(wrapTag("type", ""));
                logBuffer.append(wrapTag("code", "******"));
                logBuffer.append(wrapTag("password", "******"));
                logBuffer.append(wrapTag("", ""));
                logBuffer.append(wrapTag("language", VpnSession.isChineseLanguage() ? "":""));
                logBuffer.append(wrapTag("","Android"));
                logBuffer.append(wrapTag("macAddress", crypto.getMacAddress(IESSDK.getContext())));
                logBuffer.append("<private>").append("</private></data>");
                Logger.saveDetailInfo(logBuffer.toString());

                int resCode = loginConn.getResponseCode();
                String rcs = loginConn.getResponseMessage();
                Log.d("", String.valueOf(resCode) + "  " + rcs);
                Logger.saveDetailInfo("sms login response " + resCode + ":" + rcs);

                if (resCode == HttpURLConnection.HTTP_OK)
                {
                    VpnSession.parseXml(loginConn.getInputStream(),"",new LoginResultParser());
                    Log.d("", VpnSession.getExtInfo());
                }
                else
                {
                    // A status other than 200 gives code 4006 and leaves the session cookie
                    // unchanged.
                    throw new IESException(4006);
                }

                String cookie = loginConn.getHeaderField("Set-Cookie");
                if (null != cookie)
                {
                    int index = cookie.indexOf(';');
                    if (index > 0)
                    {
                        cookie = cookie.substring(0,index);
                    }
                }
                // Only the current cookie is replaced; the last cookie used by logoutBeforeConn
                // keeps its previous value.
                VpnSession.setCookie(cookie);
                Logger.writeLog("Get sms login res success.");

                return;
            }
            else
            {
                throw new IESException(1);
            }
        }
        catch (SocketTimeoutException e1)
        {
            throw new IESException(2);
        }
    }

    final boolean isLoggedOut()
    {
        return loggedOut;
    }

    /**
     * Gives the same answer as isLoggedOut.
     */
    final boolean canRelogin()
    {
        return isLoggedOut();
    }

    final void setVpnConnected(boolean status)
    {
        markLoggedOut(status);
    }

    /**
     * Returns the same set object that getAllowedApps returns, with its reload-when-empty
     * behaviour, typed as package name strings.
     */
    final Set<String> getVpnApps()
    {
        return (Set<String>) getAllowedApps();
    }

    final void markLoggedOut(boolean status){
        loggedOut = true;
    }

    /**
     * The value is read back by package code through isReconnectOnForceOffline, and it is true
     * until this method changes it.
     */
    public void setIfReconnectWhileForceOffline(boolean ifReconnInForceOffline)
    {
        isReconnectWhenForceOffline = ifReconnInForceOffline;
    }

    final boolean isReconnectOnForceOffline(){
        return isReconnectWhenForceOffline;
    }
}
