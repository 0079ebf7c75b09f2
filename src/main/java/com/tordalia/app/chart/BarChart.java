/*
 * Builds a one-series achartengine bar chart of one month's daily fuel, mileage, fuel cost or time
 * from StatisticDataModel rows. execute picks titles by BarType and puts each row's value in an
 * array slot indexed by day of month, tracking the peak. It then sizes the axes and day labels
 * from the last row's day and hands the dataset and renderer to ChartFactory. The JSON-based
 * execute override returns null.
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
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;

/**
 * 里程、耗油统计柱图
 * 
 */
public class BarChart extends AbstractChart {

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	@Override
	public String getName() {
		return "BarChart";
	}

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	@Override
	public String getDesc() {
		return "里程、耗油统计柱图";
	}

	public enum BarType {
		Fuel, Mile, fuelCost, Time
	};

	public View execute(Context context, List<StatisticsChartActivity.StatisticDataModel> data, Date curDate, BarType type) {
		// Defaults to the fuel title, which each BarType branch overwrites. One title means one
		// series.
		String[] titles = new String[] { "日耗油量" };
		if (type == BarType.Fuel) {
			titles = new String[] { "日耗油量" };
		} else if (type == BarType.Mile) {
			titles = new String[] { "日总里程" };
		} else if (type == BarType.fuelCost) {
			titles = new String[] { "日耗油费" };
		}else if (type == BarType.Time) {
			titles = new String[] { "小时" };
		}
		// Pattern "M" gives the month number without padding, so March yields "3", which becomes
		// the title prefix.
		SimpleDateFormat sdf = new SimpleDateFormat("M");
		String curDateString = sdf.format(curDate);

		double maxData = 0;
		double minData = 0;
		double[] values = new double[] { 0 };
		int daysInMonth = 0;
		List<double[]> valueSets = new ArrayList<double[]>();
		if (data.size() > 0) {
			// Array length is the last row's day plus one, so rows must be in day order. A last
			// day of 20 gives 21 slots, and a row two or more days later would throw
			// ArrayIndexOutOfBoundsException.
			daysInMonth = data.get(data.size() - 1).day.getDate() + 1;
			if(type == BarType.Fuel){
				// Seeding from the first row rather than zero keeps min on real data. Days with no
				// row stay 0 in values, and a second row for the same day overwrites the first.
				maxData = data.get(0).dayFuel;
				minData = data.get(0).dayFuel;
				values = new double[daysInMonth];
				for (int i = 0; i < data.size(); i++) {
					values[data.get(i).day.getDate() - 1] = data.get(i).dayFuel;
					if (maxData <= values[data.get(i).day.getDate() - 1]) {
						maxData = values[data.get(i).day.getDate() - 1];
					}
					if (minData >= values[data.get(i).day.getDate() - 1]) {
						minData = values[data.get(i).day.getDate() - 1];
					}
				}
			}else if(type == BarType.Mile){
				maxData = data.get(0).dayMile;
				minData = data.get(0).dayMile;
				values = new double[daysInMonth];
				for (int i = 0; i < data.size(); i++) {
					values[data.get(i).day.getDate() - 1] = data.get(i).dayMile;
					if (maxData <= values[data.get(i).day.getDate() - 1]) {
						maxData = values[data.get(i).day.getDate() - 1];
					}
					if (minData >= values[data.get(i).day.getDate() - 1]) {
						minData = values[data.get(i).day.getDate() - 1];
					}
				}
			}else if(type == BarType.fuelCost){
				maxData = data.get(0).fuelCost;
				minData = data.get(0).fuelCost;
				values = new double[daysInMonth];
				for (int i = 0; i < data.size(); i++) {
					values[data.get(i).day.getDate() - 1] = data.get(i).fuelCost;
					if (maxData <= values[data.get(i).day.getDate() - 1]) {
						maxData = values[data.get(i).day.getDate() - 1];
					}
					if (minData >= values[data.get(i).day.getDate() - 1]) {
						minData = values[data.get(i).day.getDate() - 1];
					}
				}
			}else if(type == BarType.Time){
				maxData = data.get(0).timeCost;
				minData = data.get(0).timeCost;
				values = new double[daysInMonth];
				for (int i = 0; i < data.size(); i++) {
					values[data.get(i).day.getDate() - 1] = data.get(i).timeCost;
					if (maxData <= values[data.get(i).day.getDate() - 1]) {
						maxData = values[data.get(i).day.getDate() - 1];
					}
					if (minData >= values[data.get(i).day.getDate() - 1]) {
						minData = values[data.get(i).day.getDate() - 1];
					}
				}
			}else{
				// Reached only when type is null: an empty ten-day chart with maxData 10.
				daysInMonth = 10;
				maxData = 10;
				values = new double[daysInMonth];
			}
			
			
			
		} else {
			// With no rows, ten empty days and a Y range up to 12, which is maxData 10 plus the
			// 2.0 headroom added below.
			daysInMonth = 10;
			maxData = 10;
			values = new double[daysInMonth];
		}
		valueSets.add(values);

		int[] colors = new int[] { 0xFF4F7EB9 };

		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		String title = "";
		String xTitle = "";
		String yTitle = "";
		if(type == BarType.Fuel){
			title = (curDateString + "月 日耗油量统计柱图");
			xTitle = ("日期" + "(日)");
			yTitle = ("日耗油量" + "(升)");
		}else if(type == BarType.Mile){
			title = (curDateString + "月 日里程统计柱图");
			xTitle = ("日期" + "(日)");
			yTitle = ("日里程" + "(公里)");
		}else if(type == BarType.fuelCost){
			title = (curDateString + "月 日耗油费统计柱图");
			xTitle = ("日期" + "(日)");
			yTitle = ("日耗油费" + "(元)");
		}else if(type == BarType.Time){
			title = (curDateString + "月 日耗时统计柱图");
			xTitle = ("日期" + "(日)");
			yTitle = ("日耗时" + "(时)");
		}
		// Zero automatic X labels, so only the day labels added in the loop below appear.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		setDefalutRenderer(renderer, context);
		// X spans 0 to daysInMonth + 0.5 and Y spans 0 to maxData + 2, so a peak of 35 gives a top
		// of 37.
		setChartSettings(renderer, title, xTitle, yTitle, 0,
				daysInMonth + 0.5, 0, maxData + 2.0,
				Color.GRAY, Color.DKGRAY);
		renderer.setBarSpacing(0.4);
		// Labels every day up to ten slots. Beyond that it labels every (daysInMonth / 10)th day
		// by integer division, so 31 slots gives mod 3 and labels 3, 6, …, 30.
		int mod = 1;
		if (daysInMonth > 10) {
			mod = daysInMonth / 10;
		}
		for (int i = 1; i < daysInMonth + 1; i++) {
			// Caps labels at day 31, and other positions get an empty string so the tick has no
			// text.
			if (i <= 31) {
				renderer.addXTextLabel(i, (i % mod == 0 ? i : "") + "");
			}
		}
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			// Hides the numeric value drawn over each bar.
			seriesRenderer.setDisplayChartValues(false);
		}
		return ChartFactory.getBarChartView(context,
				buildBarDataset(titles, valueSets), renderer, org.achartengine.chart.BarChart.Type.DEFAULT);
	}

	/**
	 * Does nothing for this chart and returns null; the typed execute above is the one that builds
	 * the view.
	 */
	@Override
	public Object execute(Context context, String dateGps, JSONArray arry,
			StatisticsChartActivity.GetTextViewListener ls) {
		return null;
	}
}
