/*
 * Draws the chosen month's daily fuel use as a bar chart, with the month total and the daily
 * average in litres shown above it. onActivityCreated takes the current month and the statistics
 * bean from StatisticsChartActivity. showTotalOilConsumption then builds one StatisticDataModel
 * per day entry, fills the labels, and adds the BarChart view in Fuel mode to the container. If
 * anything on that path throws, an empty Fuel chart for the same month is drawn instead.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.BarChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 总油耗
 */
public class TotalOilConsumptionFragment extends BaseFragment {
	private ArrayList<StatisticsChartActivity.StatisticDataModel> datas;
	LinearLayout fuelChartContainer;
	View fuelChart;
	private TextView tv_MonthTotalOil;
	private TextView tv_DayAvgOil;

	String month;
	StatisticsChartBean statisticsChartBean;
	/**
	 * Totals read from the bean; either one becomes 0 if its getter throws.
	 */
	double totalFuel = 0.0;
	double avgFuel = 0.0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts3, container, false);
		fuelChartContainer = (LinearLayout) v.findViewById(R.id.fuelChartContainer);
		tv_MonthTotalOil = (TextView) v.findViewById(R.id.month_total_oil);
		tv_DayAvgOil = (TextView) v.findViewById(R.id.day_avg_oil);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Takes out the chart view left from an earlier run, so only the new one remains.
		if (fuelChartContainer != null) {
			fuelChartContainer.removeView(fuelChart);
		}
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean = activity.getStatisticsChartBean();
		showTotalOilConsumption();
	}

	/**
	 * The month must be a string that becomes a yyyy-MM-dd date once "-01" is appended, which
	 * places the chart at day 1 of the month.
	 */
	private void showTotalOilConsumption() {
		SimpleDateFormat formater;
		try {
			formater = new SimpleDateFormat("yyyy-MM-dd");
			// Formats to one decimal place, so 7.25 shows as "7.2" under the default half-even
			// rounding.
			DecimalFormat decimalFormater = new DecimalFormat("########0.0");
			ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
			datas = new ArrayList<StatisticsChartActivity.StatisticDataModel>();
			// Set first so the labels show the placeholder if anything below throws.
			tv_MonthTotalOil.setText(R.string.unknow);
			tv_DayAvgOil.setText(R.string.unknow);

			try {
				totalFuel = statisticsChartBean.detail.getFuel();
			} catch (Exception e) {
				totalFuel = 0;
			}
			try {
				avgFuel = statisticsChartBean.detail.getDayFuel();
			} catch (Exception e) {
				avgFuel = 0;
			}

			// Failing to parse a day string aborts the whole loop, and the outer catch replaces
			// the data with an empty list. A throwing getDayFuel only zeroes that one entry.
			for (StatisticsChartBean.StatisticsChart statisticsChart : statisticsChartList) {
				StatisticsChartActivity.StatisticDataModel data = new StatisticsChartActivity.StatisticDataModel();
				data.day = formater.parse(statisticsChart.day);
				try {
					data.dayFuel = statisticsChart.getDayFuel();
				} catch (Exception e) {
					data.dayFuel = 0;
				}
				datas.add(data);
			}

			// With no day entries the labels keep the placeholder, and a toast reports that the
			// month has no data.
			if (statisticsChartList.size() > 0) {
				tv_MonthTotalOil.setText(decimalFormater.format(totalFuel) + " L");
				tv_DayAvgOil.setText(decimalFormater.format(avgFuel) + " L");
			} else {
				showToast("暂无该月份统计数据");
			}

			BarChart fuelBarChart = new BarChart();
			fuelChart = fuelBarChart.execute(getActivity(), datas, formater.parse(month + "-01"), BarChart.BarType.Fuel);
			fuelChartContainer.addView(fuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			// Fallback: "yyyy-MM" parses the leading part of month + "-01" as the first day of the
			// month. On failure, date remains null and the chart gets null.
			formater = new SimpleDateFormat("yyyy-MM");
			BarChart fuelBarChart = new BarChart();
			datas = new ArrayList<StatisticsChartActivity.StatisticDataModel>();
			Date date = null;
			try {
				date = formater.parse(month + "-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			fuelChart = fuelBarChart.execute(getActivity(), datas, date, BarChart.BarType.Fuel);
			fuelChartContainer.addView(fuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
