package com.dravaria.document;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 文档安全设置类。
 *
 */
public final class AuthConfig {

    /** 安全设置管理。 */
    private static SharedPreferences prefs;

    /**
     * 初始化此类。
     *
     * @param context 用于获取安全设置存储的上下文。
     */
    public static void init(Context context) {
        AuthConfig.prefs = context.getSharedPreferences("ies_doc_auth_config",
                Context.MODE_PRIVATE);
    }

    /**
     * 设置保存按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    static void setSaveDisable(boolean disable) {
        AuthConfig.prefs.edit().putBoolean("SAVE_DISABLE", disable).commit();
    }

    /**
     * 获取保存按钮是否禁用的设置。
     *
     * @return true 禁用，false 不禁用。
     */
    static boolean getSaveDisable() {
        return AuthConfig.prefs.getBoolean("SAVE_DISABLE", true);

    }

    /**
     * 设置另存为按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    static void setSaveAsDisable(boolean disable) {
        AuthConfig.prefs.edit().putBoolean("SAVE_AS_DISABLE", disable).commit();
    }

    /**
     * 获取另存为按钮是否禁用的设置。
     *
     * @return true 禁用，false 不禁用。
     */
    static boolean getSaveAsDisable() {
        return AuthConfig.prefs.getBoolean("SAVE_AS_DISABLE", true);

    }

    /**
     * 设置复制按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    static void setCopyDisable(boolean disable) {
        AuthConfig.prefs.edit().putBoolean("COPY_DISABLE", disable).commit();
    }

    /**
     * 获取复制按钮是否禁用的设置。
     *
     * @return true 禁用，false 不禁用。
     */
    static boolean getCopyDisable() {
        return AuthConfig.prefs.getBoolean("COPY_DISABLE", true);

    }

    /**
     * 设置剪切按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    static void setCutDisable(boolean disable) {
        AuthConfig.prefs.edit().putBoolean("CUT_DISABLE", disable).commit();
    }

    /**
     * 获取剪切按钮是否禁用的设置。
     *
     * @return true 禁用，false 不禁用。
     */
    static boolean getCutDisable() {
        return AuthConfig.prefs.getBoolean("CUT_DISABLE", true);

    }

    /**
     * 设置粘贴按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    static void setPasteDisable(boolean disable) {
        AuthConfig.prefs.edit().putBoolean("PASTE_DISABLE", disable).commit();
    }

    /**
     * 获取粘贴按钮是否禁用的设置。
     *
     * @return true 禁用，false 不禁用。
     */
    static boolean getPasteDisable() {
        return AuthConfig.prefs.getBoolean("PASTE_DISABLE", true);

    }

    /**
     * 设置分享按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    static void setShareDisable(boolean disable) {
        AuthConfig.prefs.edit().putBoolean("SHARE_DISABLE", disable).commit();
    }

    /**
     * 获取分享按钮是否禁用的设置。
     *
     * @return true 禁用，false 不禁用。
     */
    static boolean getShareDisable() {
        return AuthConfig.prefs.getBoolean("SHARE_DISABLE", true);

    }

    /**
     * 设置打印按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    static void setPrintDisable(boolean disable) {
        AuthConfig.prefs.edit().putBoolean("PRINT_DISABLE", disable).commit();
    }

    /**
     * 获取打印按钮是否禁用的设置。
     *
     * @return true 禁用，false 不禁用。
     */
    static boolean getPrintDisable() {
        return AuthConfig.prefs.getBoolean("PRINT_DISABLE", true);

    }

    /**
     * 设置拼写检查是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    static void setSpellCheckDisable(boolean disable) {
        AuthConfig.prefs.edit().putBoolean("SPELLCHECK_DISABLE", disable).commit();
    }

    /**
     * 获取拼写检查是否禁用的设置。
     *
     * @return true 禁用，false 不禁用。
     */
    static boolean getSpellCheckDisable() {
        return AuthConfig.prefs.getBoolean("SPELLCHECK_DISABLE", true);

    }

    /**
     * 设置多文档切换是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    static void setMultiDocChangeDisable(boolean disable) {
        AuthConfig.prefs.edit().putBoolean("MULTIDOCCHANGE_DISABLE", disable).commit();
    }

    /**
     * 获取多文档切换是否禁用的设置。
     *
     * @return true 禁用，false 不禁用。
     */
    static boolean getMultiDocChangeDisable() {
        return AuthConfig.prefs.getBoolean("MULTIDOCCHANGE_DISABLE", true);

    }

    /**
     * 设置快速关闭修订模式是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    static void setQuickCloseReviseModeDisable(boolean disable) {
        AuthConfig.prefs.edit().putBoolean("QUICK_CLOSE_REVISEMODE_DISABLE", disable).commit();
    }

    /**
     * 获取快速关闭修订模式是否禁用的设置。
     *
     * @return true 禁用，false 不禁用。
     */
    static boolean getQuickCloseReviseModeDisable() {
        return AuthConfig.prefs.getBoolean("QUICK_CLOSE_REVISEMODE_DISABLE", true);

    }

    /**
     * 设置修订信息编辑。
     *
     * @param disable true 禁用，false 不禁用。
     */
    static void setEditRevisionDisable(boolean disable) {
        AuthConfig.prefs.edit().putBoolean("EDIT_REVISION_DISABLE", disable).commit();
    }

    /**
     * 获取修订信息编辑是否禁用的设置。
     *
     * @return true 禁用，false 不禁用。
     */
    static boolean getEditRevisionDisable() {
        return AuthConfig.prefs.getBoolean("EDIT_REVISION_DISABLE", true);
    }

}
