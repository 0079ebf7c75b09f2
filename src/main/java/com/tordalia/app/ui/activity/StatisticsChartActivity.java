/*
 * Shows one month's statistics of the default car as a chart page chosen by a tab group, with
 * previous and next month buttons. Every month change goes through getStatistics, which shows the
 * month, clears statisticsChartBean and posts vehicleSummary. The reply, an error or a failure
 * then rebuilds the checked tab's page. Pages read the month and data back through getCurrentMonth
 * and getStatisticsChartBean, so after an error or failure, or on a tab change while a request is
 * pending, they see a null bean.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.FourHurryFragment;
import com.tordalia.app.ui.fragment.FuelCostFragment;
import com.tordalia.app.ui.fragment.TotalDistanceFragment;
import com.tordalia.app.ui.fragment.TotalOilConsumptionFragment;
import com.tordalia.app.ui.fragment.TotalTimeFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Monthly statistics charts: one month's mileage, fuel use, driving time, fuel cost and four harsh events (vehicleSummary)
 * of the default vehicle, one page each (Total*Fragment etc.); pages get data from getCurrentMonth()/getStatisticsChartBean().
 * Starts at the month chosen on the fuel use page; can switch to previous/next month, not past this month.
 */
public class StatisticsChartActivity extends BaseActivtiy {

	/** One day's statistics, for the charts */
	public static class StatisticDataModel {
		public Date day;
		public double dayMile;
		public double dayFuel;
		public double fuelCost;
		public double timeCost;
		public double hKMFuel;// fuel per 100 km
	}

	/** Callback of AbstractChart.execute */
	public interface GetTextViewListener {
	}

	/**
	 * Parses the month handed over by the fuel use page and formats the month shown and sent;
	 * keeping only year and month means a parsed value starts on the first of that month.
	 */
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	/**
	 * Starts at the current date and time; only year and month are sent, and the rest matters only
	 * to the next-month check.
	 */
	private Calendar month = Calendar.getInstance();
	private StatisticsChartBean statisticsChartBean;
	private RadioGroup rg_tabs;
	private TextView tv_month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_chart);
		setTitles(R.string.chart);
		mActionBar.hideCar();
		tv_month = (TextView) findView(R.id.tv_month);
		rg_tabs = (RadioGroup) findView(R.id.rg_tabs);
		rg_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab();
			}
		});
		findView(R.id.btn_premonth).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				getStatistics();
			}
		});
		findView(R.id.btn_nextmonth).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works on a copy so a refused step leaves month unchanged.
				Calendar next = (Calendar) month.clone();
				next.add(Calendar.MONTH, 1);
				// Compared with the current moment: a month parsed from the fuel use page sits on
				// its first day, so from last month the step lands on the first of this month,
				// which is not after now, and is allowed; from this month it lands on the first of
				// next month and is refused. When month still holds the start time, any step from
				// the current month is after now and is refused.
				if (next.after(Calendar.getInstance())) {
					showToast(getString(R.string.scr_month_out));
				} else {
					month = next;
					getStatistics();
				}
			}
		});
		// A missing or unparseable month from the fuel use page is caught silently and month stays
		// at today.
		try {
			// coming from the fuel use page: show the month chosen there
			month.setTime(monthFormat.parse(OilConsumeActivity.currentMonth));
		} catch (Exception e) {
		}
		getStatistics();
	}

	/** Current month, yyyy-MM */
	public String getCurrentMonth() {
		return monthFormat.format(month.getTime());
	}

	public StatisticsChartBean getStatisticsChartBean() {
		return statisticsChartBean;
	}

	private void getStatistics() {
		tv_month.setText(getCurrentMonth());
		// Cleared first so a page built before the reply never shows the previous month's data
		// under the new month's label.
		statisticsChartBean = null;
		// Without a default car an empty objId is sent and the request still goes out.
		String objId = MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : "";
		showProgressHUD("", "vehicleSummary");
		String params = PackagePostData.getMonthStatistics(objId, getCurrentMonth());
		netPost("vehicleSummary", params, StatisticsChartBean.class);
	}

	/**
	 * Always builds a new page; any checked id not listed, including -1 for none checked, gives
	 * the distance page.
	 */
	private void showTab() {
		int checkedId = rg_tabs.getCheckedRadioButtonId();
		Fragment f;
		if (checkedId == R.id.rb_fuel) {
			f = new TotalOilConsumptionFragment();
		} else if (checkedId == R.id.rb_time) {
			f = new TotalTimeFragment();
		} else if (checkedId == R.id.rb_cost) {
			f = new FuelCostFragment();
		} else if (checkedId == R.id.rb_hurry) {
			f = new FourHurryFragment();
		} else {
			f = new TotalDistanceFragment();
		}
		// commitAllowingStateLoss because this also runs from network callbacks, which may arrive
		// after the state was saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.chart_content, f).commitAllowingStateLoss();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("vehicleSummary".equals(msg.threadName)) {
			statisticsChartBean = (StatisticsChartBean) msg.responsebean;
			showTab();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		// Rebuilding on error replaces the old month's page; the new page gets a null bean.
		showTab();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
		// Same as uiError, for network failures.
		showTab();
	}
}
