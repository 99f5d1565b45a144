package com.obvivex.appnest.base.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * One extended attribute of a member (phone, mail, signature, an enumerated field ...). It is parsed
 * from the member detail and also handed to the edit pages as their bundle.
 * paramType: 1 signature text, 2 mobile, 3 telephone, 4 mail, 6 multi-line text; an enumerated
 * attribute lists its choices in paramRegular separated by '|'. positionAttr 0 marks an attribute
 * shown in the admin mode.
 */
public class NSUserParam extends NSBaseBundleInfo {
    /**
     * Extending NSBaseBundleInfo lets the same object be passed to the edit pages. The fixed id
     * keeps those bundles readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    @JSONField(name = "paramkey")
    private String paramKey;
    @JSONField(name = "paramname")
    private String paramName;
    @JSONField(name = "paramvalue")
    private String paramValue;
    /**
     * One of the type codes in the class comment. A response without the key leaves 0, which
     * matches none of them.
     */
    @JSONField(name = "paramtype")
    private int paramType;
    /**
     * For example, "A|B|C" gives three choices. With String.split the bar must be escaped, because
     * it is a regex metacharacter.
     */
    @JSONField(name = "paramregular")
    private String paramRegular;
    /**
     * 0 marks an attribute shown in admin mode. A missing key also reads as 0.
     */
    @JSONField(name = "positionattr")
    private int positionAttr;
    /** Client-side position of the attribute in the edited list. */
    @JSONField(serialize = false, deserialize = false)
    private int position;

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public int getParamType() {
        return paramType;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public String getParamRegular() {
        return paramRegular;
    }

    public void setParamRegular(String paramRegular) {
        this.paramRegular = paramRegular;
    }

    public int getPositionAttr() {
        return positionAttr;
    }

    public void setPositionAttr(int positionAttr) {
        this.positionAttr = positionAttr;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Never sent to or read from the server. It only tracks the attribute's place in the edited
     * list.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
