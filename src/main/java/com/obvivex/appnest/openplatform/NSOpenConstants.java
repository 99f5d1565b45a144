/*
 * Result codes shared by the open-platform calls: zero marks success, and negative values mark
 * cancel, error or an unsupported method.
 */
package com.obvivex.appnest.openplatform;

public class NSOpenConstants {

    /**
     * 错误代码
     */
    public static class Code {
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_CANCEL = -3;
        public static final int CODE_ERROR = -1;
        public static final int CODE_METHOD_NOT_SUPPORT = -2;
    }
}
