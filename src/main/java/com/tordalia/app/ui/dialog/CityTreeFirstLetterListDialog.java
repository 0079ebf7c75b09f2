/*
 * Fills a city chooser from the cityTreeByHotPoint response. Each letter group adds one row per
 * city, with the group's letter as the row header. The adapter shows a header only where it
 * differs from the previous row's, so the server's order decides the grouping. The chosen city's
 * name, id and province id go to the listener.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.CityTreeFirstLetterBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.PackagePostData;

/**
 * City selection: gets the cities grouped by first letter (cityTreeByHotPoint), with the letters as group headers.
 * An empty title means the default title.
 */
public class CityTreeFirstLetterListDialog extends ItemListenerDialog<CityTreeFirstLetterListDialog.onItemOnclickListener> {

	/** Selected city */
	public static class CityTreeFirstLetterInfo {
		/**
		 * Copied field by field from the response, so callers do not depend on the bean classes.
		 */
		public String cityName;
		public String cityId;
		public String provinceId;
	}

	public interface onItemOnclickListener {
		void onItemClick(CityTreeFirstLetterInfo info);
	}

	public CityTreeFirstLetterListDialog(Context context, String title) {
		super(context, TextUtils.isEmpty(title) ? context.getString(R.string.open_list_select_city) : title);
	}

	@Override
	protected boolean needLoad() {
		return true;
	}

	@Override
	protected void load() {
		// The request name also names the network thread, and the response is parsed into
		// CityTreeFirstLetterBean.
		request("cityTreeByHotPoint", PackagePostData.getCityTreeByFirstLetter(getVspId()), CityTreeFirstLetterBean.class);
	}

	@Override
	protected void onLoaded(OFBaseBean bean) {
		CityTreeFirstLetterBean cityBean = (CityTreeFirstLetterBean) bean;
		// Returning adds no rows; refresh then runs afterwards and shows the empty-list message.
		if (cityBean.detail == null || cityBean.detail.letterList == null) {
			return;
		}
		for (CityTreeFirstLetterBean.ProvinceInfo letter : cityBean.detail.letterList) {
			// A letter group without cities adds nothing and is skipped, so its header never
			// shows.
			if (letter.cityList == null) {
				continue;
			}
			for (CityTreeFirstLetterBean.CityInfo city : letter.cityList) {
				CityTreeFirstLetterInfo info = new CityTreeFirstLetterInfo();
				info.cityName = city.cityName;
				info.cityId = city.cityId;
				info.provinceId = city.provinceId;
				// Rows under one letter are added back to back, so that letter's header is shown
				// once above the first of them.
				addItem(letter.letter, city.cityName, info);
			}
		}
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((CityTreeFirstLetterInfo) data);
	}
}
