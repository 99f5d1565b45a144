/*
 * Holds the circle list reply as fastjson fills it from the message body: the JSON keys concerns
 * and recommends each become a list of NSCircleInfo. A key missing from the reply leaves its list
 * null, so readers check for null before iterating.
 */
package com.obvivex.appnest.base.net.concernlist.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.entity.NSCircleInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the circle list request: the circles the user follows and the recommended ones.
 */
public class NSConcernListRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "concerns")
    private List<NSCircleInfo> concerns;
    @JSONField(name = "recommends")
    private List<NSCircleInfo> recommends;

    public List<NSCircleInfo> getConcerns() {
        return concerns;
    }

    public void setConcerns(List<NSCircleInfo> concerns) {
        this.concerns = concerns;
    }

    public List<NSCircleInfo> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<NSCircleInfo> recommends) {
        this.recommends = recommends;
    }
}
