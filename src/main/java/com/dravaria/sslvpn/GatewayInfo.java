/*
 * Holds the gateway details needed to reach the login page: two feature flags and four URLs,
 * written straight into the package-private fields by GatewayInfoHandler and read through the
 * getters.
 */
package com.dravaria.sslvpn;

/**
 * 虚拟网关对象（保存访问登录页面所需要的信息）
 */

final class GatewayInfo {

    // 是否支持动态口令
    boolean supportDKey;

    // 是否支持登陆图片验证码
    boolean supportVldImg;

    // 获取验证码图片的URL
    String vldImgUrl = "";

    // 账号密码登陆URL
    String loginUrl = "";

    // 注销URL
    String logoutUrl = "";

    // 检查在线状态的URL
    String checkOnlineUrl = "";

    /**
     * The handler argument is not stored; every field keeps its default (false or "") until the
     * handler assigns it.
     */
    GatewayInfo(GatewayInfoHandler handler) {

    }

    final boolean isSupportDKey() {

        return supportDKey;
    }

    final boolean isSupportVldImg() {
        return supportVldImg;
    }

    final String getVldImgUrl() {
        return vldImgUrl;
    }

    final String getLoginUrl() {
        return loginUrl;
    }

    final String getLogoutUrl() {
        return logoutUrl;
    }

    final String getCheckOnlineUrl() {
        return checkOnlineUrl;
    }

}
