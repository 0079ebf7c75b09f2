/*
 * Reuses the activity-info screen for marketing activities. It sets the title and search texts,
 * then loads activities for the default car's authId, or for an empty id when there is none. The
 * search button opens a store-list dialog that is built on first use and reused afterwards;
 * choosing a store clears the list and reloads it for that storeId.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.dialog.StoreListDialog;

public class MarketingActivity extends ActivityInfoActivity {

	StoreListDialog mDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitles(R.string.marketing_title);
		search_title.setText("全部");
		search_rigth_btn.setText(getString(R.string.change_4sshop));
		getMarketingActivity(MyApplication.getDefaultCar()!= null ? MyApplication.getDefaultCar().authId : "", "");
	}
	
	@Override
	public void showSearch() {
		if (mDialog == null) {
			mDialog = new StoreListDialog(this, "");
			mDialog.setItemClickListener(new StoreListDialog.onItemOnclickListener() {
				@Override
				public void onItemClick(StoreListDialog.StoreListInfo info) {
					clear();
					getMarketingActivity(info.storeId, "");
				}
			});
		}
		mDialog.show();
	}
	
	@Override
	public String getMenuGroupId() {
		return "2";
	}
	
}
