/*
 * Describes one module to open. Fastjson binds its lowercase keys straight onto same-named fields,
 * and the Serializable marker lets a whole instance travel through Java serialization. The title
 * getter falls back to the name, so callers get the best available label from one call.
 * childModuleData carries an arbitrary payload that is kept out of JSON output.
 */
package com.obvivex.appnest.base.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;

import java.io.Serializable;

/**
 * @ Description 模块具体信息对象
 */

public class NSModuleInfo implements Serializable{
    private String scheme;
    private String type;
    private String alias;
    private String name;
    private String title;
    private String param;
    /**
     * These int flags have no JSON annotation, so the JSON keys must match the lowercase field
     * names exactly; absent keys read 0.
     */
    private int hiddentitlebutton;
    private int hiddenbackbutton;
    private int hiddenclosebutton;
    private int hiddenstatusbutton;
    private int jssdkflag;
    @JSONField(serialize = false)
    private Object childModuleData;
    private int enginetype;
    /**
     * These two booleans start false unless set, and fastjson uses their camelCase names as the
     * JSON keys.
     */
    private boolean showLeftPortrait = false;
    private boolean fromCaLogin = false;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getTitle() {
        // When NSStringUtils.isEmpty reports the title empty, the name is returned instead; e.g.
        // title null and name "Mail" gives "Mail", so getter-based JSON output also writes the
        // name under "title".
        if (NSStringUtils.isEmpty(title)){
            return name;
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowLeftPortrait() {
        return showLeftPortrait;
    }

    public void setShowLeftPortrait(boolean showLeftPortrait) {
        this.showLeftPortrait = showLeftPortrait;
    }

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

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getHiddentitlebutton() {
        return hiddentitlebutton;
    }

    public void setHiddentitlebutton(int hiddentitlebutton) {
        this.hiddentitlebutton = hiddentitlebutton;
    }

    public int getHiddenbackbutton() {
        return hiddenbackbutton;
    }

    public void setHiddenbackbutton(int hiddenbackbutton) {
        this.hiddenbackbutton = hiddenbackbutton;
    }

    public int getHiddenclosebutton() {
        return hiddenclosebutton;
    }

    public void setHiddenclosebutton(int hiddenclosebutton) {
        this.hiddenclosebutton = hiddenclosebutton;
    }

    public int getHiddenstatusbutton() {
        return hiddenstatusbutton;
    }

    public void setHiddenstatusbutton(int hiddenstatusbutton) {
        this.hiddenstatusbutton = hiddenstatusbutton;
    }

    public int getJssdkflag() {
        return jssdkflag;
    }

    public void setJssdkflag(int jssdkflag) {
        this.jssdkflag = jssdkflag;
    }

    public void setChildModuleData(Object childModuleData) {
        this.childModuleData = childModuleData;
    }

    public Object getChildModuleData() {
        return childModuleData;
    }

    public int getEnginetype() {
        return enginetype;
    }

    public void setEnginetype(int enginetype) {
        this.enginetype = enginetype;
    }

    public boolean isFromCaLogin() {
        return fromCaLogin;
    }

    public void setFromCaLogin(boolean fromCaLogin) {
        this.fromCaLogin = fromCaLogin;
    }
}
