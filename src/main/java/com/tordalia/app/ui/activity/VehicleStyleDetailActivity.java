/*
 * Shows a label and value table for one car model and computes purchase costs on demand. onCreate
 * fills the first four values from the "car" Parcelable and posts vehicleStyleDetail; its reply
 * fills three more rows and stores seatNum. The two cost methods post paidInFull or paidInLoan
 * with both prices, the seat count and, for a loan, three input fields. uiSuccess treats every
 * reply other than vehicleStyleDetail as a cost reply and writes the fee summary into
 * txt_pricecalc.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.adapter.TableCellAdapter;
import com.tordalia.app.bean.PaidInLoanBean;
import com.tordalia.app.info.Car;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import org.json.JSONObject;

/**
 * Model (style) details: year and price from extra "car"; displacement, transmission and seats from vehicleStyleDetail;
 * purchase costs in full (paidInFull) and on loan (paidInLoan) are computed from the dealer price, guide price and seats.
 */
public class VehicleStyleDetailActivity extends BaseActivtiy {
	private Car car;
	/**
	 * Null until vehicleStyleDetail answers; a cost request sent before then carries a null seat
	 * count.
	 */
	private String seatNum;
	private TableCellAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyledetail);
		mActionBar.hideCar();
		// The screen needs the "car" extra, since car is used straight away.
		car = getIntent().getParcelableExtra("car");
		setTitles(car.name);

		mAdapter = new TableCellAdapter(this);
		// One row per label, in array order; rows are then addressed by index: 0 to 3 get name,
		// year, reCommondPrice and merchantPrice, and 4 to 6 get displacement, transmission and
		// seats from the reply.
		for (String left : getResources().getStringArray(R.array.style_labels)) {
			TableCellAdapter.TableInfo info = mAdapter.new TableInfo();
			info.lefts = left;
			mAdapter.getData().add(info);
		}
		String[] values = { car.name, car.year, car.reCommondPrice, car.merchantPrice };
		for (int i = 0; i < values.length; i++) {
			mAdapter.setItemRightText(i, values[i]);
		}
		((ListView) findView(R.id.listview)).setAdapter(mAdapter);

		showProgressHUD("", "vehicleStyleDetail");
		netPost("vehicleStyleDetail", PackagePostData.vehicleStyleDetail(car.iD), null);
	}

	public void onPaidInFull(View v) {
		netPost("paidInFull", PackagePostData.paidInFull(car.merchantPrice, car.reCommondPrice, seatNum), PaidInLoanBean.class);
	}

	public void onPaidInLoan(View v) {
		// The loan inputs are sent as trimmed text, without any check here.
		netPost("paidInLoan", PackagePostData.paidInLoan(car.merchantPrice, car.reCommondPrice, text(R.id.et_downpayment), text(R.id.et_loanmonths),
				text(R.id.et_annualrate), seatNum), PaidInLoanBean.class);
	}

	private String text(int id) {
		return ((TextView) findView(id)).getText().toString().trim();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("vehicleStyleDetail".equals(msg.threadName)) {
			JSONObject d = msg.rjson.detail;
			seatNum = d.optString("seatNum");
			mAdapter.setItemRightText(4, d.optString("displacement"));
			// The server's transmission code is turned into display text through VehicleProperty's
			// matching key and value arrays.
			mAdapter.setItemRightText(5, VehicleProperty.getvalue(d.optString("transmissionType"), VehicleProperty.transmissionTypekeys,
					VehicleProperty.transmissionTypesvalues));
			mAdapter.setItemRightText(6, seatNum);
			mAdapter.notifyDataSetChanged();
			return;
		}
		// Any other request name lands here, so only the paidInFull and paidInLoan replies, both
		// parsed as PaidInLoanBean, may reach this point.
		PaidInLoanBean.Detail d = ((PaidInLoanBean) msg.responsebean).detail;
		long total = 0;
		// Each of the five fees must be a whole-number string, since Long.parseLong throws
		// NumberFormatException otherwise. Example: 100000, 8547, 950, 3000 and 500 add up to
		// 112997.
		for (String s : new String[] { d.firstCost, d.purchaseTax, d.compulInsurance, d.commerInsurance, d.lpnoFee }) {
			total += Long.parseLong(s);
		}
		// A reply without equalInstalment counts as full payment and is labelled car_price; with
		// it the first item is labelled first_pay and the loan lines follow.
		String text = getString(R.string.fees, getString(d.equalInstalment == null ? R.string.car_price : R.string.first_pay), d.firstCost,
				d.purchaseTax, d.compulInsurance, d.commerInsurance, d.lpnoFee, String.valueOf(total));
		if (d.equalInstalment != null) {
			// Both instalment schemes are read together, so decreaseInstalment has to be present
			// whenever equalInstalment is.
			text += getString(R.string.loans, d.equalInstalment.costPerMonth, d.equalInstalment.allInterest, d.equaAllCost,
					d.decreaseInstalment.firstMonthCost, d.decreaseInstalment.decCostPerMonth, d.decreaseInstalment.allInterest);
		}
		((TextView) findView(R.id.txt_pricecalc)).setText(text);
	}
}
