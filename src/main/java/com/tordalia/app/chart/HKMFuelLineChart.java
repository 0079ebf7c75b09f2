/*
 * Builds a three-series achartengine line chart of daily litres per hundred km for one month. The
 * series are the full daily line plus one-point series marking the highest and lowest days.
 * execute scans the rows once to fill x and y and find both extremes, then derives the axis ranges
 * and day labels from them. The JSON-based override returns null.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;

/**
 * 百公里油耗趋势图
 * 
 */
public class HKMFuelLineChart extends AbstractChart {

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	@Override
	public String getName() {
		return "HKMFuelLineChart";
	}

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	@Override
	public String getDesc() {
		return "百公里油耗";
	}

	public View execute(Context context, List<StatisticsChartActivity.StatisticDataModel> mData, Date curDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("M");
		String curDateString = sdf.format(curDate);

		String[] titles = new String[] { "百公里油耗" };
		int length = mData.size();
		double[] x = new double[length];
		double[] y = new double[length];
		// Each highlight series holds one point when data exists and none otherwise.
		double[] x2 = new double[length == 0 ? 0 : 1];
		double[] y2 = new double[length == 0 ? 0 : 1];
		double[] x3 = new double[length == 0 ? 0 : 1];
		double[] y3 = new double[length == 0 ? 0 : 1];

		int daysInMonth = 10;
		double minX = 0;
		double minY = 0;
		double maxX = 10;
		double maxY = 10;
		// Three colours and circle styles, one per series in the order daily, highest, lowest,
		// matching the x_set and y_set order below.
		XYMultipleSeriesRenderer renderer = buildRenderer(new int[] { 0xFF4F7EB9, 0xFFFF6600, 0xFF4AA102 }, new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE });
		renderer.setPointSize(3f);
		int rendererCount = renderer.getSeriesRendererCount();
		for (int i = 0; i < rendererCount; i++) {
			XYSeriesRenderer xyrend = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			xyrend.setFillPoints(true);
		}

		if (length > 0) {
			StatisticsChartActivity.StatisticDataModel highest = mData.get(0);
			StatisticsChartActivity.StatisticDataModel lowest = mData.get(0);
			for (int i = 0; i < length; i++) {
				StatisticsChartActivity.StatisticDataModel status = mData.get(i);
				x[i] = status.day.getDate();
				y[i] = status.hKMFuel;
				// Strict comparisons keep the earliest row on ties, so the marked point is the
				// first day with the extreme value.
				if (status.hKMFuel > highest.hKMFuel) {
					highest = status;
				}
				if (status.hKMFuel < lowest.hKMFuel) {
					lowest = status;
				}
			}
			// Pads Y by 2 on each side but never below 0: a low of 5.5 gives minY 3.5, while a low
			// of 1.8 gives 0.
			minY = lowest.hKMFuel > 2 ? lowest.hKMFuel - 2 : 0;
			maxY = highest.hKMFuel + 2;
			minX = 0;
			// Relies on the last row being the latest day. X runs to that day, at least 10, and
			// the label count is that day + 2, so a last day of 30 gives 32 and a label step of 3.
			maxX = x[length - 1] > 10 ? x[length - 1] : 10;
			daysInMonth = (int) (x[length - 1] + 2);
			x2[0] = highest.day.getDate();
			y2[0] = highest.hKMFuel;
			x3[0] = lowest.day.getDate();
			y3[0] = lowest.hKMFuel;
		} else {
			// With no rows the main series gets a single point at (0,0), while the highlight
			// series stay empty.
			x = new double[1];
			y = new double[1];
			x[0] = 0;
			y[0] = 0;
		}

		renderer.setXLabels(0);
		renderer.setYLabels(10);
		setDefalutRenderer(renderer, context);

		// maxX + 1 leaves one day of room past the last point.
		setChartSettings(renderer, curDateString + "月 百公里油耗趋势图", "日期" + "(日)", "百公里油耗" + "(升/百公里)", minX, maxX + 1, minY, maxY, Color.DKGRAY, Color.DKGRAY);
		int mod = 1;
		if (daysInMonth > 10) {
			mod = daysInMonth / 10;
		}
		for (int i = 1; i < daysInMonth + 1; i++) {
			if (i <= 31) {
				renderer.addXTextLabel(i, (i % mod == 0 ? i : "") + "");
			}
		}
		ArrayList<double[]> x_set = new ArrayList<double[]>();
		ArrayList<double[]> y_set = new ArrayList<double[]>();
		x_set.add(x);
		x_set.add(x2);
		x_set.add(x3);
		y_set.add(y);
		y_set.add(y2);
		y_set.add(y3);
		return ChartFactory.getLineChartView(context, buildDataset(new String[] { titles[0], "最高点", "最低点" }, x_set, y_set), renderer);
	}

	/**
	 * Returns null; only the typed execute above builds this chart.
	 */
	@Override
	public Object execute(Context context, String dateGps, JSONArray arry,
			StatisticsChartActivity.GetTextViewListener ls) {
		return null;
	}
}
