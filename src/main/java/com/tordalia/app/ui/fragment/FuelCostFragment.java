/*
 * Draws a bar chart of daily fuel cost for the month chosen in StatisticsChartActivity and shows
 * the month's total. onActivityCreated reads the month string and the StatisticsChartBean from the
 * host, then showFuelCost turns each day into a StatisticDataModel. It passes that list and the
 * first day of the month to BarChart.execute and adds the returned view to the container. Any
 * exception on that path replaces the result with an empty chart for the same month.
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
 * 燃油花费
 */
public class FuelCostFragment extends BaseFragment {
	/**
	 * Holds the last chart view added, so onActivityCreated can remove it before adding a new one.
	 */
	View fuelCostChart;
	private LinearLayout fuelCostChartContainer;
	private TextView month_total_cost;
	StatisticsChartBean statisticsChartBean;
	private ArrayList<StatisticsChartActivity.StatisticDataModel> datas;
	double totalCost = 0;
	String month;
	int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.statistics_charts4, container, false);
		fuelCostChartContainer = (LinearLayout) layoutView.findViewById(R.id.fuelCostChartContainer);
		month_total_cost = (TextView) layoutView.findViewById(R.id.month_total_cost);
		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Removing the previous chart first keeps repeated calls on the same view from stacking
		// two charts.
		if(fuelCostChartContainer!=null){
			fuelCostChartContainer.removeView(fuelCostChart);
		}
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean = activity.getStatisticsChartBean();
		showFuelCost();
	}

	public void showFuelCost() {
		SimpleDateFormat formater;

		try {
			formater = new SimpleDateFormat("yyyy-MM-dd");
			ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
			DecimalFormat decimalFormater = new DecimalFormat("########0.0");
			datas = new ArrayList<StatisticsChartActivity.StatisticDataModel>();

			// The placeholder stays if the list is empty or an exception stops the code before the
			// total is shown.
			month_total_cost.setText(R.string.unknow);
			// If the bean's fuel cost getter throws, the total falls back to 0 instead of sending
			// the whole chart to the empty fallback.
			try {
				totalCost = statisticsChartBean.detail.getFuelCost();
			} catch (Exception e) {
				totalCost=0;
			}
			for (StatisticsChartBean.StatisticsChart statisticsChart : statisticsChartList) {
				StatisticsChartActivity.StatisticDataModel data = new StatisticsChartActivity.StatisticDataModel();
				// A day that is not in yyyy-MM-dd form throws ParseException, and the outer catch
				// then drops every day already converted.
				data.day = formater.parse(statisticsChart.day);
				try {
					data.fuelCost = statisticsChart.getFuelCost();
				} catch (Exception e) {
					data.fuelCost=0;
				}
				datas.add(data);
			}
			if (statisticsChartList.size() > 0) {
				month_total_cost.setText(decimalFormater.format(totalCost) + " 元");
			} else {//该月份无统计数据
				showToast("暂无该月份统计数据");
			}
			BarChart fuelBarChart = new BarChart();
			// Expects month as yyyy-MM, so appending "-01" parses to the first day of that month.
			fuelCostChart = fuelBarChart.execute(getActivity(), datas, formater.parse(month + "-01"), BarChart.BarType.fuelCost);
			fuelCostChartContainer.addView(fuelCostChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			// Reached on a null bean or day list as well as on parse errors; the yyyy-MM pattern
			// parses month + "-01" by ignoring the trailing "-01".
			formater = new SimpleDateFormat("yyyy-MM");
			BarChart fuelBarChart = new BarChart();
			datas = new ArrayList<StatisticsChartActivity.StatisticDataModel>();
			Date date = null;
			try {
				// If the month string does not parse, date stays null and BarChart.execute
				// receives null.
				date = formater.parse(month + "-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			fuelCostChart = fuelBarChart.execute(getActivity(), datas, date, BarChart.BarType.fuelCost);
			fuelCostChartContainer.addView(fuelCostChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

	}
}
