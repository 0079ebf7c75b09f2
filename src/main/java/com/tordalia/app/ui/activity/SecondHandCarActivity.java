/*
 * Lists second-hand cars for a city in pages of ten, filtered by year, brand and price radio
 * groups built from paired entry and value string arrays. Every filter or city change resets
 * currentPage to 0 and calls getGrid, which clears the adapter on page 0 and posts the filter
 * values, the city and a store id; scrolling to the list end asks for the next page. uiSuccess
 * appends the reply to the shared list and adopts the server's page number and page count, while
 * uiError and uiFailure roll the page back. getNext is cleared when a scroll or filter request
 * starts and set again in uiFinish.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.SecondHandCarAdapter;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.view.OFTabBarButton;
import com.tordalia.app.ui.widget.MyFootView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SecondHandCarActivity extends MenuPathActivity {

	/**
	 * Created on the first showSearch and reused afterwards.
	 */
	CityTreeFirstLetterListDialog mDialog;
	
	DisplayImageOptions				options;
	private ListView				secondHandCarListView;
	ArrayList<SecondHandCarBean.SecondHandCar>	secondHandCarList	= new ArrayList<SecondHandCarBean.SecondHandCar>();
	private SecondHandCarAdapter	secondHandCarAdapter;
	private RadioGroup				rg_year;
	/**
	 * yearName, brandsId and priceName hold the value-array entries sent in the request; they stay
	 * null until a button in their group is clicked.
	 */
	String							yearName;
	private RadioGroup				rg_brand;
	String							brandsId;
	private RadioGroup				rg_price;
	String							priceName;
	String							cityId;

	/**
	 * Label text of the last chosen button per group; clicking the same label again sends nothing.
	 * They start empty, so the first click in each group always sends a request.
	 */
	String							checkedYear			= "";
	String							checkedBrands			= "";
	String							checkedPrice			= "";
	/**
	 * Zero-based page index. The server's pageNo replaces it after each reply; a failed request
	 * rolls it back.
	 */
	private int						currentPage			= 0;
	/**
	 * Page size sent with every request.
	 */
	private final int				rows				= 10;
	/**
	 * False while a request is in flight, so onScroll does not ask again; uiFinish sets it back.
	 */
	private boolean					getNext				= true;
	/**
	 * Set when a page request fails, which rolls currentPage back: the failed page is asked again
	 * once the user scrolls the list, not on the layout that shows the failure.
	 */
	private boolean					pageFailed			= false;
	MyFootView						footview;
	/**
	 * Total page count from the last reply. It is 0 before the first reply, which keeps onScroll
	 * idle because 0 < -1 fails.
	 */
	private int						pages				= 0;
	private LinearLayout			layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid);

		initArcMenu();
		setTitles(R.string.secondcard_title);
		mActionBar.hideCar();
		search_title.setText(MyApplication.getPref().cityName);
		search_rigth_btn.setText(getString(R.string.selectcity));
		cityId = MyApplication.getPref().cityId;

		RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		params_rb.setMargins(10, 5, 10, 5);
		rg_year = (RadioGroup) findViewById(R.id.rg_year);
		rg_brand = (RadioGroup) findViewById(R.id.rg_brand);
		rg_price = (RadioGroup) findViewById(R.id.rg_price);
		final String[] year_entries = getResources().getStringArray(R.array.year_entries);
		final String[] year_value = getResources().getStringArray(R.array.year_value);
		final String[] brand_entries = getResources().getStringArray(R.array.brand_entries);
		final String[] brand_value = getResources().getStringArray(R.array.brand_value);
		final String[] price_entries = getResources().getStringArray(R.array.price_entries);
		final String[] price_value = getResources().getStringArray(R.array.price_value);

		// Stub and empty-URI images use the default car icon; images are cached in memory and on
		// disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.defultcaricon).showImageForEmptyUri(R.drawable.defultcaricon).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		secondHandCarListView = (ListView) findViewById(R.id.listview);
		footview = new MyFootView(this);
		// The footer cannot be selected; it shows the loading text or the end-of-list text.
		secondHandCarListView.addFooterView(footview, null, false);
		secondHandCarAdapter = new SecondHandCarAdapter(this, secondHandCarList);
		secondHandCarListView.setAdapter(secondHandCarAdapter);
		secondHandCarAdapter.setSecondHandCarItemListener(secondHandCarItemListener);
		footview.showGetingProgress();
		final int year_count = year_entries.length;
		final int brand_count = brand_entries.length;
		final int price_count = price_entries.length;
		// Entries and values are paired by index, so each value array must be at least as long as
		// its entries array.
		for (int i = 0; i < year_count; i++) {
			rg_year.addView(insertYear(year_entries[i], year_value[i], i), params_rb);
		}

		for (int i = 0; i < brand_count; i++) {
			rg_brand.addView(insertBrand(brand_entries[i], brand_value[i]), params_rb);
		}

		for (int i = 0; i < price_count; i++) {
			rg_price.addView(insertPrice(price_entries[i], price_value[i]), params_rb);
		}

		secondHandCarListView.setClickable(false);

		secondHandCarListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change lifts the failure block, so the failed page can be asked
				// for again.
				pageFailed = false;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row, counting the footer, is visible and more pages remain.
				// With pages 3, it asks for page 1 from page 0, then page 2, and stops at 2
				// because 2 < 2 fails.
				if ((totalItemCount == (firstVisibleItem + visibleItemCount)) && getNext == true && !pageFailed && currentPage < pages - 1) {

					getNext = false;
					currentPage++;
					getGrid();
				}
			}
		});

		getGrid();

	}

	@Override
	public void onResume() {
		// On every resume, after a one-second delay, the first button of each group is checked
		// whatever was chosen before; the checked labels are not reset.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				RadioButton tab = (RadioButton) rg_year.getChildAt(0);
				tab.setChecked(true);
				RadioButton tab2 = (RadioButton) rg_brand.getChildAt(0);
				tab2.setChecked(true);
				RadioButton tab3 = (RadioButton) rg_price.getChildAt(0);
				tab3.setChecked(true);

			}
		}, 1000);
		super.onResume();
	}

	public void getGrid() {
		// Page 0 means a new query (first load, filter or city change), so old rows are cleared
		// first.
		if (currentPage == 0) {
			secondHandCarAdapter.clear();
			secondHandCarAdapter.notifyDataSetChanged();
		}

		footview.showGetingProgress();

		// The default car's authId is the store id when there is a default car; otherwise the
		// operator department id is used.
		String storeId = MyApplication.getDefaultCar() == null ? MyApplication.getPref().operatorDeptId : MyApplication.getDefaultCar().authId;
		String params = PackagePostData.getSecondhandVehicleList(yearName, brandsId, priceName, cityId, storeId, rows, currentPage);
		netPost("getSecondhandVehicleList", params, SecondHandCarBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {

		SecondHandCarBean secondHandCarBean = (SecondHandCarBean) msg.responsebean;
		// The server's page number replaces the local one, so later scrolls continue from it.
		currentPage = secondHandCarBean.pageNo;
		pages = secondHandCarBean.pages;
		ArrayList<SecondHandCarBean.SecondHandCar> resultlist = secondHandCarBean.detail.vehicleList;
		// Items go into secondHandCarList, the list the adapter was built with, and the adapter is
		// told to redraw at the end.
		for (SecondHandCarBean.SecondHandCar secondHandCar : resultlist) {
			secondHandCar.picUrl = secondHandCar.picUrl;
			secondHandCarList.add(secondHandCar);
		}

		// The last page of a filled list shows the "all data" text, an empty list the no-information
		// text; while pages remain the footer keeps its loading text until the next scroll asks one.
		if (!secondHandCarList.isEmpty() && currentPage >= pages - 1) {
			footview.showGetOverText(getString(R.string.getalldata));
		} else if (secondHandCarList.isEmpty()) {
			footview.showGetOverText("没有信息");
		}

		secondHandCarAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Undoes the increment from onScroll: a failed request for page 2 leaves currentPage at 1,
		// so the next scroll asks for page 2 again.
		currentPage--;
		pageFailed = true;
		footview.showGetOverText(msg.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Same rollback as uiError, but the footer shows the transport error text instead.
		currentPage--;
		pageFailed = true;
		footview.showGetOverText(msg.errors);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Runs after success, error or failure, so scroll paging is always re-enabled (after a
		// failure, once the user scrolls: pageFailed).
		getNext = true;
		super.uiFinish(msg);
	}

	// 年份
	private View insertYear(final String entries, final String value, final int i) {
		// A click on a new label stores its year value, restarts at page 0 and blocks scroll
		// paging until the reply finishes.
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(entries, R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkedYear.equals(radioButton.getText().toString())) {
					checkedYear = radioButton.getText().toString();
					yearName = value;
					currentPage = 0;
					getNext = false;
					getGrid();
				}
			}
		});

		return radioButton;
	}

	// 品牌
	private View insertBrand(final String entries, final String value) {

		// Same flow as insertYear, storing the brand value.
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(entries, R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkedBrands.equals(radioButton.getText().toString())) {
					checkedBrands = radioButton.getText().toString();
					brandsId = value;
					currentPage = 0;
					getNext = false;
					getGrid();
				}
			}
		});
		return radioButton;
	}

	// 价格
	private View insertPrice(final String entries, final String value) {
		// Same flow as insertYear, storing the price value.
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(entries, R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkedPrice.equals(radioButton.getText().toString())) {
					checkedPrice = radioButton.getText().toString();
					priceName = value;
					currentPage = 0;
					getNext = false;
					getGrid();
				}
			}
		});
		return radioButton;
	}
	
	
	/**
	 * Opens the detail screen with the tapped car's id as the "recUid" extra.
	 */
	SecondHandCarAdapter.SecondHandCarItemListener	secondHandCarItemListener	= new SecondHandCarAdapter.SecondHandCarItemListener() {

																@Override
																public void onClick(String id) {

																	Intent intent = new Intent(SecondHandCarActivity.this, SecondHandCarDetailActivity.class);
																	intent.putExtra("recUid", id);
																	startActivity(intent);
																}
															};
	
	@Override
	public void showSearch() {
		if (mDialog == null) {
			mDialog = new CityTreeFirstLetterListDialog(this,"");
			mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener(){
				@Override
				public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo cityInfo) {
					// Unlike the filter buttons, picking the same city again still reloads from
					// page 0.
					cityId = cityInfo.cityId;
					currentPage = 0;
					getNext = false;
					getGrid();
					search_title.setText(cityInfo.cityName);
				}
			});
		}
		mDialog.show();
	}

}
