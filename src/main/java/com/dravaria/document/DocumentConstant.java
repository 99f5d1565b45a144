package com.dravaria.document;

/**
 * WPS打开文件的模式。
 *
 */
public class DocumentConstant {
    /** 正常编辑模式。 */
    public static final String NORMAL = "Normal";
    /** 文档只读模式，该模式下无法进行编辑。 */
    public static final String READ_ONLY = "ReadOnly";
    /** 此模式静默保存文档。 */
    public static final String SAVE_ONLY = "SaveOnly";
    /**
     * 阅读模式。
     *
     */
    public static final String READ_MODE = "ReadMode";
}
