/*
 * Wraps zip4j ZipFile to add a file or a whole folder to an archive and to extract an archive,
 * creating the needed parent or destination directory first. zip4j failures surface to the caller
 * through the declared IOException.
 */
package com.obvivex.appnest.base.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.io.IOException;

/**
 * zip 压缩/解压（zip4j）。
 */
public class NSZipUtils {

    private NSZipUtils() {
    }

    /**
     * 把文件或整个目录（目录本身作为 zip 里的顶层文件夹）压缩到 zipFile，追加到已有的 zip。
     *
     * @throws IOException 源不存在或写入失败
     */
    public static void zipFile(File source, File zipFile) throws IOException {
        if (source == null || !source.exists()) {
            throw new IOException("zip source not found: " + source);
        }
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            // The parent directory is created so zip4j can create a new archive there; zipFile
            // itself must be non-null.
            parent.mkdirs();
        }
        ZipFile zip = new ZipFile(zipFile);
        ZipParameters parameters = new ZipParameters();
        if (source.isDirectory()) {
            // addFolder keeps the folder's own name as the top-level entry, so "docs" is stored as
            // "docs/…".
            zip.addFolder(source, parameters);
        } else {
            zip.addFile(source, parameters);
        }
    }

    /**
     * 解压到目录，同 {@link NSFileUtils#unZipFile(String, String)}。
     */
    public static void unZipFile(File zipFile, File destDir) throws IOException {
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // Extraction is unconditional: everything in the archive is written under destDir.
        new ZipFile(zipFile).extractAll(destDir.getAbsolutePath());
    }
}
