/*
 * Loads the models of one series from vehicleStyleNewList and lists them by name, without headers.
 * Each chosen model hands its name, id, displacement and transmission type to the listener.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.VehicleStyleNewListBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.PackagePostData;

/**
 * Model selection: gets the series' models (vehicleStyleNewList), with displacement and transmission.
 */
public class VehicleStyleNewListDialog extends ItemListenerDialog<VehicleStyleNewListDialog.onItemOnclickListener> {

	/** Selected model */
	public static class ProductInfo {
		public String styleName;
		public String styleId;
		public String displacement;
		public String transmissionType;
	}

	public interface onItemOnclickListener {
		void onItemClick(ProductInfo info);
	}

	/**
	 * The series id, fixed at construction and sent as the only request parameter.
	 */
	private final String mProductId;

	public VehicleStyleNewListDialog(Context context, String productId) {
		super(context, context.getString(R.string.open_list_select_style));
		mProductId = productId;
	}

	@Override
	protected boolean needLoad() {
		return true;
	}

	@Override
	protected void load() {
		// Unlike the other server-backed choosers, this request sends no operator id.
		request("vehicleStyleNewList", PackagePostData.vehicleStyleNewList(mProductId), VehicleStyleNewListBean.class);
	}

	@Override
	protected void onLoaded(OFBaseBean bean) {
		VehicleStyleNewListBean styleBean = (VehicleStyleNewListBean) bean;
		// A missing detail or list adds no rows, and refresh then shows the empty-list message.
		if (styleBean.detail == null || styleBean.detail.styleList == null) {
			return;
		}
		for (VehicleStyleNewListBean.StyleInfo style : styleBean.detail.styleList) {
			ProductInfo info = new ProductInfo();
			info.styleName = style.styleName;
			info.styleId = style.styleId;
			info.displacement = style.displacement;
			info.transmissionType = style.transmissionType;
			// A null header keeps the list flat, in the order the server sent.
			addItem(null, style.styleName, info);
		}
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((ProductInfo) data);
	}
}
