/*
 * Lists the model styles of one vehicle series beneath a header showing the series details and a
 * cover image. onCreate reads the Series and a brand id from the intent, fills the header, sets
 * the click handlers, loads the header image and calls getStyleList. getStyleList shows a progress
 * HUD and posts "vehicleStyleInfoV1". When uiSuccess receives that response, parseStyleList turns
 * each returned style into a Car row. Tapping the image area opens the picture pager, tapping a
 * row opens that Car's detail screen, and the right button opens the store list for the brand and
 * series.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleStylesAdapter;
import com.tordalia.app.bean.VehicleStyleInfoBean;
import com.tordalia.app.info.Car;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VehicleStyleListActivity extends BaseActivtiy {
	Series series;
	StickyListHeadersListView mStyleList;
	VehicleStylesAdapter mAdapter;
	/**
	 * Passed through from the caller only so that the right button can forward it.
	 */
	String brandId;
	private TextView mHeaderNameText, mHeaderDisplacementText,mHeadLevelText,mHeadCountText;
	private ImageView mHeaderImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyleview);
		// Both extras are expected. series is dereferenced immediately, so a missing "series"
		// extra throws.
		series=getIntent().getParcelableExtra("series");
		brandId=getIntent().getStringExtra("brandId");
		setTitles(series.name);
		mActionBar.hideCar();
		// The store list receives the brand id plus the series id, which it reads as "productId".
		setRightBtn(R.string.ordercardrive, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(VehicleStyleListActivity.this,BrandStoreListActivity.class);
				i.putExtra("brandId", brandId);
				i.putExtra("productId", series.iD);
				startActivity(i);
			}
		});
		
		mHeaderImage=(ImageView) findViewById(R.id.styleheadview);
		mHeaderNameText=(TextView) findViewById(R.id.txt_seriesname);
		mHeaderDisplacementText = (TextView) findViewById(R.id.txt_headdisplacement);
		mHeadLevelText=(TextView) findViewById(R.id.txt_headlevel);
		mHeadCountText=(TextView) findViewById(R.id.imagecounttxt);
		
		mStyleList=(StickyListHeadersListView) findViewById(R.id.vehiclestylelist);
		mAdapter=new VehicleStylesAdapter(this);
		mStyleList.setAdapter(mAdapter);
		mHeadCountText.setText(series.galleryImageCount);
		mHeaderNameText.setText(series.name);
		mHeaderDisplacementText.setText(series.displacement);
		mHeadLevelText.setText(series.level);
		
	// The whole image area is the tap target for the gallery. The Series is passed on under the
	// same "series" key that the pager reads.
	View view=findViewById(R.id.imagelayout);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(VehicleStyleListActivity.this, VehicleStyleImagePagerActivity.class);
				intent.putExtra("series", series);
				startActivity(intent);
			}
		});
		mStyleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The row's Car already carries the year, id, name and prices copied in
				// parseStyleList. It is handed on whole to the detail screen.
				Car car=mAdapter.getItem(position);
				Intent intent=new Intent(VehicleStyleListActivity.this,VehicleStyleDetailActivity.class);
				intent.putExtra("car", car);
				startActivity(intent);
				
			}
		});
		// The URL is a template, and its "{0}" placeholder is filled before loading with the
		// shared application display options.
		String imageurl = series.imageUrl.replace("{0}", "3");
		ImageLoader.getInstance().displayImage(imageurl, mHeaderImage,MyApplication.options);
		getStyleList();
	}

	private void getStyleList(){
		showProgressHUD("", "vehicleStyleInfoV1");
		// The request sends the bind flag and auth id from preferences with the series id. Its tag
		// is also the HUD key and the name checked in uiSuccess.
		netPost("vehicleStyleInfoV1",PackagePostData.vehicleStyleInfoV1(MyApplication.getPref().isBind, MyApplication.getPref().authId,series.iD), VehicleStyleInfoBean.class);
	}

	private void parseStyleList(OFBaseBean bean) {
		VehicleStyleInfoBean sbean=(VehicleStyleInfoBean) bean;
		ArrayList<VehicleStyleInfoBean.Style> stylelist=sbean.detail.styleList;
		// Rows are appended without clearing, so every response adds to the rows already listed.
		// Each Style maps field by field onto a new Car.
		for(int i=0;i<stylelist.size();i++){
			VehicleStyleInfoBean.Style style=stylelist.get(i);
			Car car=new Car();
			car.year=style.styleYear;
			car.iD=style.styleId;
			car.name=style.styleName;
			car.reCommondPrice=style.recommondPrice;
			car.merchantPrice=style.merchantPrice;
			mAdapter.getData().add(car);
		}
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Base handling runs first. Then only the style request's response is parsed.
		super.uiSuccess(msg);
		if (msg.threadName == "vehicleStyleInfoV1") {
			parseStyleList(msg.responsebean);
		}
	}
	
	
}
