/*
 * Holds the body of a push request: an enterprise id, the target login ids, several app identity
 * fields, a sign, and the events to deliver. Every field is private behind a plain getter and
 * setter pair, so a property-based JSON serializer reads the fields through the getters.
 */
package com.obvivex.appnest.document.net.share;

import java.util.Arrays;

/**
 * 消息推送接口的请求体（共享文件后通知被共享人）
 */
public class NSSendMsgReqInfo {
    private String ecid;
    private String[] loginids;
    private String appid;
    private String appidios;
    private String appname;
    private String apptype;
    private String appkey;
    private String sign;
    private NSSendMsgReqInfo_events[] events;

    public String getEcid() { return ecid; }
    public void setEcid(String ecid) { this.ecid = ecid; }
    public String[] getLoginids() { return loginids; }
    public void setLoginids(String[] loginids) { this.loginids = loginids; }
    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getAppidios() { return appidios; }
    public void setAppidios(String appidios) { this.appidios = appidios; }
    public String getAppname() { return appname; }
    public void setAppname(String appname) { this.appname = appname; }
    public String getApptype() { return apptype; }
    public void setApptype(String apptype) { this.apptype = apptype; }
    public String getAppkey() { return appkey; }
    public void setAppkey(String appkey) { this.appkey = appkey; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public NSSendMsgReqInfo_events[] getEvents() { return events; }
    public void setEvents(NSSendMsgReqInfo_events[] events) { this.events = events; }

    @Override
    public String toString() {
        // Arrays.toString prints each element, using each event's own toString, and prints a null
        // array as null.
        return "{ecid=" + ecid + ", loginids=" + Arrays.toString(loginids) + ", appid=" + appid
                + ", appname=" + appname + ", apptype=" + apptype + ", appkey=" + appkey
                + ", sign=" + sign + ", events=" + Arrays.toString(events) + "}";
    }
}
