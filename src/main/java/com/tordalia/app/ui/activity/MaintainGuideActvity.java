/*
 * Fetches the maintenance guide for the default car and shows it as a sectioned list.
 * getMaintainGuide posts the car's authId and productId, or empty strings when there is no default
 * car. uiSuccess turns each guide into a section of MaintainGuideInfo rows, adds it to the adapter
 * field and attaches that adapter to the list.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MaintainGuideListItemAdapter;
import com.tordalia.app.bean.MaintainGuideBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.SectionedAdapter;

import java.util.ArrayList;

/**
 * Lists the maintenance guide with one section per guide name, using the default car's authId and
 * model (productId).
 */
public class MaintainGuideActvity extends BaseActivtiy {
	private ListView maintainGuideListView;
	private MaintainGuideListItemAdapter maintainGuideListItemAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintainguide_list);
		setTitles(R.string.guide_title);
		maintainGuideListView = (ListView) findViewById(R.id.listview);
		getMaintainGuide();
	}

	public void getMaintainGuide() {
		showProgressHUD("", "getMaintainGuide");
		String authId = (MyApplication.getDefaultCar() == null) ? "" : MyApplication.getDefaultCar().authId;
		String productId = (MyApplication.getDefaultCar() == null) ? "" : MyApplication.getDefaultCar().productId;
		String formData = PackagePostData.getMaintainGuide(authId, productId);
		netPost("getMaintainGuide", formData, MaintainGuideBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		MaintainGuideBean maintainbean = (MaintainGuideBean) msg.responsebean;
		ArrayList<MaintainGuideBean.MaintainGuide> resultlist = maintainbean.detail.guideList;
		if (null == resultlist) {

		} else {
			ArrayList<MaintainGuideInfo> list;
			// headerCount is the section index from 0; itemCount is a row's 1-based position
			// within its section.
			int lastheaderCount = 0;
			int itemCount = 1;
			int headerCount = 0;
			for (MaintainGuideBean.MaintainGuide mGuide : resultlist) {
				list = new ArrayList<MaintainGuideInfo>();
				for (String item : mGuide.item) {
					MaintainGuideInfo guideInfo = new MaintainGuideInfo();
					guideInfo.name = mGuide.name;
					guideInfo.item = item;
					guideInfo.headerCount = headerCount;
					guideInfo.itemCount = itemCount;
					lastheaderCount = headerCount;
					itemCount = itemCount + 1;
					list.add(guideInfo);
				}
				// 遍历完之前一项后需要重置
				if (lastheaderCount != headerCount + 1) {
					itemCount = 1;
				}
				headerCount = headerCount + 1;
				// Sections accumulate in the adapter field, which is created once along with the
				// activity.
				adapter.addSection(mGuide.name, new MaintainGuideListItemAdapter(this, list));
			}
			maintainGuideListView.setAdapter(adapter);
		}
	}

	/**
	 * getHeaderView inflates a fresh header row on every call, ignoring convertView, and shows the
	 * guide name as its caption.
	 */
	SectionedAdapter adapter = new SectionedAdapter() {
		// header 样式
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			View view = getLayoutInflater().inflate(R.layout.maintainguide_listitem, null);
			holder.headerText = (TextView) view.findViewById(R.id.maintainguide_name);
			holder.headerText.setText(caption);
			return view;
		}
	};

	@Override
	public void uiError(OFNetMessage msg) {

	}

	@Override
	public void uiFailure(OFNetMessage msg) {

	}

	/**
	 * One list row: guide name, item text, section index and 1-based number within the section.
	 */
	public class MaintainGuideInfo {
		public String name;
		public String item;
		public int headerCount;
		public int itemCount;
	}

	class ViewHolder {
		TextView headerText;
	}

}
