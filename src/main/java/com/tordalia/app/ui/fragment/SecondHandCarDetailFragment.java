/*
 * Shows a second-hand car's details as a ten-row list. Label rows are laid down first, and the
 * value on the right of each row is then filled from the car bean that the host activity supplies.
 * onActivityCreated connects the list to its adapter and builds the label rows with initTable.
 * Only after that does it fill values through getSecondhandVehicleInfo, which addresses rows by
 * position, so these two calls must run in that order. The host activity must implement
 * SecondHandCarData, because it is cast to that type to fetch the bean.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.adapter.SecondCarDetailAdapter;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.SecondHandCarData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SecondHandCarDetailFragment extends BaseFragment {

	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	private ListView mListview;
	private SecondCarDetailAdapter mAdapter;
	private SecondHandCarData secondHandCarData;
	private SecondHandCarBean secondHandCarBean;
	/**
	 * Row labels in display order: the label at index i becomes adapter row i, and
	 * getSecondhandVehicleInfo writes its values in this same order.
	 */
	String[] tablebases = { "当前价格", "市场价格:", "上牌日期:", "已用年限:", "行驶里程:", "变速箱:", "驱动方式:", "内饰颜色:", "车辆产地:", "出厂日期:" };

	public SecondHandCarDetailFragment() {
	}

	public static SecondHandCarDetailFragment newInstance() {
		return new SecondHandCarDetailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.secondcardetail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The list is looked up in the activity's view tree, not through the fragment's own root
		// view.
		mListview = (ListView) getActivity().findViewById(R.id.listview);
		mAdapter = new SecondCarDetailAdapter(getActivity());
		mListview.setAdapter(mAdapter);
		initTable();
		secondHandCarData = (SecondHandCarData) getActivity();
		secondHandCarBean = secondHandCarData.getSecondHandCarData();
		// Without a bean, the rows keep their labels and show no values.
		if (secondHandCarBean != null)
			getSecondhandVehicleInfo();
	}

	/**
	 * Appends one row per label, all under the same section title with headId 1, then refreshes
	 * the list once at the end.
	 */
	private void initTable() {
		for (int i = 0; i < tablebases.length; i++) {
			SecondCarDetailAdapter.SecondInfo info = mAdapter.new SecondInfo();
			info.headId = 1;
			info.titles = "基本信息";
			info.lefts = tablebases[i];
			mAdapter.getData().add(info);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Writes rows 0 to 9 in label order, with row incremented after each write. An empty text
	 * field shows "--". Price, age and mileage values get a unit suffix, so a price of "8.5" shows
	 * as "8.5 万".
	 */
	public void getSecondhandVehicleInfo() {
		int row=0;
		
		mAdapter.setItemRightText(row++,CheckUtil.isStringEmpty(secondHandCarBean.detail.price) ? "--" : secondHandCarBean.detail.price + " 万");
		mAdapter.setItemRightText(row++,CheckUtil.isStringEmpty(secondHandCarBean.detail.marketPrice) ? "--" : secondHandCarBean.detail.marketPrice + " 万");
		mAdapter.setItemRightText(row++,CheckUtil.isStringEmpty(secondHandCarBean.detail.licenseDate) ? "--" : secondHandCarBean.detail.licenseDate);
		mAdapter.setItemRightText(row++,CheckUtil.isStringEmpty(secondHandCarBean.detail.age) ? "--" :  secondHandCarBean.detail.age + " 年");
		mAdapter.setItemRightText(row++,CheckUtil.isStringEmpty(secondHandCarBean.detail.distanceRun) ? "--" :  secondHandCarBean.detail.distanceRun + " 万公里");
		// The transmission code is looked up through the paired key and value arrays. An empty
		// lookup result shows "未知" rather than "--".
		String ts = VehicleProperty.getvalue(secondHandCarBean.detail.transmissionType, VehicleProperty.transmissionTypekeys, VehicleProperty.transmissionTypesvalues);
		if (TextUtils.isEmpty(ts)) {
			ts = "未知";
		}
		mAdapter.setItemRightText(row++, ts);
		// driveType is read as an integer index into driveModevalues, so "0" shows the first
		// entry.
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.driveType) ? "--" : VehicleProperty.driveModevalues[Integer.parseInt(secondHandCarBean.detail.driveType) ]);
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.innerColor) ? "--" : secondHandCarBean.detail.innerColor);
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.producingArea) ? "--" : secondHandCarBean.detail.producingArea);
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.producingDate) ? "--" : secondHandCarBean.detail.producingDate);
		
		mAdapter.notifyDataSetChanged();
	}
	
	
}
