/*
 * Carries four strings (start time, end time, recUid, vechileObjId) across a Parcel so they can be
 * passed between components. Setters fill a fresh instance, writeToParcel writes the fields in a
 * fixed order, and CREATOR rebuilds the object through the private Parcel constructor, which reads
 * them back in that same order.
 */
package com.tordalia.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A trip shared in chat (picked in CarHistoryListActivity, sent by ChatActivity).
 */
public class MessageWrapper implements Parcelable {

	private String startTime;
	private String endTime;
	private String recUid;
	private String vechileObjId;

	public MessageWrapper() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes; swapping two reads would silently put,
	 * for example, the end time into startTime.
	 */
	private MessageWrapper(Parcel in) {
		startTime = in.readString();
		endTime = in.readString();
		recUid = in.readString();
		vechileObjId = in.readString();
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRecUid() {
		return recUid;
	}

	public void setRecUid(String recUid) {
		this.recUid = recUid;
	}

	public String getVechileObjId() {
		return vechileObjId;
	}

	public void setVechileObjId(String vechileObjId) {
		this.vechileObjId = vechileObjId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(recUid);
		dest.writeString(vechileObjId);
	}

	/**
	 * The platform finds this static field by name when unparcelling, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Parcelable.Creator<MessageWrapper> CREATOR = new Parcelable.Creator<MessageWrapper>() {
		@Override
		public MessageWrapper createFromParcel(Parcel in) {
			return new MessageWrapper(in);
		}

		@Override
		public MessageWrapper[] newArray(int size) {
			return new MessageWrapper[size];
		}
	};
}
