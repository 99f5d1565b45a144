/*
 * Packs a file into a password-protected zip archive with the .encrypt extension, unpacks such
 * archives, and stream-encrypts or decrypts single files with AES for transfer. pack writes one
 * AES-encrypted, uncompressed entry and stores an NSPackFileAttribute as JSON in the zip comment,
 * holding the entry name and this app's package name. unpack and checkPackFile read that comment
 * back and accept the archive only when it names a file and this app as creator.
 * encryptTransferFile unpacks an .encrypt source into a cache folder before encrypting it, and
 * decryptTransferFile reverses the AES step with the same key.
 */
package com.obvivex.appnest.base.crypto;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.util.NSFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import net.lingala.zip4j.progress.ProgressMonitor;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

/**
 * 文件加解密、打包管理工具
 */
public class NSFileCryptoManager {
    private static final String tag = NSFileCryptoManager.class.getSimpleName();
    /**
     * Extension every archive gets. unpack refuses names that do not end with it exactly, while
     * checkPackFile lowercases the name first.
     */
    public static final String PACK_EXT = ".encrypt";
    /**
     * Zip password used by pack, unpack and checkPackFile, so archives made with any other
     * password cannot be read here.
     */
    private static final String PACK_KEY = "PACK_PASSWORD_PLACEHOLDER";
    /**
     * Key text used by both transfer methods and by pack's decrypt path, so output is only
     * readable with this same key.
     */
    private static final String AESKEY = "AES_KEY_16_BYTES";
    /**
     * Lowercase extensions, dot included, that isPrivateFileType matches against.
     */
    private static final HashSet<String> ENCRYPT_FILE_TYPES = new HashSet<String>();
    //加密文件类型配置
    static {
        ENCRYPT_FILE_TYPES.addAll(Arrays.asList(".doc", ".docx", ".ppt", ".pptx", ".pdf", ".xls", ".xlsx", ".txt", ".csv"));
        ENCRYPT_FILE_TYPES.addAll(Arrays.asList(".html", ".key", ".number", ".rar", ".zip"));
    }

    /**
     * Short form: the source is plain, and the entry and archive names both come from the source
     * file name.
     */
    public static File pack(@NonNull String sourcePath, @NonNull String destFolder) {
        return pack(sourcePath, destFolder, false, null, null);
    }

    /**
     * 文件压缩，并加密
     *
     * @param sourcePath        要压缩的文件路径
     * @param destFolder        压缩文件存放目录
     * @param packEnc           源文件是否已加密（为true时先解密再打包）
     * @param zipFileName       打包文件加密时，在加密包中的明文文件名（含后缀名)，
     *                          zipFileName为null,则自动获取原文件名）
     * @param destFileName      打包文件名称（不含后缀名，后缀名统一为.encrypt，为null，则自动获取原文件名）
     * @return 文件打包文件对象
     */
    public static File pack(@NonNull String sourcePath, @NonNull String destFolder, boolean packEnc, String zipFileName, String destFileName) {
        long time = System.currentTimeMillis();
        NSLog.d("pack file: " + sourcePath);

        boolean retVal = false;

        File sourceFile = new File(sourcePath);
        // Only an existing regular file can be packed; a directory or a missing path returns null.
        if (!sourceFile.isFile() || !sourceFile.exists()) {
            NSLog.w("pack file: not exist !!");
            return null;
        }

        // makeDir creates a missing folder, or deletes a regular file that sits at that path.
        File zipFolder = makeDir(destFolder);

        // Blank or whitespace-only names fall back to the source file name: 'report.pdf' becomes
        // the archive 'report.pdf.encrypt'.
        if (!TextUtils.isEmpty(destFileName) && destFileName.trim().length() > 0) {
            destFileName = destFileName.trim();
        } else { //获取原文件名
            destFileName = sourceFile.getName();
        }

        // Picks a name not yet taken in the folder, so an existing archive is not overwritten.
        destFileName = handleDuplication(zipFolder, destFileName);
        File zipFile = new File(zipFolder, destFileName + NSFileCryptoManager.PACK_EXT);

        String entryName;
        ZipParameters parameters = new ZipParameters();
        // Each entry is AES-128 encrypted with the zip password and stored without compression.
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        parameters.setCompressionMethod(CompressionMethod.STORE);
        parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_128);

