/*
 * Defines the integer error codes the SDK reports. IESSDK.init stores one of them in its init
 * error field and throws it inside IESException. Each value is distinct, so one int identifies one
 * condition. The values are grouped by numeric range rather than by declaration order: single
 * digits and 101–102 at the top, 51–59 and 5101–5103 for SDK start-up, 2001–2100 for portal,
 * 4001–4013 under the VPN heading, 9001–9004 and 9501–9505 under the document heading, and
 * 10001–10003 at the end.
 */
package com.dravaria;

/**
 * <p>
 * 错误码定义
 * </p>
 */

public class ErrorCode {
    /** 正常 */
    public static final  int SUCCESS = 0;

    /** 网络不正常 */
    public static final int NETWORK_ERROR = 1;

    /** 连接SERVER超时 */
    public static final int CONNECT_TIMOUT = 2;

    /** Socket创建失败 */
    public static final int SOCKET_IS_NULL = 3;

    /** Server未返回授权地址 */
    public static final int AUTH_ADDR_IS_NULL = 7;

    /** IAcessInit组件初始化失败 */
    public static final int ERR_START_INODE = 10;

    /** Iaccess组件注册APP失败 */
    public static final int ERR_REGISTER_APP = 11;

    /**
     * This constant is numbered 12 in the low range, although the other VPN_ constants sit in the
     * 4001–4013 block; callers compare the number, so it must keep the value 12 wherever it is
     * declared.
     */
    public static final int VPN_HANDSHAKE_INVALIDUSER = 12;

    /** 密码错误 */
    public static final int PASSWORD_IS_NULL = 6;

    /** 用户名错误 */
    public static final int USER_NAME_IS_NULL = 5;

    /** 已经有其他类型的用户在线 */
    public static final int ANOTHER_TYPE_IS_ONLINE = 8;

    /**
     * Declaration order carries no meaning here: 6, 5, 8 and 9 follow 12, and only the assigned
     * value is ever compared.
     */
    public static final int NO_AUTH_TYPE_ONLINE = 9;

    public static final int PKG_CONTENT_ERROR = 101;

    public static final int PKG_PARSE_DATA_ERROR = 102;

    /**
     * IESSDK starts its init error field at this value, so getIESInitErrCode reports 51 before
     * init has run.
     */
    public static final int SDK_NOT_INIT = 51;

    /**
     * IESSDK.init stores and throws 5101 when setting up its preference stores throws, 5102 when
     * its native-library step throws, and 5103 when choosing the log directory throws; all three
     * share the 51 prefix of SDK_NOT_INIT.
     */
    public static final int SDK_NOT_INIT_FILEERROR = 5101;
    public static final int SDK_NOT_INIT_SOERROR = 5102;
    public static final int SDK_NOT_INIT_LOGERROR = 5103;

    public static final int SDK_AUTHORIZE_FAILED = 52;
    public static final int FILE_AUTHORIZE_FAILED = 53;
    public static final int CONNECT_AUTHORIZE_FAILED = 54;

    /**
     * IESSDK.init stores and throws this when Logger.deleteExpiredLogs throws, after the log
     * directory has already been set.
     */
    public static final int LOG_PATH_ERROR = 55;

    public static final int LICENSE_IS_INVALID = 56;
    public static final int LICENSE_IS_EXPRIED = 57;
    public static final int LICENSE_CUR_TIME_FAIL = 58;
    public static final int SO_LIB_IS_INVALID = 59;

    /**
     * Portal values run from 2001 to 2017 with 2014 unassigned, plus 2100 for the unknown case;
     * 2002 being declared before 2001 does not matter, since only values are compared.
     */
    public static final int PORTAL_PKG_REJECT = 2002;

    public static final int PORTAL_USER_NAME_INVALID = 2001;

    public static final int PORTAL_PKG_CONN_ALR_EXIST = 2003;

    /** 正在认证 */
    public static final int PORTAL_PKG_USER_IS_AUTHING = 2004;

    /** 认证失败 */
    public static final int PORTAL_PKG_FAIL = 2005;

    /** 客户端认证失败 */
    public static final int PORTAL_PKG_CLIENT_CHECK_FAIL = 2006;

