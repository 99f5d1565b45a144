/*
 * Single access point for the service delegates: each getter returns a lazily created singleton
 * whose first use performs the router lookup.
 */
package com.obvivex.appnest.base.router.service;

/**
 * 服务代理的统一出口
 */
public class NSServiceProviders {
    /**
     * 工作台的服务
     * @return 工作台的服务实例
     */
    public static NSWorktableServiceProvider.Delegate getWorktableService()  {
        // The first call to any getter builds that delegate, so a module missing at that moment
        // stays unresolved from then on.
        return NSWorktableServiceProvider.Delegate.getInstance();
    }

    /**
     * 消息的服务
     * @return 消息的服务实例
     */
    public static NSIMServiceProvider.Delegate getIMService()  {
        return NSIMServiceProvider.Delegate.getInstance();
    }

    /**
     * 会议的服务
     * @return 会议的服务实例
     */
    public static NSMeetingServiceProvider.Delegate getMeetingService()  {
        return NSMeetingServiceProvider.Delegate.getInstance();
    }

    /**
     * 位置的服务
     * @return 位置的服务实例
     */
    public static NSTencentLocationService.Delegate getTencentLocationService()  {
        return NSTencentLocationService.Delegate.getInstance();
    }

    /**
     * bemail的服务
     * @return bemail的服务实例
     */
    public static NSBemailServiceProvider.Delegate getBemailService()  {
        return NSBemailServiceProvider.Delegate.getInstance();
    }

    /**
     * tbs的服务
     * @return tbs的服务实例
     */
    public static NSTBSServiceProvider.Delegate getTBSService()  {
        // NSFileOpener.realOpenFile goes through this getter to decide whether a file can open in
        // TBS.
        return NSTBSServiceProvider.Delegate.getInstance();
    }
}
