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
 * 品牌选择：从服务器取品牌列表（getBrandInfoV2）。
 * type 为 1 时按首字母（sortTag）排序并分组显示，其它值按服务器顺序显示。
 */
public class BrandlistDialog extends ItemListenerDialog<BrandlistDialog.onItemOnclickListener> {

	public interface onItemOnclickListener {
		void onItemClick(BrandBean.Brand info);
	}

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
		request("getBrandInfoV2", PackagePostData.getBrandInfoV2(getVspId(), ""), BrandBean.class);
	}

	@Override
	protected void onLoaded(OFBaseBean bean) {
		BrandBean brandBean = (BrandBean) bean;
		if (brandBean.detail == null || brandBean.detail.brandList == null) {
			return;
		}
		ArrayList<BrandBean.Brand> list = new ArrayList<BrandBean.Brand>(brandBean.detail.brandList);
		if (mType == 1) {
			Collections.sort(list, new Comparator<BrandBean.Brand>() {
				@Override
				public int compare(BrandBean.Brand a, BrandBean.Brand b) {
					return letter(a).compareTo(letter(b));
				}
			});
		}
		for (BrandBean.Brand brand : list) {
			addItem(mType == 1 ? letter(brand) : null, brand.name, brand);
		}
	}

	/** 空或 "0" 的首字母归到 "#" */
	private static String letter(BrandBean.Brand brand) {
		String tag = brand.sortTag == null ? "" : brand.sortTag.trim().toUpperCase();
		return TextUtils.isEmpty(tag) || "0".equals(tag) ? "#" : tag;
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((BrandBean.Brand) data);
	}
}
