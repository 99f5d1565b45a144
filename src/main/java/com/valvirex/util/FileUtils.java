/*
 * Copies files through FileChannel transfers, pipes files or buffers into streams, writes byte
 * arrays to files, and reads byte ranges or whole text files. copyFile opens both streams,
 * copyFileStream hands over their channels, and copyFileChannel copies and closes them. I/O
 * failures are logged and reported as false or empty results, except in buffer2Stream, which
 * throws.
 */
package com.valvirex.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileUtils {

    private static final Logger logger = Logger.getLogger(FileUtils.class.getName());
    
    /**
     * 拷贝一个文件
     */
    public static boolean copyFile(File src, File dest) {
        FileInputStream inputStream = null;
        FileOutputStream outStream = null;
        try {
            inputStream = new FileInputStream(src);
            outStream = new FileOutputStream(dest);
            return copyFileStream(inputStream, outStream);
        } catch (FileNotFoundException e) {
            logger.severe(e.getMessage());
            return false;
        } finally {
            // Also releases inputStream when opening dest fails, since copyFileChannel is then
            // never reached.
            IoUtil.closeQuietly(inputStream, outStream);
        }
    }

    public static boolean copyFileStream(FileInputStream src, FileOutputStream dest) {
        return copyFileChannel(src.getChannel(), dest.getChannel());
    }

    /**
     * Copies from offset 0 whatever the source position, and closes both channels on success and
     * failure.
     */
    public static boolean copyFileChannel(FileChannel src, FileChannel dest) {
        try {
            long total = src.size();
            long lastTransfer = 0;
            do {
                // transferTo may move fewer bytes than asked, so the offset advances by each
                // count: for 10 MB, a first call moving 8 MB leaves a second call asking for 2 MB.
                lastTransfer += src.transferTo(lastTransfer, total - lastTransfer, dest);
            } while (lastTransfer < total);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "copy file stream failed", e);
            return false;
        } finally {
            IoUtil.closeQuietly(src, dest);
        }
        
        return true;
    }

    public static boolean file2Stream(String filePath, OutputStream out) {
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            byte[] buf = new byte[1024];
            int readLen = -1;
            // out is neither flushed nor closed here; that stays with the caller.
            while ((readLen = inputStream.read(buf)) > 0) {
                out.write(buf, 0, readLen);
            }
        } catch (FileNotFoundException e) {
            logger.log(Level.SEVERE, "cannot find file", e);
            return false;
        } catch (IOException e1) {
            logger.log(Level.SEVERE, "failed", e1);
            return false;
        } catch (SecurityException e2) {
            logger.log(Level.SEVERE, "fail to open file", e2);
            return false;
        } 

        return true;
    }

    public static void buffer2Stream(ByteBuffer buffer, OutputStream out) throws IOException {
        // Writes the buffer's remaining bytes and advances its position; the wrapping channel is
        // left open.
        Channels.newChannel(out).write(buffer);
    }

    public static boolean byte2File(byte[] content, String filePath, String fileName) {
        File path = new File(filePath);
        if (!path.exists()) {
            // mkdirs also creates missing intermediate directories; if it fails nothing is
            // written.
            if (!path.mkdirs()) {
                logger.log(Level.SEVERE, "fail to create dir: " + filePath);
                return false;
            }
        }

        File file = new File(path, fileName);
        // Without append mode an existing file of that name is truncated.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(content);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            logger.log(Level.SEVERE, "cannot find file", e);
            return false;
        } catch (IOException e) {
            logger.log(Level.SEVERE, "fail to write file", e);
            return false;
        } catch (SecurityException e) {
            logger.log(Level.SEVERE, "fail to open file", e);
            return false;
        }

        return true;
    }
    
    /**
     * Reads at most len bytes of src starting at offset; returns an empty array on I/O failure.
     */
    public static byte[] readRange(File src, int offset, int len) {
        Asserts.assertTrueArgument(src != null && src.canRead(), "cannot find src: " + src.getPath());
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(src, "r");
            // Clamps to what lies after offset: a 100-byte file with offset 90 and len 50 yields
            // 10 bytes.
            int readLen = Math.min(len, (int)(raf.length() - offset));
            byte[] buf = new byte[readLen];
            raf.seek(offset);
            // readFully fills the array or throws, so a returned array has exactly the clamped
            // length.
            raf.readFully(buf, 0, buf.length);
            return buf;
        } catch (IOException e) {
            logger.log(Level.SEVERE, "readRange:", e);
        } finally {
            IoUtil.closeQuietly(raf);
        }
        return new byte[0];
    }

    public static String readFile2String(File file) {
        String result = "";
        // Missing, non-regular, unreadable or empty files give an empty string without opening
        // anything.
        if (file == null || !file.isFile() || !file.canRead() || file.length() <= 0) {
            return result;
        }

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            // Bytes decode with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String str = "";
            while ((str = reader.readLine()) != null) {
                // readLine drops line terminators, so lines join with no separator: lines a and b
                // give ab. After a read error, text gathered so far is returned.
                sb.append(str);
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "read file to String failed", e);
        } finally {
            IoUtil.closeQuietly(reader);
        }

        result = sb.toString();
        return result;
    }

}
