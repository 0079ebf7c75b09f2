/*
 * Lists the default vehicle's online bookings page by page on PagedListActivity. getList asks for
 * page pageNo with ONE_PAGE_NUM items for the vehicle and the logged-in user. uiSuccess takes
 * pageNo and pages from OnlineBookingHisBean and appends one row per booking.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.OnlineBookingHisBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

import java.util.HashMap;
import java.util.Map;

/**
 * Booking history of the default vehicle, paged; scrolling to the bottom loads the next page.
 */
public class OnlineBookingHisListActivity extends PagedListActivity {
	/**
	 * Page size sent with each request.
	 */
	private static final int ONE_PAGE_NUM = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		setTitles(R.string.scr_booking_his_title);
		mActionBar.hideCar();
		initList(new String[] { "store", "info" });
	}

	@Override
	protected void getList() {
		loading = true;
		showProgressHUD("", "onlineBookingHis");
		String params = PackagePostData.onlineBookingHis(objId, MyApplication.getPref().userId, pageNo, ONE_PAGE_NUM);
		netPost("onlineBookingHis", params, OnlineBookingHisBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		OnlineBookingHisBean bean = (OnlineBookingHisBean) msg.responsebean;
		pageNo = bean.pageNo;
		pages = bean.pages;
		// booking types "1"-"4", as in OnlineBooking
		String[] types = getResources().getStringArray(R.array.scr_book_types);
		if (bean.detail != null && bean.detail.list != null) {
			for (OnlineBookingHisBean.Item item : bean.detail.list) {
				// A missing or non-numeric bookType leaves type at 0, which shows no type name.
				int type = 0;
				try {
					type = Integer.parseInt(item.bookType);
				} catch (NumberFormatException e) {
				}
				Map<String, String> row = new HashMap<String, String>();
				row.put("store", item.authName);
				// A bookType of "2" shows the second entry of scr_book_types; out-of-range values
				// show an empty string, and a null date shows as empty.
				row.put("info", (item.bookDate == null ? "" : item.bookDate) + "  " + (type > 0 && type <= types.length ? types[type - 1] : ""));
				rows.add(row);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
