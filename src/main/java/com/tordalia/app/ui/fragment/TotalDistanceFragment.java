/*
 * Draws the chosen month's daily mileage as a bar chart, with the month total and the daily
 * average shown above it. The month string and statistics bean both come from
 * StatisticsChartActivity in onActivityCreated. showTotalDistance then turns each day entry into a
 * StatisticDataModel, fills the two labels, and adds a chart view built by BarChart to the
 * container. Any exception on that path falls back to an empty chart for the same month, so a
 * chart is still added.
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

public class TotalDistanceFragment extends BaseFragment {

	private ArrayList<StatisticsChartActivity.StatisticDataModel> datas;
	LinearLayout mileChartContainer;
	View mileChart;
	String month;
	StatisticsChartBean statisticsChartBean;
	private TextView tv_DayAvgMileage;
	private TextView tv_MonthTtotaMileage;

	/**
	 * Month figures taken from the bean; each one becomes 0 when its getter throws.
	 */
	double avgMile = 0.0;
	double totalMile = 0.0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts2, container, false);
		mileChartContainer = (LinearLayout) v.findViewById(R.id.mileChartContainer);
		tv_MonthTtotaMileage = (TextView) v.findViewById(R.id.month_total_mileage);
		tv_DayAvgMileage = (TextView) v.findViewById(R.id.day_avg_mileage);
		tv_DayAvgMileage = (TextView) v.findViewById(R.id.day_avg_mileage);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Removes the chart view kept from an earlier run before a new one is added.
		if (mileChartContainer != null) {
			mileChartContainer.removeView(mileChart);
		}
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean = activity.getStatisticsChartBean();
		showTotalDistance();
	}

	/**
	 * The main path needs month + "-01" to parse as yyyy-MM-dd, so a yyyy-MM month string yields
	 * day 1 of that month.
	 */
	public void showTotalDistance() {
		SimpleDateFormat formater;
		try {
			formater = new SimpleDateFormat("yyyy-MM-dd");
			// One decimal place with at least one integer digit, so 12.34 shows as "12.3" and 0.04
			// as "0.0".
			DecimalFormat decimalFormater = new DecimalFormat("########0.0");
			ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
			datas = new ArrayList<StatisticsChartActivity.StatisticDataModel>();
			// The placeholder text stays in place if a later step throws.
			tv_MonthTtotaMileage.setText(R.string.unknow);
			tv_DayAvgMileage.setText(R.string.unknow);

			try {
				totalMile = statisticsChartBean.detail.getMile();
			} catch (Exception e) {
				totalMile = 0;
			}
			try {
				avgMile = statisticsChartBean.detail.getDayMile();
			} catch (Exception e) {
				avgMile = 0;
			}

			// A day string that fails to parse throws out of this loop into the outer catch, which
			// then draws an empty chart. A throwing getDayMile only sets that one day to 0.
			for (StatisticsChartBean.StatisticsChart statisticsChart : statisticsChartList) {
				StatisticsChartActivity.StatisticDataModel data = new StatisticsChartActivity.StatisticDataModel();
				data.day = formater.parse(statisticsChart.day);
				try {
					data.dayMile = statisticsChart.getDayMile();
				} catch (Exception e) {
					data.dayMile = 0;
				}
				datas.add(data);
			}

			// The labels are filled only when there is at least one day entry. Otherwise they keep
			// the placeholder, and a toast says the month has no data.
			if (statisticsChartList.size() > 0) {
				tv_MonthTtotaMileage.setText(decimalFormater.format(totalMile) + " KM");
				tv_DayAvgMileage.setText(decimalFormater.format(avgMile) + " KM");
			} else {
				showToast("暂无该月份统计数据");
			}

			BarChart mileBarChart = new BarChart();
			mileChart = mileBarChart.execute(getActivity(), datas, formater.parse(month + "-01"), BarChart.BarType.Mile);
			mileChartContainer.addView(mileChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			// "yyyy-MM" reads only the leading year and month of month + "-01", which again gives
			// day 1 of that month. If this parse also fails, date stays null and is still passed
			// to the chart.
			formater = new SimpleDateFormat("yyyy-MM");
			BarChart mileBarChart = new BarChart();
			datas = new ArrayList<StatisticsChartActivity.StatisticDataModel>();
			Date date = null;
			try {
				date = formater.parse(month + "-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			mileChart = mileBarChart.execute(getActivity(), datas, date, BarChart.BarType.Mile);
			mileChartContainer.addView(mileChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
