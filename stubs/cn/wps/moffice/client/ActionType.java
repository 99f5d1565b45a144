/*
 * Stand-in for the WPS Office "moffice client" AIDL SDK (shipped with the WPS enterprise app, not
 * in any Maven registry): the interfaces the app's trust service implements and WPS calls, in the
 * shape AIDL generates (interface + local Stub binder). Only in-process calls are served.
 */
package cn.wps.moffice.client;

import android.os.Parcel;
import android.os.Parcelable;

/** The WPS actions whose permission WPS asks the client for. */
public enum ActionType implements Parcelable {
    AT_SAVE, AT_SAVEAS, AT_COPY, AT_CUT, AT_PASTE, AT_SHARE, AT_PRINT, AT_SPELLCHECK,
    AT_MULTIDOCCHANGE, AT_QUICK_CLOSE_REVISEMODE, AT_EDIT_REVISION;

    public static final Creator<ActionType> CREATOR = new Creator<ActionType>() {
        @Override
        public ActionType createFromParcel(Parcel in) {
            return ActionType.values()[in.readInt()];
        }

        @Override
        public ActionType[] newArray(int size) {
            return new ActionType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
