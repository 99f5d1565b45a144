/*
 * Writes files and directory trees into one zip archive, opening the output stream on the first
 * addFile and keeping it open until close. Entry names are paths relative to the parent of the
 * source last passed to addFile; directories are walked recursively and stored as names ending in
 * a slash.
 */
package com.valvirex.sdk.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
    private File outputFile;
    private ZipOutputStream zipStream;
    private File sourceFile;

    /**
     * Only checks for null; the output file is not touched until the first addFile.
     */
    public ZipCompressor(File zipFile) throws FileNotFoundException {
        if (zipFile == null) {
            throw new IllegalArgumentException();
        }
        this.outputFile = zipFile;
    }

    public void addFile(File src) throws IOException {
        if (src == null) {
            throw new IllegalArgumentException();
        }
        if (!src.exists()) {
            throw new FileNotFoundException("can't find " + src.getAbsolutePath());
        }
        // Sets the base for entry names, so each added tree is stored under its own top-level
        // name.
        this.sourceFile = src;
        if (zipStream == null) {
            // getParentFile is null for a bare file name, which has no directory to create.
            File parentDir = outputFile.getParentFile();
            if (parentDir != null) {
                parentDir.mkdirs();
            }
            FileOutputStream os = new FileOutputStream(outputFile);
            zipStream = new ZipOutputStream(os);
        }
        if (src.isDirectory()) {
            addDirectory(src);
        } else {
            addFileEntry(src);
        }
    }

    public void close() throws IOException {
        if (zipStream == null) {
            return;
        }
        zipStream.flush();
        zipStream.close();
        // Resetting to null makes a second close a no-op, and a later addFile opens a new stream
        // that overwrites the output file.
        zipStream = null;
    }

    private void addDirectory(File src) throws IOException {
        // A directory gets its own entry, so empty directories are kept in the archive.
        ZipEntry zipEntry = new ZipEntry(getRelativePath(src.getPath()) + "/");
        zipEntry.setSize(0);
        zipStream.putNextEntry(zipEntry);
        for (File file : Arrays.asList(src.listFiles())) {
            if (file.isDirectory()) {
                addDirectory(file);
            } else {
                addFileEntry(file);
            }
        }
    }

    private void addFileEntry(File src) throws FileNotFoundException, IOException {
        byte data[] = new byte[1024];
        int count;
        BufferedInputStream inputStream = new BufferedInputStream(
        new FileInputStream(src));
        ZipEntry zipEntry = new ZipEntry(getRelativePath(src.getPath()));
        zipStream.putNextEntry(zipEntry);
        // Copies in 1024-byte chunks until read returns -1 at end of file.
        while ((count = inputStream.read(data, 0, data.length)) != -1) {
            zipStream.write(data, 0, count);
        }
        zipStream.closeEntry();
        inputStream.close();
    }

    private String getRelativePath(String filePath) {
        return filePath.substring(trimTrailingSeparator(sourceFile.getParent()).length() + 1);
    }

    private String trimTrailingSeparator(String parent) {
        // Drops one trailing File.pathSeparator character, if present, before the length is taken.
        if (!parent.endsWith(File.pathSeparator)) {
            return parent;
        }
        return parent.substring(0, parent.length() - 1);
    }

}
