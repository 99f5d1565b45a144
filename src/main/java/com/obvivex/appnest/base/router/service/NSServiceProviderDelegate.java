/*
 * Base class for the service delegates: its constructor resolves an implementation of T through
 * ARouter by route path and keeps it in service, which is null if nothing is registered.
 * Subclasses check isServiceFound() before each forwarded call.
 */
package com.obvivex.appnest.base.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvivex.appnest.base.log.NSLog;

/**
 * 组件暴露的服务代理父类
 * 用以引用服务提供者对象;服务提供者继承至此类，
 * 通过服务提供者的初始化其中引用的service对象,
 * 以便组件间安全调用服务接口
 * @param <T> 暴露的服务接口类型
 */
public abstract class NSServiceProviderDelegate<T extends IProvider> implements IProvider {
    protected T service;//被代理的服务接口类型

    /**
     *
     * @param serviceClass 服务的接口Class
     * @param routerPath 该服务的路由
     */
    NSServiceProviderDelegate(Class<T> serviceClass, String routerPath) {
        // The lookup runs once per delegate instance; a null navigation result passes the cast,
        // but an object of another type throws ClassCastException.
        service = serviceClass.cast(ARouter.getInstance().build(routerPath).navigation());
        if (service == null) {
            NSLog.w(serviceClass.getSimpleName() + " is not found!!");
        }
    }

    /**
     * 判断是否找到服务
     * @return 是否找到服务
     */
    public boolean isServiceFound() {
        return service != null;
    }

    /**
     * Left empty because the service is already resolved in the constructor.
     */
    @Override
    public void init(Context context) {
    }
}
