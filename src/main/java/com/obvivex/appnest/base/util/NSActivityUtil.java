/*
 * Static helpers for device and package details, dp-to-pixel conversion, task and window handling,
 * and the return to the login screen. The login path is the involved part. releaseAndGoLogin frees
 * download, mail-service and application resources on a background thread. On the main thread,
 * gotoLoginActivity then closes user file access and the database, picks a login route from global
 * flags and navigates there. gotoLoginActivity reads and writes static state in NSSDKApplication,
 * NSGlobal and NSLoginFragmentInteractor, so its result depends on those flags being set before it
 * runs.
 */
package com.obvivex.appnest.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.config.NSAppConfig;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.manage.NSActivityManager;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.service.NSServiceProviders;

public class NSActivityUtil
{

    private static final String TAG = NSActivityUtil.class.getSimpleName();

    public static String getSdkVersion()
    {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getHsetname()
    {
        return Build.MANUFACTURER;
    }

    public static String getPhoneModel()
    {
        return Build.MODEL;
    }

    /**
     * 获取版名称
     *
     * @param context
     *            上下文
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        // Default that is returned when the package lookup throws; the exception is only logged.
        String versionName = "0.0.0";
        try
        {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionName;
        }
        catch (Exception e)
        {
            NSLog.eTag(TAG, e.getMessage());
        }

        return versionName;
    }

    /**
     * 方法描述：getAppName方法, 调用此方法可以获取应用程序的名称
     */
    public static String getAppName(Context context)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try
        {
            // Flags 0 are enough, since only the application label is read from the result.
            packageInfo = pm.getPackageInfo(context.getPackageName(),0);

            CharSequence sequence = pm.getApplicationLabel(packageInfo.applicationInfo);
            return String.valueOf(sequence);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Reached only when the app's own package name is not found, so callers must handle null.
        return null;
    }


    public static int dip2px(Context context, float dpValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest instead of truncating. For example, 1
        // dp at density 1.5 gives 1.5 + 0.5 = 2.0, so 2, where a plain cast would give 1.
        return (int) (dpValue * scale + 0.5f);
    }



    public static int getAndroidSDKVersion()
    {
        // Stays 0 only if reading or logging the value throws.
        int version = 0;
        try
        {
            version = android.os.Build.VERSION.SDK_INT;
            NSLog.d("os VERSION.SDK_INT", version + "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 方法描述：gotoLoginActivity方法
     */
    public static void gotoLoginActivity(Activity activity)
    {
        if (activity != null)
        {
            Activity activityLogin = NSActivityManager.getScreenManager().getActivityByTag("com.obvivex.appnest.activity.login.NSLoginActivity");
            Activity currentAc = NSActivityManager.getScreenManager().currentActivity();

           // 如果存在登录Activity，但是当前Activity不是该Activity，则销毁登录Activity,以达到初始化登录界面的效果
            if(null != activityLogin && activityLogin != currentAc){
                NSActivityManager.getScreenManager().popActivity(activityLogin);
                }

			if (NSActivityManager.getScreenManager().getMainActivity() != null)
			{
				// Set only when a main screen is registered. Otherwise the flag is left unchanged,
				// so a true from an earlier call persists.
				NSSDKApplication.appReload = true;
			}

			// User file access and the database are closed before navigating, so nothing from the
			// current session stays open while the login screen runs.
			NSUserFileAccessor.release();
            NSSDKDaoMasterHelper.getInstance().closeDatabase();

            // A failure in the IM service teardown is logged and does not stop the return to
            // login.
            try
            {
                NSServiceProviders.getIMService().destroy();
            } catch (Exception e)
            {
                NSLog.e(e);
            }

            NSModuleInfo moduleInfo = new NSModuleInfo();
            NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();

			// The first matching flag wins. The order is gxcaenable (unless the settings mark a
			// non-CA user; missing settings count as CA), then SSO, then gdcaenable, then h5start,
			// otherwise plain login. For example, gxcaenable and ssoenable both true with no
			// settings gives calogin.
			if (NSSDKApplication.gxcaenable && (null == oaSetInfo || !oaSetInfo.isNoCAUser()))
			{
				moduleInfo.setType("calogin");
			}
			else if (NSSDKApplication.ssoenable)
			{
				moduleInfo.setType("ssologin");
			}
			else if (NSSDKApplication.gdcaenable)
			{
				moduleInfo.setType("gdcalogin");
			}
			else if (NSGlobal.h5start)
			{
				moduleInfo.setType("H5startwelcom");
			}
			else{
                moduleInfo.setType("login");
            }


			// fromCaLogin depends only on settings being present and gxcaenable. isNoCAUser is not
			// consulted here, so the flag can be true even when the type chosen above is not
			// calogin.
			if (null != oaSetInfo)
				{
					if (NSSDKApplication.gxcaenable)
					{
						moduleInfo.setFromCaLogin(true);
					}
					else
					{
						moduleInfo.setFromCaLogin(false);
					}
				}
			else
				{
						moduleInfo.setFromCaLogin(false);
				}

            // The route path is looked up from the type code chosen above, and the module info
            // travels with the navigation.
            NSRouter.navigateToActivity(activity, NSAppConfig.ModuleConfig.getRouterPathByCode(moduleInfo.getType()), moduleInfo);

            // When login came from a third-party app, the existing stack is kept. Otherwise every
            // tracked activity is popped, after navigation has been started.
            if (!NSLoginFragmentInteractor.sFromThirdPartyApp)
            {
                NSActivityManager.getScreenManager().popAllActivity();
            }
        }
    }

    public static void releaseAndGoLogin(final Activity activity){
        try
        {
		// The three releases run in doInBackground, off the UI thread. gotoLoginActivity runs in
		// onPostExecute on the UI thread, so the login screen opens only after all three return.
		new AsyncTask<Void, Void, Void>()
                    {
                        @Override
                        protected Void doInBackground(Void... args)
                        {
                            NSDownloadManager.getInstance().release();
                            NSServiceProviders.getBemailService().release();
                            NSSDKApplication.release();

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result)
                        {
                            gotoLoginActivity(activity);
                        }
                    }.execute();

        } catch (Exception e)
        {
            // Catches only errors raised while creating or starting the task; exceptions inside
            // doInBackground do not reach this block.
            NSLog.e(e);
        }
    }

    /**
     * 方法描述：getDisplayInfo方法 获取分辨率
     */
    public static DisplayMetrics getDisplayInfo(Context context)
    {
        Resources resources = context.getResources();
        return resources.getDisplayMetrics();
    }

    /**
     * 方法描述：backToDesk方法 返回桌面
     */
    public static void backToDesk(Activity activity)
    {
        // ACTION_MAIN with CATEGORY_HOME resolves to the home screen, sending the app to the
        // background without finishing the activity.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(i);
    }

    public static void moveToFront(Context context, Class<?> cls)
    {
        // A null context or class is ignored without any log.
        if (context == null || cls == null)
            return;

        try
        {
            // A launcher-style intent with NEW_TASK and RESET_TASK_IF_NEEDED brings the task for
            // cls forward. NEW_TASK also allows starting from a non-activity context.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(context, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            // Start failures, such as a class not declared as an activity, are logged and
            // swallowed.
            NSLog.eTag("NSActivityUtil.moveToFront(): " + e.getMessage());
        }
    }
    
    // 判断系统的截屏功能是否屏蔽
    public static void setScreenshot(Activity activity)
    {       
        // Either the application flag or the stored preference can block screenshots. FLAG_SECURE
        // is only ever added here, never cleared, so a block set earlier on the same window
        // remains.
        if (!NSSDKApplication.screenshotenable)
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        Boolean isScreenShotEnabled = NSAppPreferences.getInstance().isScreenShotEnabled();
        if (!isScreenShotEnabled) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
