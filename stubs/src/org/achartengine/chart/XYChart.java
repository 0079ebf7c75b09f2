// Stand-in for the chart library's XY chart base: plainly draws the chart title, the axes with
// their numeric and text labels, the axis titles, the legend, and lets the subclass draw each
// series between the axes.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

public abstract class XYChart {
	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;

	// Coordinate mapping of the current draw
	private double minX, maxX, minY, maxY;
	private float left, top, right, bottom;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	/** Draws the whole chart into the box (x, y, width, height). */
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		if (renderer.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		int[] m = renderer.getMargins();
		// Legend space is twice its text size; the library takes it from the renderer's legend
		// height setting.
		float legendHeight = renderer.getLegendTextSize() * 2;
		left = x + m[1];
		top = y + m[0];
		right = x + width - m[3];
		bottom = y + height - m[2] - legendHeight;
		computeRanges();

		// Title
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), x + width / 2f, y + renderer.getChartTitleTextSize(), paint);

		// Axes
		paint.setColor(renderer.getAxesColor());
		paint.setStrokeWidth(1f);
		// Axes are always drawn, unlike the library, which leaves them out when showAxes is off.
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		// Ticks
		float labelSize = renderer.getLabelsTextSize();
		paint.setTextSize(labelSize);
		paint.setTextAlign(Paint.Align.CENTER);
		int xLabels = renderer.getXLabels();
		for (int i = 0; i <= xLabels && xLabels > 0; i++) {
			// Labels sit at equal steps of the range, while the library picks rounded tick values.
			double v = minX + i * (maxX - minX) / xLabels;
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(format(v), toScreenX(v), bottom + labelSize * 1.2f, paint);
		}
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			double v = label.getKey();
			if (v >= minX && v <= maxX) {
				paint.setColor(renderer.getLabelsColor());
				canvas.drawText(label.getValue(), toScreenX(v), bottom + labelSize * 1.2f, paint);
			}
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		int yLabels = renderer.getYLabels();
		for (int i = 0; i <= yLabels && yLabels > 0; i++) {
			double v = minY + i * (maxY - minY) / yLabels;
			float sy = toScreenY(v);
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(format(v), left - 4, sy + labelSize / 3, paint);
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getAxesColor());
				// Only horizontal grid lines are drawn; the library's grid also draws vertical
				// lines at the x labels.
				canvas.drawLine(left, sy, right, sy, paint);
			}
		}

		// Axis titles
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getAxisTitleTextSize());
		canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + labelSize * 1.4f + renderer.getAxisTitleTextSize(), paint);
		canvas.save();
		canvas.rotate(-90, x + renderer.getAxisTitleTextSize(), (top + bottom) / 2);
		canvas.drawText(renderer.getYTitle(), x + renderer.getAxisTitleTextSize(), (top + bottom) / 2, paint);
		canvas.restore();

		// Data
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		canvas.save();
		canvas.clipRect(left, top - renderer.getPointSize() * 2, right + renderer.getPointSize() * 2, bottom);
		// Series without a matching renderer are skipped; the library's ChartFactory throws when
		// the two counts differ.
		for (int i = 0; i < count; i++) {
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
			XYSeries series = dataset.getSeriesAt(i);
			drawSeries(canvas, paint, series, r, i, count);
			if (r.isDisplayChartValues()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(r.getColor());
				paint.setTextSize(labelSize);
				paint.setTextAlign(Paint.Align.CENTER);
				for (int k = 0; k < series.getItemCount(); k++) {
					canvas.drawText(format(series.getY(k)), toScreenX(series.getX(k)), toScreenY(series.getY(k)) - 4, paint);
				}
			}
		}
		canvas.restore();

		// Legend
		float size = renderer.getLegendTextSize();
		// The legend is always drawn, whereas the library leaves it out when showLegend is off.
		float lx = x + m[1], ly = y + height - size * 0.6f;
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < count; i++) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawRect(lx, ly - size * 0.7f, lx + size * 0.7f, ly, paint);
			paint.setColor(renderer.getLabelsColor());
			String title = dataset.getSeriesAt(i).getTitle();
			canvas.drawText(title, lx + size, ly, paint);
			lx += size * 2 + paint.measureText(title);
		}
	}

	/** Draws one series; toScreenX/toScreenY turn data values into pixels. */
	protected abstract void drawSeries(Canvas canvas, Paint paint, XYSeries series, SimpleSeriesRenderer r, int index, int count);

	protected float toScreenX(double x) {
		return (float) (left + (x - minX) / (maxX - minX) * (right - left));
	}

	protected float toScreenY(double y) {
		return (float) (bottom - (y - minY) / (maxY - minY) * (bottom - top));
	}

	/** Pixels per one unit on the x axis. */
	protected float xUnit() {
		return (float) ((right - left) / (maxX - minX));
	}

	protected double getMinY() {
		return minY;
	}

	private void computeRanges() {
		double dMinX = Double.POSITIVE_INFINITY, dMaxX = Double.NEGATIVE_INFINITY;
		double dMinY = Double.POSITIVE_INFINITY, dMaxY = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries s = dataset.getSeriesAt(i);
			for (int k = 0; k < s.getItemCount(); k++) {
				dMinX = Math.min(dMinX, s.getX(k));
				dMaxX = Math.max(dMaxX, s.getX(k));
				dMinY = Math.min(dMinY, s.getY(k));
				dMaxY = Math.max(dMaxY, s.getY(k));
			}
		}
		minX = pick(renderer.getXAxisMin(), dMinX, 0);
		maxX = pick(renderer.getXAxisMax(), dMaxX, 1);
		minY = pick(renderer.getYAxisMin(), dMinY, 0);
		maxY = pick(renderer.getYAxisMax(), dMaxY, 1);
		if (maxX <= minX) {
			maxX = minX + 1;
		}
		if (maxY <= minY) {
			maxY = minY + 1;
		}
	}

	private static double pick(double set, double fromData, double fallback) {
		if (!Double.isNaN(set)) {
			return set;
		}
		return Double.isInfinite(fromData) ? fallback : fromData;
	}

	private static String format(double v) {
		if (v == Math.rint(v)) {
			return String.valueOf((long) v);
		}
		return String.valueOf(Math.round(v * 10) / 10.0);
	}
}
