/*
 * Wraps a token-login reply: success flag, message, error code and an id string, plus a nested
 * LoginResponse as data. It travels by Parcel, with data written as a nested Parcelable, or by
 * Java serialization.
 */
package com.valvirex.sdk.module.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoginByTokenResponse implements Parcelable, Serializable {

    private String longId;

    /**
     * A String, not a boolean; its values come from whoever fills the object.
     */
    private String success;

    private String message;

    private LoginResponse data;

    private String errorCode;

    /**
     * The only constructor reads a Parcel, so outside this package and its subclasses instances
     * come through CREATOR.
     */
    protected LoginByTokenResponse(Parcel in) {
        this.longId = in.readString();
        this.success = in.readString();
        this.message = in.readString();
        // LoginResponse's class loader lets readParcelable find that class's CREATOR; a null
        // written by writeToParcel reads back as null.
        this.data = in.readParcelable(LoginResponse.class.getClassLoader());
        this.errorCode = in.readString();
    }

    public String getLongId() {
        return longId;
    }

    public void setLongId(String longId) {
        this.longId = longId;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LoginResponse getData() {
        return data;
    }

    public void setData(LoginResponse data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.longId);
        dest.writeString(this.success);
        dest.writeString(this.message);
        // Writes the class name and then the contents of data, and LoginResponse writes its
        // contents by Java serialization; flags pass through unchanged.
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.errorCode);
    }

    /**
     * Android finds this field by name to rebuild the reply from a Parcel.
     */
    public static final Parcelable.Creator<LoginByTokenResponse> CREATOR = new Parcelable.Creator<LoginByTokenResponse>() {
        @Override
        public LoginByTokenResponse createFromParcel(Parcel source) {
            return new LoginByTokenResponse(source);
        }

        @Override
        public LoginByTokenResponse[] newArray(int size) {
            return new LoginByTokenResponse[size];
        }
    };

    @Override
    public String toString() {
        // Prints data through LoginResponse's own toString.
        return "LoginByTokenResponse{" +
                "longId='" + longId + '\'' +
                ", success='" + success + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", errorCode='" + errorCode + '\'' +
                '}';
    }

}