        // The entry name defaults to the source file name. An explicit zipFileName renames the
        // entry inside the archive, and whichever name is chosen is what the comment records.
        if (TextUtils.isEmpty(zipFileName) || zipFileName.trim().length() <= 0) {
            entryName = sourceFile.getName();
        } else {
            entryName = zipFileName.trim();
            parameters.setFileNameInZip(entryName);
        }

        ZipFile zipIt = new ZipFile(zipFile, NSFileCryptoManager.PACK_KEY.toCharArray());

        // Synchronous mode makes addFile and addStream finish before this method checks the
        // result.
        zipIt.setRunInThread(false);

        // The comment ties the archive to this app's package name; unpack and checkPackFile reject
        // archives whose creator differs.
        NSPackFileAttribute attribute = new NSPackFileAttribute(entryName, NSSDKApplication.getApplicationContext().getPackageName());

        try {
            if (packEnc) {
                // 源文件已加密时，先解密再写入压缩包
                Cipher cipher = createAESCipher(AESKEY, null, Cipher.DECRYPT_MODE);
                // The source is decrypted while it is read, so the archive holds plaintext. For a
                // stream the entry name must be set explicitly, which is why setFileNameInZip is
                // called again here.
                try (InputStream inputStream = new CipherInputStream(new FileInputStream(sourceFile), cipher)) {
                    parameters.setFileNameInZip(entryName);
                    zipIt.addStream(inputStream, parameters);
                    zipIt.setComment(attribute.toString());
                }
            } else {
                zipIt.addFile(sourceFile, parameters);
                zipIt.setComment(attribute.toString());
            }

            retVal = true;
        } catch (Exception e) {
            retVal = false;
            NSLog.e(e);
        }

        time = System.currentTimeMillis() - time;
        Log.i(tag, "pack : file size = " + sourceFile.length() + ", time = " + time);

