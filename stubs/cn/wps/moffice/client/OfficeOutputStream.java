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

public interface OfficeOutputStream extends IInterface {
    void write(byte[] b, int off, int len) throws RemoteException;

    void close() throws RemoteException;

    abstract class Stub extends Binder implements OfficeOutputStream {
        private static final String DESCRIPTOR = "cn.wps.moffice.client.OfficeOutputStream";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
