/*
 * Car series record that travels between screens as a Parcelable. writeToParcel and
 * createFromParcel handle the same nine fields in the same order: eight strings, then the long
 * parentid. A field added to one method must be added to the other at the same position, or every
 * later field is read from the wrong slot.
 */
package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Car series. Passed between the vehicle type screens as the "series" extra.
 */
public class Series implements Parcelable {
	public String iD;
	public String name;
	public String parentName;// maker
	public String priceRange;
	public String imageUrl;// with a "{0}" size placeholder
	public String galleryImageCount;
	public String level;
	public String displacement;
	private long parentid;// group id shared by one maker

	public Series() {
	}

	public long getParentid() {
		return parentid;
	}

	public void setParentid(long parentid) {
		this.parentid = parentid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(iD);
		dest.writeString(name);
		dest.writeString(parentName);
		dest.writeString(priceRange);
		dest.writeString(imageUrl);
		dest.writeString(galleryImageCount);
		dest.writeString(level);
		dest.writeString(displacement);
		dest.writeLong(parentid);
	}

	public static final Parcelable.Creator<Series> CREATOR = new Parcelable.Creator<Series>() {
		@Override
		public Series createFromParcel(Parcel in) {
			Series s = new Series();
			s.iD = in.readString();
			s.name = in.readString();
			s.parentName = in.readString();
			s.priceRange = in.readString();
			s.imageUrl = in.readString();
			s.galleryImageCount = in.readString();
			s.level = in.readString();
			s.displacement = in.readString();
			// Read last with readLong because it was written last with writeLong.
			s.parentid = in.readLong();
			return s;
		}

		@Override
		public Series[] newArray(int size) {
			return new Series[size];
		}
	};
}
