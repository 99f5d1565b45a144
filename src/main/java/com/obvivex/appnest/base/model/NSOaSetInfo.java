/*
 * Stores a connection and preference profile: server ip, port and ecid, optional VPN and
 * document-server settings, plus notification, language and debug switches. Two copy methods merge
 * another instance's server settings into this one, group by group, and an empty source value
 * leaves the current one untouched. getMarkId joins the server fields into one key. The class is
 * Serializable, so a profile can be persisted or passed around whole.
 */
package com.obvivex.appnest.base.model;

import com.obvivex.appnest.permissionsdk.util.NSStringUtils;

import java.io.Serializable;

public class NSOaSetInfo implements Serializable {
    private String appnest_orgname;
    private String ip;
    private int port;
    private String ecid;
    private String vpnIp;
    private String vpnAccount;
    private String vpnPwd;
    private boolean qmxcVpnEnable;
    private String bindPhoneNumber;
    /**
     * These defaults differ from Java's: language "cn", with sound, vibration, push and uemEnable
     * on; every other flag starts false and all four push time fields start at 0.
     */
    private String language = "cn";
    private boolean isVoice = true;
    private boolean isVibration = true;
    private boolean isPush = true;
    private boolean isPushAvoid;
    /**
     * Hours and minutes are stored as given, with no range check in this class.
     */
    private int pushStartHour;
    private int pushStartMinute;
    private int pushEndHour;
    private int pushEndMinute;
    private boolean noCAUser = false;
    private boolean uemEnable = true;
    private boolean isDevelop = false;
    private boolean isWebViewDebug = false;
    private String yspDocServerIp;

    /**
     * Overloads rather than overrides Object.clone, since it takes an argument and returns
     * nothing. Only the ip is guarded; port and ecid are always copied, so a source with ip "",
     * port 8080 and ecid "e1" keeps this ip but takes 8080 and "e1". A null argument throws
     * NullPointerException.
     */
    public void clone(NSOaSetInfo nsOaSetInfo) {
        if (NSStringUtils.isNotEmpty(nsOaSetInfo.getIp())) {
            this.setIp(nsOaSetInfo.getIp());
        }
        this.setPort(nsOaSetInfo.getPort());
        this.setEcid(nsOaSetInfo.getEcid());
    }

    /**
     * Copies three groups, each gated on its first field being non-empty: ip with port and ecid,
     * then vpnIp with password and account, then the document-server ip. A gate that opens copies
     * the rest of its group even if those values are empty or null, and a closed gate leaves the
     * whole group as it was.
     */
    public void copyEdnSettings(NSOaSetInfo nsOaSetInfo) {
        if (NSStringUtils.isNotEmpty(nsOaSetInfo.getIp())) {
            this.setIp(nsOaSetInfo.getIp());
            this.setPort(nsOaSetInfo.getPort());
            this.setEcid(nsOaSetInfo.getEcid());
        }
        if (NSStringUtils.isNotEmpty(nsOaSetInfo.getVpnIp())) {
            this.setVpnIp(nsOaSetInfo.getVpnIp());
            this.setVpnPwd(nsOaSetInfo.getVpnPwd());
            this.setVpnAccount(nsOaSetInfo.getVpnAccount());
        }
        if (NSStringUtils.isNotEmpty(nsOaSetInfo.getYspDocServerIp())) {
            this.setYspDocServerIp(nsOaSetInfo.getYspDocServerIp());
        }
    }

    public void setUemEnable(boolean uemEnable) {
        this.uemEnable = uemEnable;
    }

    public String getAppnest_orgname() {
        return appnest_orgname;
    }

    public void setAppnest_orgname(String appnest_orgname) {
        this.appnest_orgname = appnest_orgname;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setIp(String Ip) {
        ip = Ip;
    }

    public String getIp() {
        return ip;
    }

    public void setPort(int Port) {
        port = Port;
    }

    public int getPort() {
        return port;
    }

    public void setEcid(String Ecid) {
        ecid = Ecid;
    }

    public String getEcid() {
        return ecid;
    }

    /**
     * Plain string concatenation with no separator; e.g. ip "host", port 80 and ecid "e1" give
     * "host80e1", and a null ip or ecid appears as the text "null".
     */
    public String getMarkId() {
        return ip + port + ecid;
    }

    public boolean isQmxcVpnEnable() {
        return qmxcVpnEnable;
    }

    public void setQmxcVpnEnable(boolean qmxcVpnEnable) {
        this.qmxcVpnEnable = qmxcVpnEnable;
    }

    public String getVpnIp() {
        return vpnIp;
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public String getVpnAccount() {
        return vpnAccount;
    }

    public void setVpnAccount(String vpnAccount) {
        this.vpnAccount = vpnAccount;
    }

    public String getVpnPwd() {
        return vpnPwd;
    }

    public void setVpnPwd(String vpnPwd) {
        this.vpnPwd = vpnPwd;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }

    public boolean isVibration() {
        return isVibration;
    }

    public void setVibration(boolean vibration) {
        isVibration = vibration;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean push) {
        isPush = push;
    }

    public boolean isPushAvoid() {
        return isPushAvoid;
    }

    public void setPushAvoid(boolean pushAvoid) {
        isPushAvoid = pushAvoid;
    }

    public int getPushStartHour() {
        return pushStartHour;
    }

    public void setPushStartHour(int pushStartHour) {
        this.pushStartHour = pushStartHour;
    }

    public int getPushStartMinute() {
        return pushStartMinute;
    }

    public void setPushStartMinute(int pushStartMinute) {
        this.pushStartMinute = pushStartMinute;
    }

    public int getPushEndHour() {
        return pushEndHour;
    }

    public void setPushEndHour(int pushEndHour) {
        this.pushEndHour = pushEndHour;
    }

    public int getPushEndMinute() {
        return pushEndMinute;
    }

    public void setPushEndMinute(int pushEndMinute) {
        this.pushEndMinute = pushEndMinute;
    }

    public boolean isDevelop() {
        return isDevelop;
    }

    public void setDevelop(boolean develop) {
        isDevelop = develop;
    }

    public boolean isWebViewDebug() {
        return isWebViewDebug;
    }

    public void setWebViewDebug(boolean WebViewDebug) {
        isWebViewDebug = WebViewDebug;
    }

    public String getBindPhoneNumber() {
        return bindPhoneNumber;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }

    public boolean isNoCAUser(){
        return noCAUser;
    }
    public void setNoCAUser(boolean noCA){
        noCAUser = noCA;
    }

    public boolean isUemEnable() {
        return uemEnable;
    }

    public String getYspDocServerIp() {
        return yspDocServerIp;
    }

    public void setYspDocServerIp(String yspDocServerIp) {
        this.yspDocServerIp = yspDocServerIp;
    }
}
