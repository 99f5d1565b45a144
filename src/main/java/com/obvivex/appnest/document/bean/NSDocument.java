/*
 * Cloud document bean that also builds its own list subtitle from creation time and size.
 */
package com.obvivex.appnest.document.bean;

import com.obvivex.appnest.base.util.NSFileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 云盘文档；JSON 字段名与成员名相同
 */
public class NSDocument extends NSFile {
    private static final long serialVersionUID = 1L;

    public String documentid;
    public String fileid;
    public String documentname;
    /** 文件大小（字节） */
    public long size;
    /** 创建时间（毫秒） */
    public long createtime;
    /** 1 = 可在线预览 */
    public int preview;
    /** 1 = 已共享 */
    public int isshare;
    /** NSDocConstants.DOC_ROLE_* */
    public int documentrole;
    /** IM 文件 JSON 的 base64（保存聊天文件到云盘时） */
    public String im_file;
    /** 本地文件路径（已下载文件） */
    public String docLocalPath;

    /** 列表第二行："yyyy-MM-dd HH:mm  大小" */
    public String getCreateTimeAndSizeString() {
        // A createtime of 0 or below means no time, so only the size is returned, with no leading
        // spaces. The formatter is built on each call with the device's default locale and time
        // zone.
        String time = createtime > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(createtime)) : "";
        String length = NSFileUtils.formatFileSize(size);
        return time.isEmpty() ? length : time + "  " + length;
    }
}
