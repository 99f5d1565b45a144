/*
 * Answers callbacks from the WPS client. Permission checks for editor actions read the disable
 * flags stored by AuthConfig, so AuthConfig.init must run before any check. Save and open copy
 * file bytes between the office stream and a local path in 64 KB chunks, returning 0 on success
 * and -1 on failure.
 */
package com.dravaria.document;

import android.os.RemoteException;
import android.util.Log;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.OfficeEventListener;
import cn.wps.moffice.client.OfficeInputStream;
import cn.wps.moffice.client.OfficeOutputStream;

import com.dravaria.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * WPS文件IO操作类。
 *
 */
final class OfficeEventListenerImpl extends OfficeEventListener.Stub {
    /**
     * The service argument is not kept; the listener holds no state of its own.
     */
    public OfficeEventListenerImpl(MOfficeClientService service) {
    }

    /**
     * Each listed action is allowed only when its stored disable flag is false. A flag that was
     * never written defaults to true, so its action stays blocked until a setter clears it.
     */
    @Override
    public final boolean isActionAllowed(String PackageName, ActionType actionType) throws RemoteException {

        if (actionType.equals(ActionType.AT_SAVE)) {

            Log.d("AT_SAVE", "go");

            return !AuthConfig.getSaveDisable();
        }
        if (actionType.equals(ActionType.AT_SAVEAS)) {
            Log.d("AT_SAVEAS", "go");
            return !AuthConfig.getSaveAsDisable();
        }
        // Unlike the other branches, this one logs the flag value itself, so it reads the
        // preference twice.
        if (actionType.equals(ActionType.AT_COPY)) {
            Log.d("AT_COPY", String.valueOf(AuthConfig.getCopyDisable()));

            return !AuthConfig.getCopyDisable();
        }
        if (actionType.equals(ActionType.AT_CUT)) {
            Log.d("AT_CUT", "go");
            return !AuthConfig.getCutDisable();
        }
        if (actionType.equals(ActionType.AT_PASTE)) {
            Log.d("AT_PASTE", "go");
            return !AuthConfig.getPasteDisable();
        }
        if (actionType.equals(ActionType.AT_SHARE)) {
            Log.d("AT_SHARE", "go");
            return !AuthConfig.getShareDisable();
        }
        if (actionType.equals(ActionType.AT_PRINT)) {
            Log.d("AT_PRINT", "go");
            return !AuthConfig.getPrintDisable();
        }
        if (actionType.equals(ActionType.AT_SPELLCHECK)) {
            Log.d("AT_SPELLCHECK", "go");
            return !AuthConfig.getSpellCheckDisable();
        }
        if (actionType.equals(ActionType.AT_MULTIDOCCHANGE)) {
            Log.d("AT_MULTIDOCCHANGE", "go");
            return !AuthConfig.getMultiDocChangeDisable();
        }
        if (actionType.equals(ActionType.AT_QUICK_CLOSE_REVISEMODE)) {
            Log.d("AT_QUICK_CLOSE_REVISEMODE", "go");
            return !AuthConfig.getQuickCloseReviseModeDisable();
        }
        if (actionType.equals(ActionType.AT_EDIT_REVISION)){
            Log.d("AT_EDIT_REVISION", "go");
            return !AuthConfig.getEditRevisionDisable();
        }

        // Action types without a flag end up here and are always allowed.
        return true;
    }

    @Override
    public final boolean isValidPackage(String originalPackage, String thirdPackage) throws RemoteException {
        // Returns false for every package pair, whatever the arguments.
        return false;
    }

    @Override
    public final int onCloseFile() throws RemoteException {
        return 0;
    }

    @Override
    public final int onSaveFile(OfficeInputStream inputStream, String filePath) throws RemoteException {
        // A missing stream is reported as failure before any file is created.
        if (inputStream == null) {
            return -1;
        }
        // Each read fills up to 64 KB and reports its byte count through readLength[0]. The loop
        // stops when read returns a negative value or delivers zero bytes.
        byte[] buffer = new byte[65536];
        try {
            // Opening the stream creates the file at filePath, or truncates it if it already
            // exists.
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            int[] readLength = new int[1];
            while ((inputStream.read(buffer, readLength) >= 0) && (readLength[0] > 0)) {
                fileOutputStream.write(buffer, 0, readLength[0]);
            }
            fileOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        Logger.saveDetailInfo("save file successfully");

        return 0;
    }

    @Override
    public final int onOpenFile(String filePath, OfficeOutputStream outputStream) throws RemoteException {
        // Copies until read returns -1 at end of file, then closes both streams so the office side
        // sees the end of the data.
        byte[] buffer = new byte[65536];
        try {
            int bytesRead = 0;
            FileInputStream fileInputStream = new FileInputStream(new File(filePath));
            while (true) {
                bytesRead = fileInputStream.read(buffer);
                if (bytesRead < 0) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
            fileInputStream.close();
            outputStream.close();
        } catch (IOException e) {
            // Failures here are written to Logger's exception file, while onSaveFile only prints
            // the stack trace.
            Logger.saveExceptionToFile(e);
            return -1;
        }
        Logger.saveDetailInfo("open file successfully");

        return 0;
    }
}
