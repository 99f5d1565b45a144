/*
 * Stand-in for the WPS Office "moffice client" AIDL SDK (shipped with the WPS enterprise app, not
 * in any Maven registry): the interfaces the app's trust service implements and WPS calls, in the
 * shape AIDL generates (interface + local Stub binder). Only in-process calls are served.
 */
package cn.wps.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeEventListener extends IInterface {
    boolean isActionAllowed(String packageName, ActionType actionType) throws RemoteException;

    boolean isValidPackage(String originalPackage, String thirdPackage) throws RemoteException;

    int onCloseFile() throws RemoteException;

    int onSaveFile(OfficeInputStream inputStream, String filePath) throws RemoteException;

    int onOpenFile(String filePath, OfficeOutputStream outputStream) throws RemoteException;

    abstract class Stub extends Binder implements OfficeEventListener {
        private static final String DESCRIPTOR = "cn.wps.moffice.client.OfficeEventListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
