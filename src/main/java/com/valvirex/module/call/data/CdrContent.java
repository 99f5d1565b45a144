/*
 * Holds one call-detail entry (module, description, details, time text, numeric timestamp and
 * device) and moves it through a Parcel. CREATOR hands reading to fromParcel, which takes the six
 * values in the order writeToParcel writes them. device is the only field that stays writable
 * after construction.
 */
package com.valvirex.module.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CdrContent implements Parcelable{
	
	public final String module;
	public final String description;
	public final String details;
	public final String time;
	public final long timestamp;
	public String device;
	
	public CdrContent(String module, String desc, String details, String time, long timestamp, String device) {
		super();
		this.module = module;
		this.description = desc;
		this.details = details;
		this.time = time;
		this.timestamp = timestamp;
		this.device = device;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(module);
		dest.writeString(description);
		dest.writeString(details);
		dest.writeString(time);
		// The timestamp goes as a long between the strings, so fromParcel must read it at the same
		// position.
		dest.writeLong(timestamp);
		dest.writeString(device);
	}
	
	public static final Parcelable.Creator<CdrContent> CREATOR = new Parcelable.Creator<CdrContent>() {

		@Override
		public CdrContent[] newArray(int size) {
			return createArray(size);
		}

		@Override
		public CdrContent createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		public CdrContent fromParcel(Parcel source){
			String module = source.readString();
			String description = source.readString();
			String details = source.readString();
			String time = source.readString();
			long timestamp = source.readLong();
			String device = source.readString();
			
			return new CdrContent(module, description, details, time, timestamp, device);
		}
		
		public CdrContent [] createArray(int size) {  
			return new CdrContent[size];  
		}  

	};

	@Override
	public int describeContents() {
		return 0;
	}

}
