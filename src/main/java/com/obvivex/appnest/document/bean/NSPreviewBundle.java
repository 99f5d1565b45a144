/*
 * Preview page argument: type says whether id names a cloud document or a notice attachment, and
 * name becomes the title.
 */
package com.obvivex.appnest.document.bean;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * 在线预览页面的参数
 */
public class NSPreviewBundle extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    public enum PreviewType {
        /** 云盘文档（id 为 documentid） */
        DOCUMENT,
        /** 公告附件（id 为附件 uuid） */
        NOTICE
    }

    public PreviewType type;
    public String id;
    public String name;

    /**
     * The two-argument form always means a cloud document.
     */
    public NSPreviewBundle(String documentid, String documentname) {
        this(PreviewType.DOCUMENT, documentid, documentname);
    }

    public NSPreviewBundle(PreviewType type, String id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }
}
