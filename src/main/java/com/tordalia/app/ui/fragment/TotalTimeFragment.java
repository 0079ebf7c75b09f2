/*
 * Shows the chosen month's daily driving time as a bar chart, with the month total and an average
 * per day entry in hours. onCreateView relabels the shared layout's cost text as a time total and
 * makes the average title and text visible. onActivityCreated then takes the month and statistics
 * bean from StatisticsChartActivity and calls showTotalTime. That method builds the day list,
 * fills the labels, and adds a Time-mode BarChart view, falling back to an empty chart for the
 * month if anything throws.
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

public class TotalTimeFragment extends BaseFragment {
	private ArrayList<StatisticsChartActivity.StatisticDataModel> datas;
	private LinearLayout timeCostChartContainer;
	View viewCost;
	private TextView month_total_cost, avgTitle, avgText;
	String month;
	StatisticsChartBean statisticsChartBean;
	double totalCost = 0.0;
	/**
	 * Read in this file by no member shown here.
	 */
	int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts4, container, false);
		// The layout's fuelCostChartContainer is used here as the container for the time chart.
		timeCostChartContainer = (LinearLayout) v.findViewById(R.id.fuelCostChartContainer);
		month_total_cost = (TextView) v.findViewById(R.id.month_total_cost);
		avgTitle = (TextView) v.findViewById(R.id.avgTitle);
		avgTitle.setVisibility(View.VISIBLE);
		avgText = (TextView) v.findViewById(R.id.avgText);
		avgText.setVisibility(View.VISIBLE);
		((TextView) v.findViewById(R.id.textCost)).setText("月总行驶时间:");
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Removes the chart view from an earlier run before a new one is built.
		if (timeCostChartContainer != null) {
			timeCostChartContainer.removeView(viewCost);
		}
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean = activity.getStatisticsChartBean();
		showTotalTime();
	}

	/**
	 * The main path expects month + "-01" to parse as yyyy-MM-dd, giving day 1 of the month as the
	 * chart's start.
	 */
	public void showTotalTime() {
		SimpleDateFormat formater;
		try {
			formater = new SimpleDateFormat("yyyy-MM-dd");
			ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
			DecimalFormat decimalFormater = new DecimalFormat("########0.0");
			datas = new ArrayList<StatisticsChartActivity.StatisticDataModel>();
			// Placeholder that remains if any later step throws.
			month_total_cost.setText("  --        ");

			try {
				totalCost = (statisticsChartBean.detail.getTime());
			} catch (Exception e) {
				totalCost = 0;
			}

			// A day string that cannot be parsed sends control to the outer catch, which then
			// draws an empty chart. A throwing getTime only sets that one day's timeCost to 0.
			for (StatisticsChartBean.StatisticsChart statisticsChart : statisticsChartList) {
				StatisticsChartActivity.StatisticDataModel data = new StatisticsChartActivity.StatisticDataModel();
				data.day = formater.parse(statisticsChart.day);
				try {
					data.timeCost = (statisticsChart.getTime());
				} catch (Exception e) {
					data.timeCost = 0;
				}
				datas.add(data);
			}

			if (statisticsChartList.size() > 0) {
				month_total_cost.setText(decimalFormater.format(totalCost) + "小时");
				// The average divides the total by the number of day entries, not by the days in
				// the month, so 30.0 hours over 10 entries shows "3.0小时".
				avgText.setText(decimalFormater.format(totalCost / statisticsChartList.size()) + "小时");
			} else {
				// With no entries, the total keeps its placeholder and avgText is left as set by
				// the layout.
				showToast("暂无该月份统计数据");
			}

			BarChart timeBarChart = new BarChart();
			viewCost = timeBarChart.execute(getActivity(), datas, formater.parse(month + "-01"), BarChart.BarType.Time);
			timeCostChartContainer.addView(viewCost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			// "yyyy-MM" reads only the year and month at the start of month + "-01", giving day 1.
			// If that also fails, a null date goes to the chart.
			formater = new SimpleDateFormat("yyyy-MM");
			BarChart timeBarChart = new BarChart();
			datas = new ArrayList<StatisticsChartActivity.StatisticDataModel>();
			Date date = null;
			try {
				date = formater.parse(month + "-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			viewCost = timeBarChart.execute(getActivity(), datas, date, BarChart.BarType.Time);
			timeCostChartContainer.addView(viewCost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
