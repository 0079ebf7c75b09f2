package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Car model (style). Passed to the style detail screen as the "car" extra.
 */
public class Car implements Parcelable {
	public String iD;
	public String name;
	public String year;// model year
	public String reCommondPrice;// maker's guide price
	public String merchantPrice;// dealer price

	public Car() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(iD);
		dest.writeString(name);
		dest.writeString(year);
		dest.writeString(reCommondPrice);
		dest.writeString(merchantPrice);
	}

	public static final Parcelable.Creator<Car> CREATOR = new Parcelable.Creator<Car>() {
		@Override
		public Car createFromParcel(Parcel in) {
			Car c = new Car();
			c.iD = in.readString();
			c.name = in.readString();
			c.year = in.readString();
			c.reCommondPrice = in.readString();
			c.merchantPrice = in.readString();
			return c;
		}

		@Override
		public Car[] newArray(int size) {
			return new Car[size];
		}
	};
}
