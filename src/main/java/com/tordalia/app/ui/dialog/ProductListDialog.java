/*
 * Loads the series of one brand from vehicleProductInfoV2 and shows each series under its
 * parentName as the header. Each chosen row hands the listener the series name, id and raw
 * displacement string. No sorting is done, so headers group rows only where the server lists
 * same-parent series next to each other.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.PackagePostData;

/**
 * Series selection: gets the brand's series (vehicleProductInfoV2), grouped by parentName.
 */
public class ProductListDialog extends ItemListenerDialog<ProductListDialog.onItemOnclickListener> {

	/** Selected series */
	public static class ProductInfo {
		public String productName;
		public String productId;
		/** The series' displacement list (comma-separated string) */
		public String displacementList;
	}

	public interface onItemOnclickListener {
		void onItemClick(ProductInfo info);
	}

	/**
	 * Sent with the request, so a dialog built with one brand id always lists that brand.
	 */
	private final String mBrandId;

	public ProductListDialog(Context context, String brandId) {
		super(context, context.getString(R.string.open_list_select_product));
		mBrandId = brandId;
	}

	@Override
	protected boolean needLoad() {
		return true;
	}

	@Override
	protected void load() {
		// The load runs on the first show; a failed load is tried again on the next show.
		request("vehicleProductInfoV2", PackagePostData.vehicleProductInfoV2(mBrandId, getVspId()), VehicleProductInfoV2Bean.class);
	}

	@Override
	protected void onLoaded(OFBaseBean bean) {
		VehicleProductInfoV2Bean productBean = (VehicleProductInfoV2Bean) bean;
		// A missing detail or list leaves the dialog with the empty-list message after refresh.
		if (productBean.detail == null || productBean.detail.productList == null) {
			return;
		}
		for (VehicleProductInfoV2Bean.SeriesInfo series : productBean.detail.productList) {
			ProductInfo info = new ProductInfo();
			info.productName = series.name;
			info.productId = series.id;
			// Passed through unchanged; DisplacementListDialog can split a string in this format.
			info.displacementList = series.displacementList;
			// A null or empty parentName gives the row no header.
			addItem(series.parentName, series.name, info);
		}
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((ProductInfo) data);
	}
}
