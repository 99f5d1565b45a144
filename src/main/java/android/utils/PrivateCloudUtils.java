/*
 * Keeps an optional private cloud address both in memory and in a file under the app's files
 * directory, and reports private-cloud mode when that address is non-empty. init must run first:
 * it sets the file path every other method uses and only then loads the saved address. Setting
 * writes the file before updating the cached value, and deleting removes the file and resets the
 * value to "".
 */
package android.utils;

import android.content.Context;
import android.log.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrivateCloudUtils {

    public static String PRIVATE_CLOUD_MODE_FILE = "";

    private static String mPrivateCloudAddress = "";

    public static void init(Context context) {
        PRIVATE_CLOUD_MODE_FILE = context.getFilesDir().getPath()+"/.nemo_private_cloud";
        mPrivateCloudAddress = readPrivateCloudFromFile();
    }

    private static String readPrivateCloudFromFile() {
        String cloudAddress = "";
        File file = new File(PRIVATE_CLOUD_MODE_FILE);
        if (file.exists()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (stream != null) {
                try {
                    // Reads, in one call, as many bytes as available reports and decodes them with
                    // the default charset; the text is not trimmed, so any whitespace in the file
                    // becomes part of the address.
                    byte[] bytes = new byte[stream.available()];
                    stream.read(bytes);
                    cloudAddress = new String(bytes);
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        L.i("cloud address read from file is: " + cloudAddress);
        return cloudAddress;
    }

    private static void createOrUpdatePrivateCloudFile(String cloudAddress) {
        File file = new File(PRIVATE_CLOUD_MODE_FILE);
        try {
            // createNewFile does nothing when the file already exists; opening the output stream
            // below then truncates it, so the old address is replaced.
            file.createNewFile();
            L.i("updatePrivateCloudFile, create file: " + PRIVATE_CLOUD_MODE_FILE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(cloudAddress.getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void deletePrivateCloudFile() {
        File file = new File(PRIVATE_CLOUD_MODE_FILE);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean isPrivateCloudMode() {
        if (mPrivateCloudAddress == null) {
            return false;
        } else {
            return !mPrivateCloudAddress.isEmpty();
        }
    }

    public static String getPrivateCloudAddress() {
        return mPrivateCloudAddress;
    }

    public static void setPrivateCloudAddress(String privateCloudAddress) {
        if(privateCloudAddress == null){
            return;
        }
        // Write failures are only printed, so the cached address changes even if the file was not
        // updated.
        createOrUpdatePrivateCloudFile(privateCloudAddress);
        mPrivateCloudAddress = privateCloudAddress;
    }

    public static void deletePrivateCloudAddress() {
        deletePrivateCloudFile();
        mPrivateCloudAddress = "";
    }
}
