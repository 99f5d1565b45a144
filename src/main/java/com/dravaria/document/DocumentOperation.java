/*
 * Opens a local file in an installed WPS app through an explicit VIEW intent. openDocument checks
 * that the SDK is initialised, that the file exists and that its extension is in a fixed office,
 * text and PDF list. It then attaches the open mode and a JSON record holding the user token and
 * this app's package ID as extras, and targets the first installed package that isPackageInstalled
 * finds. A missing file or a failed launch returns false, while an uninitialised SDK, an
 * unsupported type or no installed app throws IESException.
 */
package com.dravaria.document;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;

import java.io.File;

/**
 * WPS文件操作类。
 * 目前支持Package ID模式调用WPS。
 *
 */
public class DocumentOperation {

    /**
     * 指定WPS打开某个文件。
     *
     * @param userToken 用户Uid。
     * @param openMode 打开模式。
     * @param filePath 文件路径。
     * @return 操作是否执行成功。
     *         <ul>
     *           <li><b>true</b> 操作成功。</li>
     *           <li><b>false</b> 操作失败。</li>
     *         </ul>
     * @throws IESException SDK未初始化、文件类型不支持或未安装WPS时抛出。
     */
    public static boolean openDocument(Activity activity, String userToken, String openMode, String filePath) throws IESException {

        // This check must stay first, because the later IESSDK.getContext() calls rely on the SDK
        // having been initialised.
        if (!IESSDK.isIesInit()) {
            throw new IESException(51);
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        // Takes the text after the last dot and lower-cases it, so "Report.DOCX" gives "docx". A
        // name with no dot gives lastIndexOf -1, so the whole name becomes the extension and fails
        // the check below.
        String extension = file.getName().substring((file.getName().lastIndexOf(".") + 1), file.getName().length()).toLowerCase();
        Boolean bFlag =false;
        // The comparison is exact and case-insensitive only through the lower-casing above, so any
        // extension not in this list is rejected.
        if (extension.equals("doc") || extension.equals("docx") || extension.equals("wps") || extension.equals("dot") || extension.equals("wpt")
                                        || extension.equals("xls") || extension.equals("xlsx") || extension.equals("et") ||
                                        extension.equals("ppt") || extension.equals("pptx") || extension.equals("dps") ||
                                        extension.equals("txt") || extension.equals("pdf"))
        {
            bFlag = true;
        }
        else {
            bFlag = false;
        }

        if(!bFlag){

            Logger.saveDetailInfo("WPS can't open this file");
            throw new IESException(10002);
        }

        String action = "android.intent.action.VIEW";
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The receiving app reads these two extras by the keys "OpenMode" and "JsonData", so they
        // must keep these exact names.
        bundle.putString("OpenMode", openMode);
        String packageID = IESSDK.getContext().getPackageName();
        bundle.putString("JsonData", buildJsonData(userToken, packageID));
        Logger.saveDetailInfo(buildJsonData(userToken, packageID));
        // Starts the target activity in its own task rather than on the caller's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(action);
        // The packages are tried in this fixed order, and the first one found is used even when
        // several are installed; each is sent to the same activity class.
        if (isPackageInstalled("cn.wps.moffice_ent")) {
            intent.setClassName("cn.wps.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled("cn.wps.moffice")) {
            intent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled("cn.wps.moffice_eng")) {
            intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled("com.kingsoft.moffice_ent")) {
            intent.setClassName("com.kingsoft.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled("com.kingsoft.moffice_pro")){
            intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else {
            Logger.saveDetailInfo("Wps is not install");
            throw new IESException(10001);
        }

        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        intent.putExtras(bundle);
        // ActivityNotFoundException is caught here, for example when the chosen package has no
        // activity with that class name, so that case returns false instead of throwing.
        try {
            activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Logger.saveExceptionToFile(e);
            return false;
        }
        Logger.saveDetailInfo("Start activity successfully");
        return true;
    }

    /**
     * 构建调用参数。
     *
     * @param userID 用户Uid。
     * @param packageId 客户端的packageid。
     * @return 调用参数Json字符串。
     */
    private static String buildJsonData(String userID, String packageId) {
        // Builds the JSON by plain string concatenation and inserts the user ID and package ID
        // unescaped. For example, "u1" and "com.example.app" give [{ "name" : "u1", "type" :
        // "Package-ID", "id" : "com.example.app", … }].
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("{ \"name\" : \"");
        builder.append(userID);
        builder.append("\",");
        builder.append(" \"type\" : \"Package-ID\",");
        builder.append("\"id\" : \"");
        builder.append(packageId);
        builder.append("\",");
        builder.append(" \"Security-Level\" : \"Full-access\",");
        builder.append(" \"Authorization\"  : \"\" },");
        builder.append("]");
        return builder.toString();
    }

    /**
     * 判断WPS应用是否安装。
     *
     * @param packageName 安装包用应用名称。
     * @return 应用是否已安装。
     *         <ul>
     *           <li><b>true</b> 已安装。</li>
     *           <li><b>false</b> 未安装或包名为空。</li>
     *         </ul>
     */
    private static boolean isPackageInstalled(final String packageName) {
        // A null or empty name returns false without querying the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Only the exception outcome matters here: a successful lookup means installed, and
            // NameNotFoundException means not installed.
            IESSDK.getContext().getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
