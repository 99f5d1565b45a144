/*
 * Launches the gallery picker, converts the returned Uri into a file system path, and rewrites a
 * photo so its pixels match its EXIF orientation. getPath dispatches on scheme and document
 * authority, and every MediaStore lookup goes through queryData, which reads the _data column and
 * closes its cursor in a finally block. adjustSourcePhoto asks getRotateDegree for the angle
 * first, then decodes, rotates and overwrites the file in place.
 */
package com.obvivex.appnest.base.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相册选图、Uri 转路径、照片方向校正。
 */
public class NSPhotoUtils {

    private NSPhotoUtils() {
    }

    /**
     * 打开系统相册选一张图片，结果回到 fragment.onActivityResult(requestCode, ...)，data.getData() 为图片 Uri。
     *
     * @throws android.content.ActivityNotFoundException 没有相册应用时
     */
    public static void openPic(Fragment fragment, int requestCode) {
        // setDataAndType keeps the MediaStore Uri while limiting the picker to images. Calling
        // setType alone would clear the data Uri.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 把相册/文件选择器返回的 Uri 转为文件路径：file:// 取路径；content:// 查 MediaStore 的 _data 列；
     * 文档 Uri（外部存储、下载、媒体）按其文档 id 解析。取不到时返回 uri.toString()。
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (context == null) {
            return uri.toString();
        }
        String path = null;
        // Document Uris come from the Storage Access Framework (API 19 and later). Each known
        // provider encodes the file differently in its document id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // External storage ids look like "primary:DCIM/a.jpg", which gives the external
                // storage directory followed by /DCIM/a.jpg. Ids for any other volume leave path
                // null, so the method falls back to the Uri text.
                String[] split = docId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Some download providers put the absolute path in the id after a "raw:" prefix.
                // substring(4) drops exactly those four characters.
                if (docId.startsWith("raw:")) {
                    path = docId.substring(4);
                } else {
                    // Otherwise the id is expected to be a numeric row id. A non-numeric id is
                    // ignored, and the method falls back to uri.toString().
                    try {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        path = queryData(context, contentUri, null, null);
                    } catch (NumberFormatException ignored) {
                    }
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids look like "image:42": the prefix chooses the MediaStore table and the
                // number is the _id to select. An unknown prefix leaves contentUri null, so no
                // query runs.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    path = queryData(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content Uris, such as the one ACTION_PICK returns, are queried directly.
            path = queryData(context, uri, null, null);
        }
        // For a non-null uri the result is never null: it is either a path or the Uri string, and
        // callers must tell the two apart themselves.
        return path != null ? path : uri.toString();
    }

    /**
     * Returns null when the provider has no row, has no _data column, or throws. Every failure is
     * swallowed so getPath can fall back.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
            // 提供方不支持 _data 列
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 按 EXIF 方向把照片旋正并覆盖原文件（JPEG，质量 90）；方向正常或不是照片时不改动。
     *
     * @return 是否改写了文件
     */
    public static boolean adjustSourcePhoto(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        // The EXIF check runs before decoding, so a photo that is already upright is never loaded
        // into memory or rewritten.
        int degree = getRotateDegree(path);
        if (degree == 0) {
            return false;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 degree matrix swaps width and height, so 4000x3000 becomes 3000x4000. The
        // finally block compares rotated with source because createBitmap can return the source
        // itself.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // Opening the stream truncates the original file. The JPEG written by compress carries no
        // EXIF orientation, so a second call finds degree 0 and leaves the file alone.
        FileOutputStream out = new FileOutputStream(path);
        try {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            // Closing and recycling happen in finally, so the stream is closed and both bitmaps
            // are released even if compression throws.
            out.close();
            if (rotated != source) {
                rotated.recycle();
            }
            source.recycle();
        }
        return true;
    }

    /**
     * EXIF 方向对应的顺时针旋转角度（0/90/180/270）。
     */
    public static int getRotateDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                // Only pure rotations are mapped. Mirrored orientations (flip, transpose,
                // transverse) fall to the default and give 0.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read for EXIF is treated as upright.
            return 0;
        }
    }
}