    /** 网络错误 */
    public static final int PORTAL_PKG_NETWORK_ERROR = 2007;

    /** 用户信息错误 */
    public static final int PORTAL_PKG_USERINFO_ERROR = 2008;

    /** 域错误 */
    public static final int PORTAL_PKG_DOMAIN_FAILURE = 2009;

    /** 系统忙 */
    public static final int PORTAL_PKG_SYSTEM_READY_STOP = 2010;

    /** 注销通知 */
    public static final int PORTAL_LOGOUT_NTF = 2011;

    /** 注销心跳异常 */
    public static final int PORTAL_LOGOUT_HEARTBEAT_ABNORMAL = 2012;

    /** 心跳超时 */
    public static final int PORTAL_LOGOUT_HEARTBEAT_TIMEOUT = 2013;

    /** 服务器地址非法 */
    public static final int PORTAL_SERVER_IP_INVALID = 2015;

    /** 序列号不同 */
    public static final int PORTAL_SERIONO_NOTSAME = 2016;

    /** HEAD域错误 */
    public static final int PORTAL_HEADTYPE_WRONG = 2017;

    /** 未知错误 */
    public static final int PORTAL_PKG_UNKNOWN = 2100;

    //--------------------------- VPN -----------------------------//

    /** 认证方式不匹配 */
    public static final int VPN_AUTH_TYPE_INVALID = 4001;

    // 域名错误
    public static final int VPN_DOMAIN_INVALID = 4002;

    // 版本不匹配
    public static final int VPN_VERSION_ERROR = 4003;

    // 地址连接错误
    public static final int VPN_ADDR_CONN_WRONG = 4004;

    /** 获取验证码图片失败 */
    public static final int VPN_GET_VLD_FAILED = 4005;

    /** 认证登陆失败 */
    public static final int VPN_LOGIN_FAILED = 4006;

    /** 当前用户不需要验证码就可以登录 */
    public static final int VPN_NOT_NEED_VLD_IMG = 4007;

    /** 当前VPN未连接 */
    public static final int VPN_NOT_CONNECT = 4008;

    /** 登录验证码未赋值 */
    public static final int VPN_VLD_CODE_IS_NULL = 4009;

    /** 登陆动态密码未赋值 */
    public static final int VPN_DYN_PWD_IS_NULL = 4010;

    /** 当前用户无需输入动态密码 */
    public static final int VPN_NOT_REQ_VLD_IMG = 4011;

    /**
     * The VPN block 4001–4013 has no gaps, so the next free VPN value is 4014.
     */
    public static final int VPN_HANDSHAKE_ERR = 4012; // 客户端与服务端握手失败
    public static final int VPN_GET_SMS_FAILED = 4013;// SMS验证码获取失败

    // ----------------- 文档错误码 ----------------//
    /** 文件路径错误 */
    public static final int FILE_PATH_ERROR = 9501;
    // 文件不在沙箱
    public static final int FILE_NOT_SANDBOX = 9503;
    // 文件格式错误
    public static final int FILE_FORMAT_ERROR = 9504;
    // 沙箱环境不存在
    public static final int SANDBOX_UNPREPARED = 9505;
    /** 沙箱配置失败 */
    public static final int FILE_CONFIG_FAILED = 9502;

    // -------------------- WPS错误码-------------------//
    public static final int WPS_IS_NOT_INSTALL = 10001;
    /**
     * SHARED_PREFERENCE_FILE_NO_FOUND joins this block as 10003, although it is declared further
     * down after the 9001–9004 group.
     */
    public static final int WPS_CANNOT_OPEN_THIS_FILE = 10002;

    // URL is null or cannot connect
    public static final int URL_NOT_FOUND = 9001;
    // Address not found
    public static final int ADDRESS_NOT_FOUND = 9002;
    // 代理URL 非法
    public static final int URL_IS_INVALID = 9003;
    // VPN not online
    public static final int VPN_NOT_ONLINE = 9004;

    // Shared Preference File is not found
    public static final int SHARED_PREFERENCE_FILE_NO_FOUND = 10003;

}
