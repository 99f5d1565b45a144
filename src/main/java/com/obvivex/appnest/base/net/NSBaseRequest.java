/*
 * Base for HTTP calls built on OkGo. A subclass passes its event code to the constructor, sets the
 * URL, mMethod and httpMethod, then calls getRequest, which builds a new request, refills the
 * shared header map and attaches it. Every request is tagged with this object, so cancelRequest
 * reaches all of them. setUrl must come first, because setHeader calls endsWith on the URL and a
 * null URL throws NullPointerException.
 */
package com.obvivex.appnest.base.net;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.net.okgo.OkGo;
import com.obvivex.appnest.net.okgo.model.HttpHeaders;
import com.obvivex.appnest.net.okgo.request.base.Request;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;

/**
 * 这个类是所有请求数据网络请求的基类，也可以成为所有请求的基类
 */
public abstract class NSBaseRequest extends NSBaseRequestConstant {

    //portUrl 是8306/tas/message
    public String portUrl = "8306/tas/message";
    public String downloadPath;

    public String downloadFileName;
    //定义eventType 标识的是接口回调
    protected int eventType;

    protected Request mRequest;
    protected String mUrl;
    //当前调用的接口名，作为Appnest_Method头部发送
    protected String mMethod;

    public NSBaseRequest(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Passes the current mBaseUrl to getDomainBaseUrl and stores the result back, so a second call
     * converts the previous result, not the value first read from NSConstants.
     */
    public String getBaseUrl() {
        mBaseUrl = NSSDKApplication.getDomainBaseUrl(mBaseUrl);
        return mBaseUrl;
    }
    /**
     * Same body and same field as getBaseUrl, so both return the same value.
     */
    public String getBaseUrl_xy() {
        mBaseUrl = NSSDKApplication.getDomainBaseUrl(mBaseUrl);
        return mBaseUrl;
    }

    public String getNormalBaseUrl(){
        mNormalBaseUrl = NSSDKApplication.getDomainBaseUrl(mNormalBaseUrl);
        return mNormalBaseUrl;
    }

    public int getEventType() {
        return eventType;
    }

    public NSBaseRequestConstant.HttpRequestMethod getHttpMethod() {
        return httpMethod;
    }

    /**
     * Set this before getRequest; initRequest reads httpMethod only at that moment.
     */
    public void setHttpMethod(NSBaseRequestConstant.HttpRequestMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    /*
     * request中可以需要设置url，我们将url与request在一个方法中关联
     */
    protected String getUrl() {
        return mUrl;
    }

    protected void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Each call builds a new request and refills the headers, so the current session id and
     * language are what get sent.
     */
    protected Request getRequest() {
        mRequest = initRequest();
        setHeader();
        mRequest.headers(mHeaders);
        return mRequest;
    }

    private void setHeader() {

        // Clearing first drops headers left from an earlier call; for example, a session id sent
        // before but empty now leaves no stale Appnest_Sessionid.
        mHeaders.clear();
        // A URL ending in "8306/tas/message" gets NSConstants.getBaseHostUrl_xy() as Host; every
        // other URL gets getBaseHostUrl().
        if(getUrl().endsWith(portUrl)){
            mHeaders.put("Host", NSConstants.getBaseHostUrl_xy());
        }else{
            mHeaders.put("Host", NSConstants.getBaseHostUrl());
        }

        mHeaders.put("User-Agent", "AppNest-Android");
        mHeaders.put("Connection", "keep-alive");
        mHeaders.put("Appnest_Version", HttpHeaders.HEAD_KEY_APPNEST_VERSION_VALUE);
        // 可根据 oa配置url进行动态设置语言
        if(NSGlobal.getInstance().getOaSetInfo().getLanguage().equals("cn")){
            // "cn" sends "0" and "en" sends "1"; any other language sends no Appnest_Language
            // header, since the map was cleared above.
            mHeaders.put("Appnest_Language", "0");
            //简体
        }else if(NSGlobal.getInstance().getOaSetInfo().getLanguage().equals("en")){
            //英文
            mHeaders.put("Appnest_Language", "1");
        }
        mHeaders.put("Appnest_Method", mMethod);//当前调用的接口名

        //设置sessionID，通过头部添加SESSIONID
        String sessionID = NSAppPreferences.getInstance().getSessionId();
        // Sent only when areNotEmpty accepts the stored session id.
        if(NSStringUtils.areNotEmpty(sessionID)){
            mHeaders.put("Appnest_Sessionid", sessionID);
        }
        // The hook runs last, so a subclass can add headers or overwrite any set above.
        setHttpHeaders(mHeaders);
    }

    protected void setHttpHeaders(HttpHeaders mHeaders) {

    }

    /**
     * POST and MULTPOST both build a post request, DOWNLOAD builds a get, PATH builds a patch, and
     * the final else falls back to get, which also covers a null httpMethod.
     */
    private Request initRequest() {
        if (httpMethod == HttpRequestMethod.GET) {
            return OkGo.<String>get(getUrl()).tag(this);
        } else if (httpMethod == HttpRequestMethod.HEAD) {
            return OkGo.<String>head(getUrl()).tag(this);
        } else if (httpMethod == HttpRequestMethod.OPTIONS) {
            return OkGo.<String>options(getUrl()).tag(this);
        } else if (httpMethod == HttpRequestMethod.PUT) {
            return OkGo.<String>put(getUrl()).tag(this);
        } else if (httpMethod == HttpRequestMethod.DELETE) {
            return OkGo.<String>delete(getUrl()).tag(this);
        } else if (httpMethod == HttpRequestMethod.PATH) {
            return OkGo.<String>patch(getUrl()).tag(this);
        } else if (httpMethod == HttpRequestMethod.TRACE) {
            return OkGo.<String>trace(getUrl()).tag(this);
        } else if (httpMethod == HttpRequestMethod.POST) {
            return OkGo.<String>post(getUrl()).tag(this);
        } else if (httpMethod == HttpRequestMethod.MULTPOST) {
            return OkGo.<String>post(getUrl()).tag(this);
        }else if (httpMethod == HttpRequestMethod.DOWNLOAD) {
            return OkGo.<String>get(getUrl()).tag(this);
        }else if (httpMethod == HttpRequestMethod.UPLOAD) {
            return OkGo.<String>upload(getUrl()).tag(this);
        }else {
            return OkGo.<String>get(getUrl()).tag(this);
        }
    }

    /**
     * Cancels by tag, so it stops every request this object built, not only the latest one.
     */
    public void cancelRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
