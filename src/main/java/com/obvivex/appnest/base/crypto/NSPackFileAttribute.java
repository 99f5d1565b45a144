/*
 * Holds the zip comment that marks an .encrypt archive: the entry file name and the package name
 * of the app that created it. toString writes it as JSON with fastjson, and parse reads it back.
 */
package com.obvivex.appnest.base.crypto;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.application.NSSDKApplication;

/**
 * .encrypt文件属性
 */

public class NSPackFileAttribute {
    private String fileName;
    private String creator;

    public NSPackFileAttribute() {
    }

    public NSPackFileAttribute(String fileName, String creator) {
        this.fileName = fileName;
        this.creator = creator;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Returns null for an empty string or for JSON that fails to parse; callers treat null as not
     * being a pack file.
     */
    public static NSPackFileAttribute parse(String attributeString) {
        NSPackFileAttribute packFileAttribute = null;

        if (!TextUtils.isEmpty(attributeString)) {
            try {
                packFileAttribute = JSON.parseObject(attributeString, NSPackFileAttribute.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return packFileAttribute;
    }

    /**
     * The annotation keeps isValid out of the JSON. An attribute is valid only when it names a
     * file and its creator equals this app's package name.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isValid() {
        return !TextUtils.isEmpty(fileName) && NSSDKApplication.getApplicationContext().getPackageName().equals(creator);
    }
}
