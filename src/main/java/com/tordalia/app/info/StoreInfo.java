/*
 * Store record passed through Intents as a Parcelable. Its seven string fields are written and
 * read back in one fixed order, so writeToParcel and createFromParcel must always be changed
 * together.
 */
package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 4S store (grouped by city). Passed to the test-drive booking screen as the "info" extra.
 */
public class StoreInfo implements Parcelable {
	public String cityId;
	public String cityName;
	public String storeId;
	public String storeName;
	public String salePhone;
	public String servicePhone;
	public String rescuePhone;

	public StoreInfo() {
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cityId);
		dest.writeString(cityName);
		dest.writeString(storeId);
		dest.writeString(storeName);
		dest.writeString(salePhone);
		dest.writeString(servicePhone);
		dest.writeString(rescuePhone);
	}

	public static final Parcelable.Creator<StoreInfo> CREATOR = new Parcelable.Creator<StoreInfo>() {
		@Override
		public StoreInfo createFromParcel(Parcel in) {
			// A field that was null when written comes back as null, since writeString and
			// readString carry nulls.
			StoreInfo s = new StoreInfo();
			s.cityId = in.readString();
			s.cityName = in.readString();
			s.storeId = in.readString();
			s.storeName = in.readString();
			s.salePhone = in.readString();
			s.servicePhone = in.readString();
			s.rescuePhone = in.readString();
			return s;
		}

		@Override
		public StoreInfo[] newArray(int size) {
			return new StoreInfo[size];
		}
	};
}
