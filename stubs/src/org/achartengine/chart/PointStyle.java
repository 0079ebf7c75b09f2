// Stand-in for the chart library's PointStyle: the mark drawn at each point of a line chart.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
