package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;

import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;

/**
 * Base of the statistics charts: building datasets and renderers, common settings
 */
public abstract class AbstractChart {

	public abstract String getName();

	public abstract String getDesc();

	public abstract Object execute(Context context, String dateGps, JSONArray arry, StatisticsChartActivity.GetTextViewListener ls);

	/**
	 * One XY series per title; xValues and yValues hold the points of each series in the same
	 * order.
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length && i < xValues.size() && i < yValues.size(); i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			for (int k = 0; k < xV.length && k < yV.length; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	// Line renderer: one color and point style per series
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			if (i < styles.length) {
				r.setPointStyle(styles[i]);
			}
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Bar data: one series per title, the values of bar k drawn at x = k + 1.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length && i < values.size(); i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			for (double v : values.get(i)) {
				series.add(v);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	// Bar renderer: one color per series
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	// Titles, axis ranges and colors
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * Common look: white background, grid, text sized for the screen density.
	 */
	protected void setDefalutRenderer(XYMultipleSeriesRenderer renderer, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setShowGrid(true);
		renderer.setChartTitleTextSize(15 * density);
		renderer.setAxisTitleTextSize(12 * density);
		renderer.setLabelsTextSize(10 * density);
		renderer.setLegendTextSize(12 * density);
		renderer.setMargins(new int[] { (int) (30 * density), (int) (40 * density), (int) (20 * density), (int) (15 * density) });
	}
}
