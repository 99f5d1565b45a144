package com.obvivex.appnest.base.net.editpersoninfo.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

import java.io.Serializable;

/**
 * Body of the edit-person request: the profile fields to change (key and new value).
 */
public class NSEditPersonReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Sent under the key userparams. With fastjson's default settings a null list is left out, and
     * the body is then just "{}".
     */
    @JSONField(name = "userparams")
    private List<UserParam> userParams;

    public List<UserParam> getUserParams() {
        return userParams;
    }

    public void setUserParams(List<UserParam> userParams) {
        this.userParams = userParams;
    }

    /** One profile field: its key (e.g. signature) and new value. */
    public static class UserParam implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * These fields have no JSONField name. Their keys come from the getters, paramkey and
         * paramvalue, so renaming a getter changes the wire format.
         */
        private String paramkey;
        private String paramvalue;

        public String getParamkey() {
            return paramkey;
        }

        public void setParamkey(String paramkey) {
            this.paramkey = paramkey;
        }

        public String getParamvalue() {
            return paramvalue;
        }

        public void setParamvalue(String paramvalue) {
            this.paramvalue = paramvalue;
        }
    }
}