        // On failure any partly written archive is deleted and null is returned.
        if (retVal && zipFile.exists()) {
            NSLog.d("pack success !!");
            return zipFile;
        } else {
            zipFile.delete();
            return null;
        }
    }

    /**
     * Appends the first free counter in parentheses before the extension. If 'a.encrypt' and
     * 'a(1).encrypt' exist, the loop stops at index 2 and returns 'a(2)'.
     */
    private static String handleDuplication(File destFolder, String destFileName) {
        int index = 0;
        File checkFile = new File(destFolder, destFileName + NSFileCryptoManager.PACK_EXT);

        // 如果有重名文件，添加后缀
        while (checkFile.exists()) {
            checkFile = new File(destFolder, destFileName + "(" + (++index) + ")" + NSFileCryptoManager.PACK_EXT);
        }

        if (index > 0) {
            destFileName += "(" + index + ")";
        }

        return destFileName;
    }

    /**
     * 文件解压密功能，此方法要在子线程中执行，不支持续传
     *
     * @param sourcePath  要解压的文件
     * @param destFolder  解压目标目录
     *
     * @return 解压的目标对象
     */
    public static File unpack(@NonNull String sourcePath, @NonNull String destFolder) {
        return unpack(sourcePath, destFolder, null);
    }

    /**
     * 文件解压密功能，此方法要在子线程中执行，不支持续传。
     *
     * @param sourcePath  要解压的文件
     * @param destFolder  解压目标目录
     * @param destName    解压后的文件名（为空则使用原文件名）
     *
     * @return 解压的目标对象
     */
    public static File unpack(@NonNull String sourcePath, @NonNull String destFolder, String destName) {
        // Runs the synchronous form. A file is returned only if the monitor reports SUCCESS and
        // its file name points at an existing file; otherwise the result is null.
        ProgressMonitor zipProgressMonitor = unpack(sourcePath, destFolder, destName, false);
        return zipProgressMonitor != null && zipProgressMonitor.getResult() == ProgressMonitor.Result.SUCCESS &&
                zipProgressMonitor.getFileName() != null && new File(zipProgressMonitor.getFileName()).exists() ? new File(zipProgressMonitor.getFileName()) : null;
    }

    /**
     * 文件解压密功能。
     *
     * @param sourcePath  要解压的文件
     * @param destFolder  解压目标目录
     * @param destName    解压后的文件名（为空则使用原文件名）
     * @param runInThread 控制:true创建异步执行，false同步执行
     * @return 解压的目标对象
     */
    public static ProgressMonitor unpack(@NonNull String sourcePath, @NonNull String destFolder, String destName, boolean runInThread) {
        long time = System.currentTimeMillis();
        NSLog.d("unpack file: " + sourcePath);

        File sourceFile = new File(sourcePath);
        // The source must end with .encrypt and be a non-empty regular file; otherwise null is
        // returned before the zip is opened.
        if (!sourceFile.getName().endsWith(PACK_EXT) || !sourceFile.isFile() || !sourceFile.exists() || sourceFile.length() <= 0) {
            NSLog.w("unpack file: " + sourceFile.getName() + " is not a valid pack file !!");
            return null;
        }

        File destFile = makeDir(destFolder);
        ZipFile zipFile = new ZipFile(sourceFile, PACK_KEY.toCharArray());
        zipFile.setRunInThread(runInThread);

        try {
            // The comment is parsed first; without a valid attribute for this app nothing is
            // extracted.
            NSPackFileAttribute attribute = NSPackFileAttribute.parse(zipFile.getComment());
            time = System.currentTimeMillis() - time;
            Log.i(tag, "get comment : time = " + time);

            if (attribute != null && attribute.isValid()) {
                // An existing file at the target path is deleted first. With no destName, the
                // entry name stored in the comment is also the output name.
                if (TextUtils.isEmpty(destName)) {
                    File finalFile = new File(destFile, attribute.getFileName());
                    if (finalFile.exists()) {
                        finalFile.delete();
                    }

                    zipFile.extractFile(attribute.getFileName(), destFolder); //没有找到文件目录时会创建文件目录
                } else {
                    File finalFile = new File(destFile, destName);
                    if (finalFile.exists()) {
                        finalFile.delete();
                    }

                    zipFile.extractFile(attribute.getFileName(), destFolder, destName);
                }

                // With runInThread true, extraction may still be running when this returns, and
                // the caller follows it through the returned monitor.
                return zipFile.getProgressMonitor();
            } else {
                NSLog.w("unpack failed, " + sourceFile.getName() + " not a valid pack file !!");
                return null;
            }
        } catch (Exception e) {
            // Exceptions from reading or extracting are logged, and the method returns null.
            NSLog.e(e);
        }

        return null;
    }

    /**
     * 私有文件上传预处理(先加密并存储到指定位置)
     *
     * @param src  源文件
     * @param dest 加密后的目标文件
     * @return 加密后的文件，失败返回null
     */
    public static File encryptTransferFile(File src, File dest) {
        boolean retVal = false;
        File unpackDir = null;
        // Null arguments or a directory source fall through to the null result.
        if (null != src && null != dest) {
            if (src.exists() && !src.isDirectory()) {
                if (!dest.getParentFile().exists()) {
                    dest.getParentFile().mkdirs();
                }

                if (dest.exists()) {
                    dest.delete();
                }

                //如果是.encrypt文件要先解压，在加密
                if (isPackFile(src)) {
                    // A new UUID-named cache folder keeps the extracted copy apart from other
                    // calls; it is deleted at the end of the method.
                    unpackDir = new File(NSSDKApplication.getApplicationContext().getCacheDir(), UUID.randomUUID().toString());
                    if (!unpackDir.exists()) {
                        unpackDir.mkdirs();
                    }

                    // From here on src is the extracted plaintext; if unpacking fails, the method
                    // returns null.
                    src = unpack(src.getAbsolutePath(), unpackDir.getAbsolutePath());
                    if (null == src) {
                        return null;
                    }
                }

                // Encryption happens while reading: CipherInputStream encrypts and Okio copies the
                // ciphertext to dest. PKCS5 padding makes the output the next multiple of 16 bytes
                // above the input length, so 20 bytes become 32 and 32 become 48.
                Cipher cipher = createAESCipher(AESKEY, null, Cipher.ENCRYPT_MODE);
                try (BufferedSource source = Okio.buffer(Okio.source(new CipherInputStream(new FileInputStream(src), cipher)))) {
                    try (Sink sink = Okio.sink(dest)) {
                        source.readAll(sink);
                    }

                    retVal = true;
                } catch (Exception e) {
                    NSLog.e(e);
                }
            }
        }

        if (null != unpackDir) {
            NSFileUtils.deleteFolder(unpackDir);
        }

        // Success needs both a finished copy and an existing dest.
        return retVal && dest.exists() ? dest : null;
    }

    /**
     * 私有文件下载解密(将文件解密后存储到指定位置)
     *
     * @param src  加密的源文件
     * @param dest 解密后的目标文件
     * @return 解密后的文件，失败返回null
     */
    public static File decryptTransferFile(File src, File dest) {
        boolean retVal = false;
        if (null != src && null != dest) {
            if (src.exists() && !src.isDirectory()) {
                if (!dest.getParentFile().exists()) {
                    dest.getParentFile().mkdirs();
                }

                if (dest.exists()) {
                    dest.delete();
                }

                // Same copy loop as encryptTransferFile but in decrypt mode, with no unpack step.
                // CipherInputStream removes the padding as it reads, so src must have been
                // encrypted with the same key.
                Cipher cipher = createAESCipher(AESKEY, null, Cipher.DECRYPT_MODE);
                try (BufferedSource source = Okio.buffer(Okio.source(new CipherInputStream(new FileInputStream(src), cipher)))) {
                    try (Sink sink = Okio.sink(dest)) {
                        source.readAll(sink);
                    }

                    retVal = true;
                } catch (Exception e) {
                    NSLog.e(e);
                }
            }
        }

        return retVal && dest.exists() ? dest : null;
    }

    public static boolean isPackFile(@NonNull File sourceFile) {
        // True only when checkPackFile finds a valid attribute for this app.
        return checkPackFile(sourceFile) != null;
    }

    public static NSPackFileAttribute checkPackFile(@NonNull File sourceFile) {
        // The extension check is case-insensitive here. Only the comment is read; no entry is
        // extracted.
        if (sourceFile.exists() && sourceFile.isFile() && sourceFile.getName().toLowerCase().endsWith(PACK_EXT)) {
            ZipFile zipFile = new ZipFile(sourceFile, PACK_KEY.toCharArray());

            try {
                NSPackFileAttribute packFileAttribute = NSPackFileAttribute.parse(zipFile.getComment());
                return packFileAttribute != null && packFileAttribute.isValid() ? packFileAttribute : null;
            } catch (Exception e) {
                NSLog.e(e);
            }
        }

        return null;
    }

    /**
     * Builds an AES/ECB/PKCS5Padding cipher from the key string's bytes in the default charset.
     * Every caller passes a null iv, so the init without parameters is used. Setup exceptions are
     * logged, not rethrown.
     */
    private static Cipher createAESCipher(String key, String iv, int mode) {
        Cipher ecipher = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            ecipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            if (TextUtils.isEmpty(iv)) {
                ecipher.init(mode, skeySpec);
            } else {
                IvParameterSpec ivParamSpec = new IvParameterSpec(iv.getBytes());
                ecipher.init(mode, skeySpec, ivParamSpec);
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            NSLog.e(e);
        }

        return ecipher;
    }

    /**
     * Returns the folder path as a File: a missing folder is created along with its parents, and a
     * regular file at that path is deleted.
     */
    private static File makeDir(String destFolder) {
        File destFile = new File(destFolder);
        if (!destFile.exists()) {
            destFile.mkdirs();
        } else if (destFile.isFile()) {
            destFile.delete();
        }

        return destFile;
    }

    /**
     * 判断文件是否需要加密
     *
     * @param storeFileName 文件名
     * @return 扩展名属于加密文件类型时返回true
     */
    public static boolean isPrivateFileType(String storeFileName) {
        if (TextUtils.isEmpty(storeFileName)) {
            return false;
        }
        // The extension runs from the last dot and is lowercased, so 'Report.PDF' gives '.pdf' and
        // matches. With no dot, or only a leading dot as in '.txt', there is no extension and the
        // result is false.
        int index = storeFileName.lastIndexOf(".");
        String fileExtension = null;
        if (index > 0) {
            fileExtension = storeFileName.substring(index).toLowerCase();
        }
        if (TextUtils.isEmpty(fileExtension)) {
            return false;
        }
        return ENCRYPT_FILE_TYPES.contains(fileExtension);
    }
}
