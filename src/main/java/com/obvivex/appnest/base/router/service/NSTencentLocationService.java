/*
 * Declares a location service contract whose results arrive through LocationCallback, with onFail
 * also carrying location data and a reason. A Delegate singleton finds the implementation by
 * router path and forwards requests to it. When no implementation is registered, the request is
 * dropped.
 */
package com.obvivex.appnest.base.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.json.JSONObject;

public interface NSTencentLocationService extends IProvider {
    /**
     * 获取腾讯位置信息
     * @param callback 结果回调
     */
    void getTencentLocation(LocationCallback callback);

    interface LocationCallback {
        /**
         * 成功获取位置信息回调
         * @param appnestLocation 位置数据
         */
        void onSuccess(JSONObject appnestLocation);

        /**
         * 获取位置失败回调
         * @param appnestLocation 位置数据
         * @param failReason 失败原因
         */
        void onFail(JSONObject appnestLocation, String failReason);
    }

    /**
     * Proxy over the routed location provider, created once through getInstance.
     */
    class Delegate extends NSServiceProviderDelegate<NSTencentLocationService> implements NSTencentLocationService {
        private static Delegate instance;

        public static synchronized Delegate getInstance() {
            if (instance == null) {
                instance = new Delegate();
            }
            return instance;
        }

        private Delegate() {
            // Must match the route of the map-location module's provider.
            super(NSTencentLocationService.class, "/tencentmaplocation/appnest/location/service");
        }

        @Override
        public void getTencentLocation(LocationCallback callback) {
            // Without a found service neither onSuccess nor onFail is ever called, so callers
            // waiting on the callback get nothing.
            if (isServiceFound()) {
                service.getTencentLocation(callback);
            }
        }
    }
}
