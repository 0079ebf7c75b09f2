/*
 * Collects one vehicle business-history record (date, category, caption, remark, cost) and posts
 * it for the default car. The date comes from a date picker that rejects dates after today. The
 * category comes from a selector dialog built from a string array, whose pick sets both the shown
 * name and typeId. The save button validates the form, sends addVehicleBusinessHis, and on success
 * returns result code 1000 and closes.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.util.ArrayList;
import java.util.List;

public class AddBusinessHisActivity extends BaseActivtiy {
	private EditText et_time;
	private Button btn_time;
	/**
	 * Set only by the category dialog to the 1-based position of the picked type; null until a
	 * pick.
	 */
	private String typeId;
	private EditText et_category;
	private Button btn_category;
	private EditText et_caption;
	private EditText et_remark;

	private SelectorDialog categorySelectorDialog;

	private OFDatePicker startDatePicker;
	private View.OnClickListener timeSelectorListener;

	// intent key
	public static final String BUSINESS = "business";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_business_his);
		setTitles(R.string.business_his_add_title);
		setRightBtn(R.string.business_his_add_save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save(v);
			}
		});

		et_time = (EditText) findView(R.id.et_time);
		et_category = (EditText) findView(R.id.et_category);
		et_caption = (EditText) findView(R.id.et_caption);
		et_remark = (EditText) findView(R.id.et_remark);
		// et_cost and categorySelectoerListener are declared at the end of the class.
		et_cost = (EditText) findView(R.id.et_cost);

		btn_time = (Button) findView(R.id.btn_selecttime);
		btn_category = (Button) findView(R.id.btn_selectcategory);

		// bind click listener
		categorySelectorDialog = new SelectorDialog(this);
		categorySelectorDialog.setShowKey(true);
		categorySelectorDialog.setTitle(R.string.renewal_selector_title);
		categorySelectorDialog.setData(initSelectorInfoList());
		categorySelectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
			@Override
			public void onItemClick(SelectorInfo info) {
				typeId = info.value;
				et_category.setText(info.key);
			}
		});
		startDatePicker = new OFDatePicker(this, 0);
		timeSelectorListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDatePicker.showDate(new OFDatePicker.DateCallBack() {

					@Override
					public void onDateSet(String time) {
						boolean afterToday = false;
						// When compareTime, on yyyy-MM-dd strings, returns true for the picked
						// date against today, a toast is shown and the field keeps its old value.
						afterToday = TimeUtil.compareTime(time, TimeUtil.getNowTime("yyyy-MM-dd"), "yyyy-MM-dd");
						if (afterToday) {
							Toast.makeText(AddBusinessHisActivity.this, R.string.select_time_out, Toast.LENGTH_SHORT).show();
						} else {
							et_time.setText(time);
						}

					}
				});

			}
		};
		// The text field and the button share one listener, so either opens the picker.
		et_time.setOnClickListener(timeSelectorListener);
		btn_time.setOnClickListener(timeSelectorListener);

		categorySelectoerListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categorySelectorDialog.show();
			}
		};
		et_category.setOnClickListener(categorySelectoerListener);
		btn_category.setOnClickListener(categorySelectoerListener);

	}

	private List<SelectorInfo> initSelectorInfoList() {
		List<SelectorInfo> res = new ArrayList<SelectorInfo>();
		String[] types = getResources().getStringArray(R.array.business_his_types);
		for (int i = 0; i < types.length; i++) {
			SelectorInfo si = new SelectorInfo();
			si.key = types[i];
			// Values are 1-based: the first entry of the array gets "1", the third "3".
			si.value = String.valueOf(i + 1);
			res.add(si);
		}
		return res;
	}

	public void save(View view) {

		if (check()) {
			showProgressHUD(R.string.business_his_add_save_processing, "addVehicleBusinessHis");
			// The vehicle id comes from the current default car.
			String vehicleId = MyApplication.getDefaultCar().objId;
			String handleDate = et_time.getText().toString();
			String topic = et_caption.getText().toString();
			String content = et_remark.getText().toString();
			// sparepart and groundPileId are always sent empty from this form.
			String sparepart="";
			String cost = et_cost.getText().toString();
			String groundPileId="";
			String params = PackagePostData.addVehicleBusinessHis(vehicleId, handleDate, topic, content, typeId,
					sparepart, cost, groundPileId);
			netPost("addVehicleBusinessHis", params, OFBaseBean.class);
		}

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// super.uiSuccess runs before the toast and finishing.
		super.uiSuccess(msg);
		Toast.makeText(this, R.string.business_his_add_save_success, Toast.LENGTH_SHORT).show();
		// Result code 1000 tells the calling screen a record was saved.
		setResult(1000);
		finish();
	}

	/**
	 * Time is checked before category, and only the first empty one is kept; an empty caption then
	 * overrides either and takes focus. Only one toast appears, with the last message chosen;
	 * remark and cost are not checked.
	 */
	private boolean check() {
		int invalid = -1;// 错误提示代码

		if (isEditTextEmpty(et_time)) {
			invalid = R.string.business_his_add_time_hint;
		} else if (isEditTextEmpty(et_category)) {
			invalid = R.string.business_his_add_category_hint;
		}

		if (isEditTextEmpty(et_caption)) {
			invalid = R.string.business_his_add_caption_hint;
			et_caption.requestFocus();
		}
		boolean result;
		if (invalid == -1) {
			result = true;
		} else {
			result = false;
			Toast.makeText(this, invalid, Toast.LENGTH_SHORT).show();
		}

		return result;

	}

	private boolean isEditTextEmpty(EditText et) {
		// Text that is only whitespace counts as empty.
		return ("".equals(et.getText().toString().trim()));
	}
	
	private View.OnClickListener categorySelectoerListener;
	private EditText et_cost;
}
