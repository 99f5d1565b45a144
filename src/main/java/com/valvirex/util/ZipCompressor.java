/*
 * Builds a zip archive at a fixed path: the first push opens the output, each push adds a file or
 * a directory tree, pushEntry adds a text entry and finish closes it. The open stream lives in
 * mZout between calls, so pushEntry does nothing before the first push, and finish must run for
 * the archive to be complete.
 */
package com.valvirex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
    private File mZipFilePath;
    private ZipOutputStream mZout;

    public ZipCompressor(File zipFilePath) {
        // The target must already exist; the first push truncates it.
        if (zipFilePath == null || !zipFilePath.exists()) {
            throw new IllegalArgumentException();
        }
        
        mZipFilePath = zipFilePath;
    }

    public void push(File src) throws IOException {
        if(src == null) {
            throw new IllegalArgumentException();
        }
        
        if(!src.canRead()) {
            throw new FileNotFoundException("can't read " + src.getAbsolutePath());
        }
        
        if(mZout == null) {
            File parentDir = mZipFilePath.getParentFile();
            if (parentDir != null) {
                parentDir.mkdirs();
            }
            mZout = new ZipOutputStream(new FileOutputStream(mZipFilePath));
        }
        
        // Names drop the root prefix and keep a leading separator: on Unix, pushing directory logs
        // holding a.txt gives entries / and /a.txt.
        if(src.isDirectory()) {
            pushDir(src.getPath(), src);
        } else {
            pushFile(src.getParent(), src);
        }
    }
    
    public void pushEntry(String name, String cont) throws IOException {
        if (mZout != null) {
            mZout.putNextEntry(new ZipEntry(name));
            // Flushed, not closed, since closing the writer would close the zip stream; text uses
            // the default charset.
            PrintWriter pw = new PrintWriter(mZout);
            pw.print(cont);
            pw.flush();
            mZout.closeEntry();
        }
    }

    public void finish() {
        if(mZout != null) {
            IoUtil.closeQuietly(mZout);
            // A later push then opens the file again and starts a fresh archive.
            mZout = null;
        }
    }

    private void pushDir(String root, File dir) throws IOException {
        ZipEntry entry = new ZipEntry(getZipEntryName(root, dir.getPath())
                .concat(File.separator));

        entry.setSize(0);
        mZout.putNextEntry(entry);
        mZout.closeEntry();
        
        for(File f : Arrays.asList(dir.listFiles())) {
            if(f.isDirectory()) {
                pushDir(root, f);
            } else {
                pushFile(root, f);
            }
        }
    }

    private void pushFile(String root, File file) throws IOException {
        ZipEntry entry = new ZipEntry(getZipEntryName(root, file.getPath()));
        mZout.putNextEntry(entry);
        FileInputStream in = new FileInputStream(file);
        IoUtil.copyStream(in, mZout);
        in.close();
        mZout.closeEntry();
    }

    private String getZipEntryName(String root, String filePath) {
        return filePath.substring(root.length());
    }
}
