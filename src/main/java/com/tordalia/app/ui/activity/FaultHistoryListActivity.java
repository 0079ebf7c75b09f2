/*
 * Lists the default vehicle's fault codes page by page on PagedListActivity. getList posts a
 * vehicleTroubleCodeHis request that is parsed into FaultListBean. uiSuccess takes pageNo and
 * pages from the bean and appends one row per fault.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.FaultListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

import java.util.HashMap;
import java.util.Map;

/**
 * Fault code history of the default vehicle, paged; scrolling to the bottom loads the next page.
 */
public class FaultHistoryListActivity extends PagedListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		setTitles(R.string.fault_his_title);
		mActionBar.hideCar();
		initList(new String[] { "code", "time" });
	}

	@Override
	protected void getList() {
		loading = true;
		showProgressHUD("", "vehicleTroubleCodeHis");
		// any time and fault code
		String params = PackagePostData.getFaultHis(objId, "", "", "", pageNo);
		netPost("vehicleTroubleCodeHis", params, FaultListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		FaultListBean bean = (FaultListBean) msg.responsebean;
		pageNo = bean.pageNo;
		pages = bean.pages;
		// A reply with no detail or no code list adds nothing, but the adapter is still notified.
		if (bean.detail != null && bean.detail.troubleCodeList != null) {
			for (FaultListBean.Fault fault : bean.detail.troubleCodeList) {
				Map<String, String> row = new HashMap<String, String>();
				// The code and its message share the first line; a null message is left out
				// instead of printing "null".
				row.put("code", fault.tcCode + "  " + (fault.tcMsg == null ? "" : fault.tcMsg));
				// The report and clear times fill scr_fault_time, with "--" in any slot whose time
				// is null; for example, a fault without a disappear time shows "--" there.
				row.put("time", getString(R.string.scr_fault_time, fault.tcReportTime == null ? "--" : fault.tcReportTime,
						fault.tcDisappearTime == null ? "--" : fault.tcDisappearTime));
				rows.add(row);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
