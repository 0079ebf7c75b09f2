package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车系. Passed between the vehicle type screens as the "series" extra.
 */
public class Series implements Parcelable {
	public String iD;// 车系id
	public String name;// 名称
	public String parentName;// 所属厂商
	public String priceRange;// 价格区间
	public String imageUrl;// 图片地址，含 "{0}" 尺寸占位
	public String galleryImageCount;// 图片数量
	public String level;// 级别
	public String displacement;// 排量
	private long parentid;// 同一厂商的分组id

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
			s.parentid = in.readLong();
			return s;
		}

		@Override
		public Series[] newArray(int size) {
			return new Series[size];
		}
	};
}
