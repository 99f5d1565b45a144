/*
 * Pairs a CdrContent with a collection name and an integer id and parcels all three, nesting the
 * content as its own Parcelable.
 */
package com.valvirex.module.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CdrEvent implements Parcelable {

	public final CdrContent content;
	public final String collection;
	public final int id;

	public CdrEvent(CdrContent content, String collection, int id) {
		super();
		this.content = content;
		this.collection = collection;
		this.id = id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags are passed through to the nested content's writeToParcel.
		dest.writeParcelable(content, flags);
		dest.writeString(collection);
		dest.writeInt(id);
	}
	
	public static final Parcelable.Creator<CdrEvent> CREATOR = new Parcelable.Creator<CdrEvent>() {

		@Override
		public CdrEvent[] newArray(int size) {
			return createArray(size);
		}

		@Override
		public CdrEvent createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		public CdrEvent fromParcel(Parcel source){
			// The class loader is passed so the Parcel can find CdrContent's CREATOR; a null
			// content written by writeParcelable reads back as null.
			CdrContent content = source.readParcelable(getClass().getClassLoader());
			String collection = source.readString();
			int id = source.readInt();
			
			return new CdrEvent(content, collection, id);
		}
		
		public CdrEvent [] createArray(int size) {  
			return new CdrEvent[size];  
		}  

	};

	@Override
	public int describeContents() {
		return 0;
	}

}
