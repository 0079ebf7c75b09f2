/*
 * Shows a paged list of rental cars for a city and loads the next page when the list is scrolled
 * to its end. getRentVehicleList posts the request, uiSuccess appends the rows to the adapter, and
 * uiFinish re-arms the getNext flag, which stops a second page request from starting while one is
 * in flight. pageNo and pages come back from the server and decide whether more pages remain.
 * Picking a city in the search dialog resets the list to page 0 for that city.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RentVehicleListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RentCarActivity extends MenuPathActivity {

	ListView mListview;
	RentCarAdapter mAdapter;
	MyFootView mFootView;
	/**
	 * Zero-based index of the last page requested; uiSuccess overwrites it with the page number
	 * the server reports.
	 */
	int pageNo;
	
	CityTreeFirstLetterListDialog mDialog;
	/**
	 * Total page count reported by the server; it stays 0 until the first response, so scrolling
	 * loads nothing before then.
	 */
	int pages;
	/**
	 * Guard against duplicate loads: cleared when a request starts and set again in uiFinish.
	 */
	boolean getNext = true;
	String poiId;
	String cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rentpager);
		initArcMenu();
		setTitles(R.string.carrental);
		search_title.setText(MyApplication.getPref().cityName);
		search_rigth_btn.setText(getString(R.string.selectcity));
		cityId = MyApplication.getPref().cityId;
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(this);
		mFootView.getRefreshButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries the current page, which can re-append rows if that page had already
				// loaded.
				getRentVehicleList(pageNo);
			}
		});

		// Adding the footer as not selectable means taps on it do not reach the item click
		// listener, so the position used there always indexes the data list.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new RentCarAdapter(this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RentInfo mInfo = mAdapter.getItem(position);
				Intent itent = new Intent(RentCarActivity.this, RentCarDetailActivity.class);
				itent.putExtra("title", mInfo.productName);
				itent.putExtra("recUid", mInfo.recUid);
				startActivity(itent);
			}
		});
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastItemid = firstVisibleItem + visibleItemCount;
				// totalItemCount includes the footer, so the end is reached when the footer
				// becomes visible. For example, first 5 + visible 6 = 11 = total.
				if (totalItemCount == lastItemid) {
					// With pages = 3, requests go out from pageNo 0 and 1 only, since pageNo 2 is
					// the last page.
					if (pageNo < pages - 1) {
						if (getNext) {
							getNext = false;
							pageNo++;
							getRentVehicleList(pageNo);
						}
					}
				}
			}
		});

		poiId = getIntent().getStringExtra("poiId");
		getRentVehicleList(0);
	}

	private void getRentVehicleList(int page) {
		// Page 0 means a fresh list, so old rows are dropped before the new ones are appended.
		if (page == 0) {
			mAdapter.getData().clear();
			mAdapter.notifyDataSetChanged();
		}
		mFootView.showGetingProgress();
		// Chooses the authority id in this order: the "poiId" extra, then the default car's
		// authId, then the operator department id from preferences.
		String authId = poiId;
		if (AndroidUtils.isStringEmpty(poiId)) {
			if (MyApplication.getDefaultCar() == null) {
				authId = MyApplication.getPref().operatorDeptId;
			} else {
				authId = MyApplication.getDefaultCar().authId;
			}
		}
		netPost("vehicleRentList", PackagePostData.vehicleRentList(cityId, authId, page), RentVehicleListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		RentVehicleListBean infoBean = (RentVehicleListBean) msg.responsebean;
		ArrayList<RentVehicleListBean.Info> rentInfoList = infoBean.detail.vehicleList;
		pageNo = infoBean.pageNo;
		pages = infoBean.pages;
		int length = rentInfoList.size();
		// The footer text is set before the rows are appended: "all data loaded" if this page had
		// rows, "no data" otherwise.
		if (length > 0) {
			mFootView.showGetOverText(getString(R.string.getalldata));
		} else {
			mFootView.showGetOverText(getString(R.string.no_data));
		}
		for (int i = 0; i < length; i++) {
			RentVehicleListBean.Info info = rentInfoList.get(i);
			RentInfo mInfo = new RentInfo();
			mInfo.recUid = info.recUid;
			mInfo.picUrl = info.picUrl;
			mInfo.productName = info.productName;
			mInfo.dailyRentPrice = info.dailyRentPrice;
			mInfo.color = info.color;
			mInfo.deptName = info.deptName;
			// Displacements without a "T" get a litre unit appended; for example "1.6" becomes
			// "1.6L" while "1.4T" is kept as is.
			if (info.engineDisplacement.contains("T")) {
				mInfo.engineDisplacement = info.engineDisplacement;
			} else {
				mInfo.engineDisplacement = info.engineDisplacement + "L";
			}
			mAdapter.getData().add(mInfo);
		}
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void uiError(OFNetMessage msg) {
		mFootView.showGetOverText(msg.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		mFootView.showGetOverText(msg.errors);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Runs after the request ends in any of the outcomes, so the next scroll to the end can
		// request the following page.
		getNext = true;
	}

	@Override
	public void showSearch() {
		// The dialog is built once and reused on later searches.
		if (mDialog == null) {
			mDialog = new CityTreeFirstLetterListDialog(RentCarActivity.this, "");
			mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {

				@Override
				public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo info) {
					pageNo = 0;
					// Blocks scroll-triggered loads until the new city's first page finishes.
					getNext = false;
					cityId = info.cityId;
					search_title.setText(info.cityName);
					getRentVehicleList(pageNo);
				}
			});
		}
		mDialog.show();
	}

	private class RentCarAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Accumulates rows across pages; it is cleared only when page 0 is requested.
		 */
		private ArrayList<RentInfo> data = new ArrayList<RentInfo>();

		private ArrayList<RentInfo> getData() {
			return data;
		}

		private RentCarAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public RentInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.rentitem, null);
				holder = new ViewHolder();
				holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
				holder.txtname = (TextView) convertView.findViewById(R.id.txt_seriesname);
				holder.txtprice = (TextView) convertView.findViewById(R.id.txt_price);
				holder.txtcolor = (TextView) convertView.findViewById(R.id.txt_color);
				holder.txtoutput = (TextView) convertView.findViewById(R.id.txt_output);
				holder.txtshopaddress = (TextView) convertView.findViewById(R.id.txt_shopaddress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RentInfo mInfo = getItem(position);
			// The stub and empty-URL images are both the default car, and loaded images are cached
			// in memory and on disk.
			final DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_car).showImageForEmptyUri(R.drawable.default_car)
					.cacheInMemory().cacheOnDisc().build();
			ImageLoader.getInstance().displayImage(mInfo.picUrl, holder.imageview, options);
			holder.txtname.setText(mInfo.productName);
			holder.txtprice.setText(getString(R.string.rent) + mInfo.dailyRentPrice + getString(R.string.yuanoneday));
			holder.txtcolor.setText(mInfo.color);
			holder.txtoutput.setText(mInfo.engineDisplacement);
			holder.txtshopaddress.setText(mInfo.deptName);
			return convertView;
		}
	}

	private class RentInfo {
		String recUid;
		String picUrl;
		String productName;// 车系名称
		String dailyRentPrice;
		String color;// 颜色
		String deptName;// 单位名称
		String engineDisplacement;// 排放量
	}

	private class ViewHolder {
		ImageView imageview;
		TextView txtcolor;
		TextView txtname;
		TextView txtoutput;
		TextView txtprice;
		TextView txtshopaddress;
	}
}
