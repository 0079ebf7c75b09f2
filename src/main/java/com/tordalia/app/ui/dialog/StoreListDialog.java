/*
 * Loads the operator's 4S stores for the city saved in preferences (getCityStore) and lists each
 * store under its city name. The chosen store's id and name go to the listener.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetCityStoreListBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.PackagePostData;

/**
 * 4S dealer selection: gets the operator's stores (getCityStore), grouped by city.
 * An empty title means the default title.
 */
public class StoreListDialog extends ItemListenerDialog<StoreListDialog.onItemOnclickListener> {

	/** Selected store */
	public static class StoreListInfo {
		/**
		 * Only id and name are copied from the response store object.
		 */
		public String storeId;
		public String storeName;
	}

	public interface onItemOnclickListener {
		void onItemClick(StoreListInfo info);
	}

	public StoreListDialog(Context context, String title) {
		super(context, TextUtils.isEmpty(title) ? context.getString(R.string.open_list_select_store) : title);
	}

	@Override
	protected boolean needLoad() {
		return true;
	}

	@Override
	protected void load() {
		// Uses the vspId with a fallback, plus the cityId kept in preferences.
		request("getCityStore", PackagePostData.getCityStore(getVspId(), MyApplication.getPref().cityId, ""), GetCityStoreListBean.class);
	}

	@Override
	protected void onLoaded(OFBaseBean bean) {
		GetCityStoreListBean storeBean = (GetCityStoreListBean) bean;
		// No detail or city list leaves the dialog empty, and refresh then shows the empty-list
		// message.
		if (storeBean.detail == null || storeBean.detail.cityList == null) {
			return;
		}
		for (GetCityStoreListBean.City city : storeBean.detail.cityList) {
			// A city whose storeList is null adds nothing, so its header never appears.
			if (city.storeList == null) {
				continue;
			}
			for (GetCityStoreListBean.Store store : city.storeList) {
				StoreListInfo info = new StoreListInfo();
				info.storeId = store.storeId;
				info.storeName = store.storeName;
				// Stores of one city are added back to back, so the city name is shown once above
				// them.
				addItem(city.cityName, store.storeName, info);
			}
		}
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((StoreListInfo) data);
	}
}
