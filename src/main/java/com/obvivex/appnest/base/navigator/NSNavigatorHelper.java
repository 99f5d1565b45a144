/*
 * String keys for passing location details (name, address, longitude, latitude, city, range,
 * button text) and IM conversation data. The location keys are bare words, while both IM keys
 * carry an "appnest_im_" prefix.
 */
package com.obvivex.appnest.base.navigator;

public interface NSNavigatorHelper {
    String APPNEST_LOCATION_RIGTHTBUTEXT = "locationrightbuttext";// 右上角按钮的字符串
    String APPNEST_LOCATION_PARAM_ADDRESS_NAME = "addressname";// 位置信息的名称
    String APPNEST_LOCATION_PARAM_ADDRESS = "address"; //位置信息的地址
    String APPNEST_LOCATION_PARAM_LNG = "lng"; //位置的经度
    String APPNEST_LOCATION_PARAM_LAT = "lat"; // 位置的纬度
    String APPNEST_LOCATION_PARAM_CITY = "city"; //位置信息城市
    String APPNEST_LOCATION_PARAM_RANGE = "range"; // 获取位置信息的范围

    String APPNEST_IM_ACCOUNTID = "appnest_im_imaccountid"; // im会话的账号id
    String APPNEST_IM_MEMBERINFO = "appnest_im_memberinfo"; // 会话的成员信息
}
