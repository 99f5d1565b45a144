/*
 * Plain holder for login results: a login response, an identify-code response and a base bean.
 * Each field starts as null and has a getter and setter with no checks.
 */
package com.obvivex.appnest.base.mvp.bean;

import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeRspInfo;
import com.obvivex.appnest.base.net.login.rsp.NSLoginRsp;

/**
 *
 * 登录中的bean
 */
public class NSLoginBean {
    private NSLoginRsp oRsp;
    private NSGetIdentifyCodeRspInfo nsGetIdentifyCodeRspInfo;
    private NSBaseBean baseBean;

    /**
     * The accessor names keep the field name as it is, so the pair is getoRsp and setoRsp.
     */
    public NSLoginRsp getoRsp() {
        return oRsp;
    }

    public void setoRsp(NSLoginRsp oRsp) {
        this.oRsp = oRsp;
    }

    public NSGetIdentifyCodeRspInfo getNsGetIdentifyCodeRspInfo() {
        return nsGetIdentifyCodeRspInfo;
    }

    public void setNsGetIdentifyCodeRspInfo(NSGetIdentifyCodeRspInfo nsGetIdentifyCodeRspInfo) {
        this.nsGetIdentifyCodeRspInfo = nsGetIdentifyCodeRspInfo;
    }

    public NSBaseBean getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(NSBaseBean baseBean) {
        this.baseBean = baseBean;
    }
}
