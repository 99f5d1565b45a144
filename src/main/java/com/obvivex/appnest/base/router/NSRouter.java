/*
 * Static entry point that turns router paths into screens. Activity navigation builds an ARouter
 * postcard, attaches an optional serializable under a fixed key, and with _SELF finishes the
 * calling activity once the target arrives. Fragment navigation creates the fragment through the
 * same router and offers it to the registered NSFragmentNavHandler list, newest first, until one
 * accepts. Hosts join that list through registerFragmentRouteHandler, and each handler leaves it
 * when its activity is destroyed. The list is shared static state, touched only inside methods
 * synchronized on the class.
 */
package com.obvivex.appnest.base.router;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvivex.appnest.base.activity.NSSupportActivity;
import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSModuleInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NSRouter {

    public enum OpenTarget {
        _BLANK, //在新Window中打开
        _SELF //在当前Window(Activity or Fragment)中打开
    }

    private static final String TAG = NSRouter.class.getSimpleName();
    /**
     * Registration order matters here, because the last handler added is asked first.
     */
    private static List<NSFragmentNavHandler> navHandlers = new ArrayList<>();

    /**
     * 导航跳转到目标Activity
     *
     * @param context   执行跳转的上下文
     * @param uriString 目标Activity的RouterPath
     * @param data      窗口传递数据包
     */
    public static void navigateToActivity(Context context, String uriString,
                                          NSBaseBundleInfo data) {
        navigateToActivity(context, uriString, data, OpenTarget._BLANK);
    }

    /**
     * 导航跳转到目标Activity
     *
     * @param context   执行跳转的上下文
     * @param uriString 目标Activity的RouterPath
     * @param data      窗口传递数据包
     */
    public static void navigateToActivity(Context context, String uriString,
                                          NSBaseBundleInfo data, OpenTarget target) {
        // Bundle info travels under "windowbundlekey", the same key createFragment uses, so
        // receivers read one key for both kinds of screen.
        navigateToActivity(context, uriString, "windowbundlekey", data, target);
    }

    /**
     * 导航跳转到目标Activity
     *
     * @param context    执行跳转的上下文
     * @param uriString  目标Activity的RouterPath
     * @param moduleInfo 模块配置信息
     */
    public static void navigateToActivity(Context context, String uriString,
                                          NSModuleInfo moduleInfo) {
        // Module info is stored under "moduleinfo" instead of the bundle-info key.
        navigateToActivity(context, uriString, "moduleinfo", moduleInfo, OpenTarget._BLANK);
    }

    /**
     * 导航跳转到目标Activity
     *
     * @param context   执行跳转的上下文
     * @param uriString 目标Activity的RouterPath
     */
    public static void navigateToActivity(Context context, String uriString) {
        navigateToActivity(context, uriString, null, null, OpenTarget._BLANK);
    }

    /**
     * 导航跳转到目标Activity
     *
     * @param context   执行跳转的上下文
     * @param uriString 目标Activity的RouterPath
     * @param target    打开目标
     */
    public static void navigateToActivity(Context context, String uriString, OpenTarget target) {
        navigateToActivity(context, uriString, null, null, target);
    }

    private static void navigateToActivity(Context context, String uriString, String bundleKey,
                                           Serializable data, OpenTarget target) {
        Postcard postcard = ARouter.getInstance().build(uriString);

        NSLog.d(postcard);

        // With no key or no data nothing is attached, which is how the no-data overloads pass
        // null, null.
        if (!TextUtils.isEmpty(bundleKey) && data != null)
            postcard.withSerializable(bundleKey, data);

        postcard.navigation(context, new NSNavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                // With _SELF the caller is finished only after the target has arrived, so the
                // current screen is replaced rather than stacked. A context that is not an
                // Activity is never finished.
                if (target == OpenTarget._SELF && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onFound(Postcard postcard) {
                Log.d(TAG, "Target Found: url = " + postcard.getUri());
            }

            @Override
            public void onLost(Postcard postcard) {
                Log.w(TAG, "Target Lost: url = " + postcard.getUri());
            }
        });
    }

    /**
     * 导航跳转到目标Fragment.
     *
     * @param path        目标Fragment的RouterPath
     * @param windowModel 窗口Model
     */
    public synchronized static void navigateToFragment(String path, NSBaseBundleInfo windowModel) {
        navigateToFragment(path, windowModel, OpenTarget._BLANK);
    }

    /**
     * 导航跳转到目标Fragment.
     *
     * @param path        目标Fragment的RouterPath
     * @param windowModel 窗口Model
     * @param target      打开目标
     */
    public synchronized static void navigateToFragment(String path,
                                                       NSBaseBundleInfo windowModel,
                                                       OpenTarget target) {
        NSSupportFragment fragment = createFragment(path, windowModel);
        // A null fragment means the path produced nothing, so the request is logged and dropped
        // without asking any handler.
        if (null == fragment) {
            NSLog.e("Fragment is not found. path = " + path);
            return;
        }

        navigateToFragment(fragment, target);
    }


    /**
     * 导航跳转到目标Fragment.
     *
     * @param fragment Fragment实例
     * @param target   打开目标
     */
    public synchronized static void navigateToFragment(NSSupportFragment fragment,
                                                       OpenTarget target) {
        if (null == fragment) return;
        // The loop walks a copy, so changes to navHandlers while handlers run cannot disturb the
        // iteration.
        List<NSFragmentNavHandler> targetHandlers = new ArrayList<>(navHandlers);
        // Newest first: with handlers [A, B] where B's activity is paused, B returns false and A
        // takes the fragment. If no handler accepts, the fragment is not shown and nothing reports
        // it.
        for (int i = (targetHandlers.size() - 1); i >= 0; i--) {
            if (targetHandlers.get(i).handleNavToFragment(fragment, target)) {
                break;
            }
        }
    }

    /**
     * 导航跳转到目标Fragment.
     *
     * @param fragment Fragment实例
     */
    public synchronized static void navigateToFragment(NSSupportFragment fragment) {
        navigateToFragment(fragment, OpenTarget._BLANK);
    }

    /**
     * 创建Fragment
     *
     * @param path   目标Fragment的RouterPath
     * @param bundle 参数包
     */
    public static NSSupportFragment createFragment(String path, NSBaseBundleInfo bundle) {
        return createFragment(path, "windowbundlekey", bundle);
    }

    /**
     * 创建Fragment
     *
     * @param path       目标Fragment的RouterPath
     * @param moduleInfo 模块配置信息
     */
    public static NSSupportFragment createFragment(String path, NSModuleInfo moduleInfo) {
        return createFragment(path, "moduleinfo", moduleInfo);
    }

    private static NSSupportFragment createFragment(String path, String bundleKey, Serializable data) {
        Postcard postcard = ARouter.getInstance().build(path);

        NSLog.d(postcard);

        // navigation() without a context returns the routed object itself rather than opening
        // anything. The cast requires the path to resolve to an NSSupportFragment.
        return (NSSupportFragment) postcard.withSerializable(bundleKey, data).navigation();
    }


    /**
     * 注册Fragment路由代理
     *
     * @param activity 宿主Activity
     * @param rootFragment 宿主Fragment
     */
    public synchronized static void registerFragmentRouteHandler(NSSupportActivity activity, NSSupportFragment rootFragment) {
        // The handler attaches itself to the activity's lifecycle in its constructor. Nothing here
        // checks for an already registered host, so registering twice adds two handlers.
        NSFragmentNavHandler navHandler = new NSFragmentNavHandler(activity, rootFragment);
        navHandlers.add(navHandler);
    }

    /**
     * 取消注册Fragment路由代理
     *
     * @param navHandler Fragment路由代理
     */
    synchronized static void unregisterFragmentRouteHandler(NSFragmentNavHandler navHandler) {
        // Called from the handler's onDestroy; removing a handler that is not in the list leaves
        // the list unchanged.
        navHandlers.remove(navHandler);
    }


}
