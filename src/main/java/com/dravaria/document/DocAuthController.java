package com.dravaria.document;

/**
 * 文档编辑安全配置控制类。
 *
 */
public class DocAuthController {

    /**
     * 保存按钮设置保存按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    public static void setSaveDisable(boolean disable) {

        // This is the public entry point because the AuthConfig setters are package-private, and
        // AuthConfig.init must already have run. The stored flags persist and are read again on
        // each OfficeEventListenerImpl query.
        AuthConfig.setSaveDisable(disable);
    }

    /**
     * 另存为按钮设置另存为按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    public static void setSaveAsDisable(boolean disable) {

        AuthConfig.setSaveAsDisable(disable);
    }

    /**
     * 复制按钮设置复制按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    public static void setCopyDisable(boolean disable) {

        AuthConfig.setCopyDisable(disable);
    }

    /**
     * 剪切按钮设置剪切按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    public static void setCutDisable(boolean disable) {

        AuthConfig.setCutDisable(disable);
    }

    /**
     * 粘贴按钮设置粘贴按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    public static void setPasteDisable(boolean disable) {
        AuthConfig.setPasteDisable(disable);
    }

    /**
     * 分享按钮设置分享按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    public static void setShareDisable(boolean disable) {
        AuthConfig.setShareDisable(disable);
    }

    /**
     * 打印按钮设置打印按钮是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    public static void setPrintDisable(boolean disable) {
        AuthConfig.setPrintDisable(disable);
    }

    /**
     * 拼写检查设置拼写检查是否禁用。
     *
     * @param disable true 禁用，false 不禁用。
     */
    public static void setSpellCheckDisable(boolean disable) {
        AuthConfig.setSpellCheckDisable(disable);
    }

    /**
     * 设置多文档切换。
     *
     * @param disable true 禁用，false 不禁用。
     */
    public static void setMultiDocChangeDisable(boolean disable) {
        AuthConfig.setMultiDocChangeDisable(disable);
    }

    /**
     * 设置快速关闭修订模式。
     *
     * @param disable true 禁用，false 不禁用。
     */
    public static void setQuickCloseReviseModeDisable(boolean disable) {
        AuthConfig.setQuickCloseReviseModeDisable(disable);
    }

    /**
     * 设置修订信息编辑。
     *
     * @param disable true 禁用，false 不禁用。
     */
    public static void setEditRevisionDisable(boolean disable){
        AuthConfig.setEditRevisionDisable(disable);
    }
}
