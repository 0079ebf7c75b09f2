// Stand-in for the chart library's line chart: joins each series' points with a line and marks
// every point with its point style.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, SimpleSeriesRenderer r, int index, int count) {
		paint.setColor(r.getColor());
		paint.setStyle(Paint.Style.STROKE);
		// Fixed 2-pixel stroke, ignoring any line width set on the series renderer, which the
		// library uses.
		paint.setStrokeWidth(2f);
		for (int k = 1; k < series.getItemCount(); k++) {
			canvas.drawLine(toScreenX(series.getX(k - 1)), toScreenY(series.getY(k - 1)), toScreenX(series.getX(k)), toScreenY(series.getY(k)), paint);
		}
		if (r instanceof XYSeriesRenderer && ((XYSeriesRenderer) r).getPointStyle() == PointStyle.CIRCLE) {
			paint.setStyle(((XYSeriesRenderer) r).isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int k = 0; k < series.getItemCount(); k++) {
				canvas.drawCircle(toScreenX(series.getX(k)), toScreenY(series.getY(k)), renderer.getPointSize(), paint);
			}
		}
		paint.setStrokeWidth(1f);
	}
}
