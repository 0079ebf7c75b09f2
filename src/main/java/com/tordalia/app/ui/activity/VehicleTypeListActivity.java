/*
 * Two-pane picker: a fast-scrolling indexed list of brands and a sticky-header list of the chosen
 * brand's series. onCreate sets up both lists, shows the actions pane and requests the brands.
 * Tapping a brand stores curBrandId and requests its series. Tapping a series opens
 * VehicleStyleListActivity with that series and curBrandId. uiSuccess dispatches by request tag to
 * the matching parser, which replaces that adapter's contents. uiFinish hides the footer of
 * whichever request ended. Loading a series list switches the view to the content pane.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleBrandAdapter;
import com.tordalia.app.adapter.VehicleSeriesAdapter;
import com.tordalia.app.bean.VehicleBrandInfoBean;
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.info.Brand;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.actioncontent.ActionsContentView;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class VehicleTypeListActivity extends BaseActivtiy {
	private VehicleBrandAdapter mBrandAdapter;
	private VehicleSeriesAdapter mSeriesAdapter;
	private IndexerHeadersListView mIndexerList;
	private StickyListHeadersListView mSeriesList;
	ActionsContentView viewActionsContentView;
	/**
	 * Set on each brand tap and forwarded with the tapped series. It stays null until a brand has
	 * been chosen.
	 */
	String curBrandId;
	/**
	 * Per-list loading footers, shown when a request starts and hidden when it succeeds or
	 * finishes.
	 */
	private View indexerFootView,seriesFootView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicletypeview);
		setRightMenu();
		setTitles(R.string.salemodels_4s);
		mActionBar.hideCar();
		 
		viewActionsContentView = (ActionsContentView) findViewById(R.id.actionsContentView);
        // The view opens on the actions pane. parseProductList later switches to the content pane.
        viewActionsContentView.showActions();
        
        
		mIndexerList = (IndexerHeadersListView) findViewById(R.id.indexertypelist);
		indexerFootView=findViewById(R.id.indexerfootview);
		indexerFootView.setVisibility(View.GONE);
		mBrandAdapter=new VehicleBrandAdapter(this);
		mIndexerList.setAdapter(mBrandAdapter);
		mIndexerList.setFastScrollEnabled(true);
		mIndexerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Brand brand = mBrandAdapter.getItem(position);
				// Stored before the request so that a later series tap forwards the brand that was
				// last chosen.
				curBrandId=brand.iD;
				getProductList(brand.iD);
			}
		});
		getBrandList();
		
		mSeriesList=(StickyListHeadersListView) findViewById(R.id.vehicleserieslist);
		seriesFootView=findViewById(R.id.seriesfootview);
		seriesFootView.setVisibility(View.GONE);
		mSeriesAdapter=new VehicleSeriesAdapter(this);
		mSeriesList.setAdapter(mSeriesAdapter);
		mSeriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Series series=mSeriesAdapter.getItem(position);
				Intent intent=new Intent(VehicleTypeListActivity.this,VehicleStyleListActivity.class);
				intent.putExtra("series", series);
				intent.putExtra("brandId", curBrandId);
				startActivity(intent);
			}
		});
	}
	
	
	private void getBrandList() {
		// The footer is shown while the request runs and hidden when it ends.
		indexerFootView.setVisibility(View.VISIBLE);
		String carrierId;
		// The carrier comes from the default car's vspId when a default car exists, otherwise from
		// the operator id in preferences.
		if(MyApplication.getDefaultCar()==null){
			carrierId=MyApplication.getPref().operatorCorpId;
		}else{
			carrierId=MyApplication.getDefaultCar().vspId;
		}
		// An empty vspId also falls back to operatorCorpId. For example, a default car with vspId
		// "" sends the preference value.
		netPost("getBrandInfoV2", PackagePostData.getBrandInfoV2("".equals(carrierId)?MyApplication.getPref().operatorCorpId:carrierId,""), VehicleBrandInfoBean.class);
	}
	
	
	private void parseBrandList(OFBaseBean bean){
		VehicleBrandInfoBean sbean=(VehicleBrandInfoBean) bean;
		ArrayList<VehicleBrandInfoBean.BrandInfo> brandlist=sbean.detail.brandList;
		mBrandAdapter.getData().clear();
		for(int i=0;i<brandlist.size();i++){
			VehicleBrandInfoBean.BrandInfo brandInfo=brandlist.get(i);
			Brand brand=new Brand();
			brand.iD=brandInfo.id;
			brand.name=brandInfo.name;
			// Logo URLs are the configured picture base URL followed by the brand's logoPath.
			brand.image=MyApplication.getInitPref().vehicle_picUrl+brandInfo.logoPath;
			brand.firstLetter=brandInfo.sortTag;
			// sortTag must be non-null, since it is trimmed. Blank or "0" tags, such as " 0 ", are
			// grouped under "#" for the indexer.
			if("".equals(brand.firstLetter.trim())||"0".equals(brand.firstLetter.trim())){
				brand.firstLetter="#";
			}
			mBrandAdapter.getData().add(brand);
		}
		mBrandAdapter.notifyDataSetChanged();
	}
	
	private void getProductList(String BrandId){
		seriesFootView.setVisibility(View.VISIBLE);
		String carrierId;
		if(MyApplication.getDefaultCar()==null){
			carrierId=MyApplication.getPref().operatorCorpId;
		}else{
			carrierId=MyApplication.getDefaultCar().vspId;
		}
		// Same carrier choice as getBrandList, with the tapped brand's id added.
		netPost("vehicleProductInfoV2", PackagePostData.vehicleProductInfoV2(BrandId, "".equals(carrierId)?MyApplication.getPref().operatorCorpId:carrierId), VehicleProductInfoV2Bean.class);
	}
	
	
	private void parseProductList(OFBaseBean bean){
		VehicleProductInfoV2Bean beans=(VehicleProductInfoV2Bean) bean;
		ArrayList<VehicleProductInfoV2Bean.SeriesInfo> productList=beans.detail.productList;
		mSeriesAdapter.getData().clear();
		// Group ids start at 1 and grow by one each time a non-empty parent name differs from the
		// previous one. Rows before any name keep 1. For parent names A, A, "", B, A the ids are
		// 2, 2, 2, 3, 4, because only a change from the previous name counts and a repeated A
		// later gets a new group.
		String  curparentName="";
		long    parentId=1;
		for(int i=0;i<productList.size();i++){
			VehicleProductInfoV2Bean.SeriesInfo seriesInfo=productList.get(i);
			Series series=new Series();
			series.iD=seriesInfo.id;
			series.name=seriesInfo.name;
			series.parentName=seriesInfo.parentName;
			series.priceRange=seriesInfo.priceRange;
			series.imageUrl = seriesInfo.imageUrl;
			series.galleryImageCount = seriesInfo.galleryCount;
			series.level = seriesInfo.level;
			series.displacement = seriesInfo.displacementList;
			// start a new header group whenever the parent name changes
			if(!TextUtils.isEmpty(series.parentName)&&!series.parentName.equals(curparentName)){
				curparentName=series.parentName;
				parentId=parentId+1;
			}
			series.setParentid(parentId);
			mSeriesAdapter.getData().add(series);
		}
		mSeriesAdapter.notifyDataSetChanged();
		// Scrolls back to the first row so a new brand's list is not left at the old scroll
		// position.
		if(mSeriesAdapter.getCount() > 0){
			mSeriesList.setSelection(0);
		}
		viewActionsContentView.showContent();
	}
	
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Each response is routed by its request tag. Its footer is hidden before parsing.
		if (msg.threadName.equals("getBrandInfoV2")) {
			indexerFootView.setVisibility(View.GONE);
			parseBrandList(msg.responsebean);
		}else if(msg.threadName.equals("vehicleProductInfoV2")){
			seriesFootView.setVisibility(View.GONE);
			parseProductList(msg.responsebean);
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Any tag other than "getBrandInfoV2" hides the series footer.
		super.uiFinish(msg);
		// after an error or a failure too: the loading footer of that request comes down
		(msg.threadName.equals("getBrandInfoV2") ? indexerFootView : seriesFootView).setVisibility(View.GONE);
	}

}
