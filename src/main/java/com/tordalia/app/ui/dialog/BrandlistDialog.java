/*
 * Fills a brand chooser from the getBrandInfoV2 response once the dialog is shown. With type 1 the
 * brands are sorted by their normalised first letter and each letter becomes a group header. With
 * any other type the rows have no headers. The chosen brand object goes to the listener unchanged.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.PackagePostData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Brand selection: gets the brand list from the server (getBrandInfoV2).
 * With type 1, sorted and grouped by first letter (sortTag); other values keep the server's order.
 */
public class BrandlistDialog extends ItemListenerDialog<BrandlistDialog.onItemOnclickListener> {

	public interface onItemOnclickListener {
		void onItemClick(BrandBean.Brand info);
	}

	/**
	 * Fixed at construction and read both when sorting and when building the rows.
	 */
	private final int mType;

	public BrandlistDialog(Context context, int type) {
		super(context, context.getString(R.string.open_list_select_brand));
		mType = type;
	}

	@Override
	protected boolean needLoad() {
		return true;
	}

	@Override
	protected void load() {
		// The operator id comes from getVspId, which falls back to the user's corp id when there
		// is no default car.
		request("getBrandInfoV2", PackagePostData.getBrandInfoV2(getVspId(), ""), BrandBean.class);
	}

	@Override
	protected void onLoaded(OFBaseBean bean) {
		BrandBean brandBean = (BrandBean) bean;
		if (brandBean.detail == null || brandBean.detail.brandList == null) {
			return;
		}
		// Sorting a copy leaves the list held by the response bean in its original order.
		ArrayList<BrandBean.Brand> list = new ArrayList<BrandBean.Brand>(brandBean.detail.brandList);
		if (mType == 1) {
			// Collections.sort is stable, so brands that share a letter keep the order the server
			// sent.
			Collections.sort(list, new Comparator<BrandBean.Brand>() {
				@Override
				public int compare(BrandBean.Brand a, BrandBean.Brand b) {
					// This is a plain string compare, so "#" (code 35) sorts before "A" (code 65)
					// and ungrouped brands come first.
					return letter(a).compareTo(letter(b));
				}
			});
		}
		for (BrandBean.Brand brand : list) {
			// A null header makes the adapter show no group headers at all.
			addItem(mType == 1 ? letter(brand) : null, brand.name, brand);
		}
	}

	/** An empty or "0" first letter goes under "#" */
	private static String letter(BrandBean.Brand brand) {
		// For example, " b " becomes "B", and a null sortTag becomes "" and so ends up as "#".
		String tag = brand.sortTag == null ? "" : brand.sortTag.trim().toUpperCase();
		return TextUtils.isEmpty(tag) || "0".equals(tag) ? "#" : tag;
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((BrandBean.Brand) data);
	}
}
