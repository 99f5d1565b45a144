/*
 * Gathers the string keys and int codes that the selector shares for entry options, the result
 * code, media kind and selection mode, plus a default folder for cropped images.
 */
package com.donkingliang.imageselector.constant;

import android.os.Environment;

import java.io.File;

/**
 * Every field here is implicitly public, static and final, so DEFAULT_CROP_PATH is resolved once,
 * when the interface is first initialized.
 */
public interface Constants {
    /**
     * 进入条件。单选设置为true
     */
    String IS_CONFIRM = "is_confirm";
    /**
     * 进入条件。需要.默认checkbox的选中列表。
     */
    String SELECTED = "selected";
    /**
     * 限制张数
     */
    String MAX_SELECT_COUNT = "max_select_count";

    /**
     * 单张图片选中上传时的大小
     */
    String MAX_SIZE = "max_size";

    /**
     * 查看大图时的位置。int类型。
     */
    String POSITION = "position";


    /**
     * 完成操作返回的结果码.
     */
    int RESULT_CODE = 0x12;


    /**
     * Key for the media kind, paired with the three MEDIA_TYPE codes below.
     */
    String MEDIA_TYPE_FLAG = "media_type";

    /**
     * 选图片
     */
    int MEDIA_TYPE_IMAGE = 1;

    /**
     * 视频
     */
    int MEDIA_TYPE_VIDEO = 2;

    /**
     * 所有
     */
    int MEDIA_TYPE_ALL = 3;


    /**
     * 选择模式
     */
    String SELECT_MODE = "select_mode";
    /**
     * 多选模式，视频和图片会互斥，想选视频后面的图片就不能选择了。
     */
    int SELECT_MODE_VIDEO_MUTEX = 1;
    /**
     * 普通模式
     */
    int SELECT_MODE_MULTIPLE = 0;
    /**
     * 单选模式
     */
    int SELECT_MODE_SINGLE = 2;

    /**
     * 默认的裁剪保存路径
     */
    File DEFAULT_CROP_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

}
