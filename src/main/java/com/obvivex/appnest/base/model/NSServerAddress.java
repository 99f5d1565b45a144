/*
 * Holds the push (HTTP and TCP), IM, mail and audio/video service addresses, read from JSON under
 * lowercase keys. Setters store the raw string, while every getter passes it through
 * NSSDKApplication.getDomainBaseUrl before returning. Callers, and fastjson when it serializes
 * through the getters, therefore get the resolved form rather than the stored value.
 */
package com.obvivex.appnest.base.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.application.NSSDKApplication;

/**
 * 服务器地址集合
 */
public class NSServerAddress {
    /**默认的推送服务地址（HTTP协议)*/
    @JSONField(name = "pnsurl")
    private String pnsUrl;
    /**默认的推送服务地址(TCP)*/
    @JSONField(name = "pnstcpurl")
    private String pnsTcpUrl;
    /**默认的IM服务地址 */
    @JSONField(name = "imurl")
    private String imUrl;
    /**默认的邮件服务地址   */
    @JSONField(name = "mailurl")
    private String mailUrl;
    /**默认的音视频会议服务地址   */
    @JSONField(name = "avurl")
    private String avUrl;

    /**
     * The conversion runs again on each call, so the result reflects whatever getDomainBaseUrl
     * returns at that moment. How a null stored address is handled is decided inside that method.
     */
    public String getPnsUrl() {
        return NSSDKApplication.getDomainBaseUrl(pnsUrl);
    }

    public void setPnsUrl(String pnsUrl) {
        this.pnsUrl = pnsUrl;
    }

    public String getPnsTcpUrl() {
        return NSSDKApplication.getDomainBaseUrl(pnsTcpUrl);
    }

    public void setPnsTcpUrl(String pnsTcpUrl) {
        this.pnsTcpUrl = pnsTcpUrl;
    }

    public String getImUrl() {
        return NSSDKApplication.getDomainBaseUrl(imUrl);
    }

    public void setImUrl(String imUrl) {
        this.imUrl = imUrl;
    }

    public String getMailUrl() {
        return NSSDKApplication.getDomainBaseUrl(mailUrl);
    }

    public void setMailUrl(String mailUrl) {
        this.mailUrl = mailUrl;
    }

    public String getAvUrl() {
        return NSSDKApplication.getDomainBaseUrl(avUrl);
    }

    public void setAvUrl(String avUrl) {
        this.avUrl = avUrl;
    }
}
