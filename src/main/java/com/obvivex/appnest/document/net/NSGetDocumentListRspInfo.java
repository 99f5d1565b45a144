/*
 * Holds the listing result of one folder: its subfolders, its documents, and the id and name paths
 * from the root. Because it extends the bundle base, it also serves as the argument of the
 * file-list page, which adds the client-side flags below.
 */
package com.obvivex.appnest.document.net;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * getdocuments 应答信息；也作为文件列表页面的参数，带着页面用的客户端标记
 */
public class NSGetDocumentListRspInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /**
     * Both lists start empty, so a page that reads them before any data arrives sees empty lists
     * rather than null.
     */
    public List<NSFolder> folderlist = new ArrayList<>();
    public List<NSDocument> documentlist = new ArrayList<>();
    /** 从根到当前文件夹的 id，":" 分隔 */
    public String fullfolderid;
    /** 从根到当前文件夹的名称，":" 分隔 */
    public String fullfoldername;

    // ---- 客户端标记 ----
    public NSFolder currentFolder;
    public boolean isSelectDoc;
    public boolean selectFromJs;
    public boolean isPublishFile;
    public boolean isSaveToCloudFile;
    public boolean isPersonal;
    public boolean isPublicFile;
    public int operatortype;
    public ArrayList<NSDocument> currentUploadFile;
    /** 要移动/复制/保存的文件（NSDocument 或 NSFile） */
    @SuppressWarnings("rawtypes")
    public ArrayList currentMoveFile;
}
