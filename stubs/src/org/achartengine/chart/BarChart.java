// Stand-in for the chart library's bar chart: one bar per point, from the x axis up to the value,
// side by side when there are several series.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {
	public enum Type {
		DEFAULT
	}

	private final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, SimpleSeriesRenderer r, int index, int count) {
		float barWidth = (float) (xUnit() / (1 + renderer.getBarSpacing()) / count);
		float base = toScreenY(Math.max(0, getMinY()));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.getColor());
		for (int k = 0; k < series.getItemCount(); k++) {
			float center = toScreenX(series.getX(k)) + (index - (count - 1) / 2f) * barWidth;
			float top = toScreenY(series.getY(k));
			canvas.drawRect(center - barWidth / 2, Math.min(top, base), center + barWidth / 2, Math.max(top, base), paint);
		}
	}
}
