/*
 * Shows the details of the service department linked to a second-hand car supplied by the host
 * activity. onActivityCreated finds the five TextViews in the activity's view hierarchy and reads
 * the SecondHandCarBean through the SecondHandCarData interface. When a bean is present, it posts
 * a serviceDeptDetail request built from the car's deptId and source. uiSuccess fills the views
 * when the result is 0 and otherwise toasts resultNote; uiError toasts the error note.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.bean.ServiceDeptDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.SecondHandCarData;

public class MerchantDescribeFragment extends BaseFragment {

	private TextView tv_title;
	private TextView tv_merchantdescribe;
	private TextView tv_addr;
	private TextView tv_phone;
	private TextView tv_type;
	private SecondHandCarBean secondHandCarBean;
	private SecondHandCarData secondHandCarData;

	public static MerchantDescribeFragment newInstance() {

		return new MerchantDescribeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.merchantdescribe, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are looked up through the activity, not this fragment's root, so the ids must
		// resolve in the activity's current hierarchy.
		tv_title = (TextView) getActivity().findViewById(R.id.title);
		tv_merchantdescribe = (TextView) getActivity().findViewById(R.id.merchantdescribe);
		tv_addr = (TextView) getActivity().findViewById(R.id.addr);
		tv_phone = (TextView) getActivity().findViewById(R.id.phone);
		tv_type = (TextView) getActivity().findViewById(R.id.type);
		
		// 根据传递Id获取商家详情
		secondHandCarData = (SecondHandCarData) getActivity();
		// The cast requires the host activity to implement SecondHandCarData.
		secondHandCarBean = secondHandCarData.getSecondHandCarData();
		// 没有数据时不请求
		if (secondHandCarBean==null){
			return;
		}
		getServiceDeptDetail();

	}

	public void getServiceDeptDetail() {
		// The same "serviceDeptDetail" key goes to both showProgressHUD and netPost.
		showProgressHUD("", "serviceDeptDetail");
		// Requires secondHandCarBean.detail to be non-null; only the bean itself is checked before
		// this call.
		String params = PackagePostData.serviceDeptDetail(secondHandCarBean.detail.deptId,secondHandCarBean.detail.source);
		netPost("serviceDeptDetail", params, ServiceDeptDetailBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		ServiceDeptDetailBean serviceDeptDetailBean = (ServiceDeptDetailBean) msg.responsebean;
		// A result of 0 counts as success; any other value shows the server's resultNote.
		if (serviceDeptDetailBean.result == 0) {
			tv_title.setText(serviceDeptDetailBean.detail.deptName);
			tv_merchantdescribe.setText(serviceDeptDetailBean.detail.note);
			tv_addr.setText(serviceDeptDetailBean.detail.address);
			tv_phone.setText(serviceDeptDetailBean.detail.contactPhone);
			tv_type.setText(serviceDeptDetailBean.detail.type);

		} else {
			Toast.makeText(getActivity(), serviceDeptDetailBean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void uiError(OFNetMessage msg) {
		// Reads resultNote from msg.responsebean, so an error message with no response bean throws
		// NullPointerException here.
		Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}
}
