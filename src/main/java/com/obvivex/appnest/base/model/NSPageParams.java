/*
 * Binds one page's launch settings from JSON, mapping lowercase keys such as "htmlname" and
 * "enginetype" onto camelCase fields through @JSONField. The fields largely repeat NSModuleInfo's
 * and add an html name. The title getter here returns the raw value with no fallback to the name.
 */
package com.obvivex.appnest.base.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @ Description 页面参数对象
 */

public class NSPageParams {
    /**
     * Fields without an annotation, from type to param and scheme, already match their JSON keys.
     */
    private String type;
    private String alias;
    private String name;
    private String title;
    private String param;
    /**
     * This html name has no counterpart among NSModuleInfo's fields.
     */
    @JSONField(name = "htmlname")
    private String htmlName;
    private String scheme;
    /**
     * The hidden-button flags and engine type read 0 when their keys are absent.
     */
    @JSONField(name = "hiddentitlebutton")
    private int hiddenTitleButton;
    @JSONField(name = "hiddenbackbutton")
    private int hiddenBackButton;
    @JSONField(name = "hiddenclosebutton")
    private int hiddenCloseButton;
    @JSONField(name = "hiddenstatusbutton")
    private int hiddenStatusButton;
    @JSONField(name = "enginetype")
    private int engineType;
    /**
     * The explicit 0 equals the int default, so an absent "jssdkflag" key and an explicit 0 look
     * the same to callers.
     */
    @JSONField(name = "jssdkflag")
    private int jsSdkFlag = 0;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null or empty when no title was sent; unlike NSModuleInfo.getTitle, it does not
     * substitute the name.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getHtmlName() {
        return htmlName;
    }

    public void setHtmlName(String htmlName) {
        this.htmlName = htmlName;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }


    public int getHiddenTitleButton() {
        return hiddenTitleButton;
    }

    public void setHiddenTitleButton(int hiddenTitleButton) {
        this.hiddenTitleButton = hiddenTitleButton;
    }

    public int getHiddenBackButton() {
        return hiddenBackButton;
    }

    public void setHiddenBackButton(int hiddenBackButton) {
        this.hiddenBackButton = hiddenBackButton;
    }

    public int getHiddenCloseButton() {
        return hiddenCloseButton;
    }

    public void setHiddenCloseButton(int hiddenCloseButton) {
        this.hiddenCloseButton = hiddenCloseButton;
    }

    public int getHiddenStatusButton() {
        return hiddenStatusButton;
    }

    public void setHiddenStatusButton(int hiddenStatusButton) {
        this.hiddenStatusButton = hiddenStatusButton;
    }

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public int getJsSdkFlag() {
        return jsSdkFlag;
    }

    public void setJsSdkFlag(int jsSdkFlag) {
        this.jsSdkFlag = jsSdkFlag;
    }
}
