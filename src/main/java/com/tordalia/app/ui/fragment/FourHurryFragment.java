/*
 * Shows a month of harsh-driving counts (acceleration, deceleration, swerve, brake) as totals,
 * daily averages and a bar chart. onActivityCreated takes the StatisticsChartBean from the hosting
 * StatisticsChartActivity, and showFourHurryTimes fills the TextViews and the shared fields
 * statisticsChartList and timesList. The WebView loads a local chart.html that calls back into
 * this fragment under the name "ichartjs". Through the @JavascriptInterface getters it reads the
 * chart size, the axis scale, four per-day series and the day labels, all built from those two
 * fields. If the page calls them before the data is set, they see the empty defaults.
 */
package com.tordalia.app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * 驾驶行为图
 */
@SuppressLint("SetJavaScriptEnabled")
public class FourHurryFragment extends BaseFragment {
	private WebView chartWebview;
	/**
	 * The four totals and the four daily averages for the month, filled only when the day list is
	 * non-empty.
	 */
	private TextView upTimes, downTimes, turnTimes, brakeTimes, avgUpTimes, avgDownTimes, avgTurnTimes, avgBrakeTimes;
	/**
	 * Starts empty, so the page's bridge calls read no data rather than fail before the day list is set.
	 */
	private ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = new ArrayList<StatisticsChartBean.StatisticsChart>();
	private StatisticsChartBean statisticsChartBean;
	/**
	 * Holds the sum of all four counts for each day, and sets the axis scale; while empty, the
	 * scale getters return 5 and 25.
	 */
	private List<Integer> timesList = new ArrayList<Integer>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.statistics_charts5, container, false);
	

		chartWebview = (WebView) layoutView.findViewById(R.id.fuelCostChartContainer);
		WebSettings settings = chartWebview.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		chartWebview.setHorizontalScrollBarEnabled(true);
		// Exposes every public @JavascriptInterface method of this fragment to chart.html, which
		// must use the name ichartjs.
		chartWebview.addJavascriptInterface(this, "ichartjs");
		chartWebview.loadUrl("file:///android_asset/chart.html");
		
		upTimes = (TextView) layoutView.findViewById(R.id.upTimes);
		downTimes = (TextView) layoutView.findViewById(R.id.downTimes);
		turnTimes = (TextView) layoutView.findViewById(R.id.turnTimes);
		brakeTimes = (TextView) layoutView.findViewById(R.id.brakeTimes);
		
		avgUpTimes = (TextView) layoutView.findViewById(R.id.avgUpTimes);
		avgDownTimes = (TextView) layoutView.findViewById(R.id.avgDownTimes);
		avgTurnTimes = (TextView) layoutView.findViewById(R.id.avgTurnTimes);
		avgBrakeTimes = (TextView) layoutView.findViewById(R.id.avgBrakeTimes);
		return layoutView;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be StatisticsChartActivity; any other activity throws
		// ClassCastException here.
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		statisticsChartBean = activity.getStatisticsChartBean();
		showFourHurryTimes();
	}


	public void showFourHurryTimes() {
		// With no bean or no day list it returns at once, so the TextViews keep their layout text
		// and the chart reads the empty defaults.
		if (statisticsChartBean == null || statisticsChartBean.detail.dayList == null) {
			return;
		}
		statisticsChartList = statisticsChartBean.detail.dayList;
		int upCount = 0,downCount = 0,turnCount = 0,brakeCount = 0;
		// A fresh list replaces the old one, so calling this again does not add a second month
		// onto the axis scale.
		timesList = new ArrayList<Integer>();
		for (int i = 0; i < statisticsChartList.size(); i++) {
			StatisticsChartBean.StatisticsChart statisticsChart = statisticsChartList.get(i);
			// For example, a day with 2 accelerations, 1 deceleration, 0 brakes and 3 swerves adds
			// 6.
			timesList.add(statisticsChart.hAccelerateTimes+statisticsChart.hDecelerateTimes+statisticsChart.hBrakeTimes+statisticsChart.hSwerveTimes);
			upCount += statisticsChart.hAccelerateTimes;
			downCount += statisticsChart.hDecelerateTimes;
			turnCount += statisticsChart.hSwerveTimes;
			brakeCount += statisticsChart.hBrakeTimes;
		}
		// Averages divide by the day count only when it is non-zero, avoiding NaN; for example, 7
		// accelerations over 30 days passes 0.2333… to Utils.getOneNum.
		if (statisticsChartList.size() > 0) {
			upTimes.setText(upCount+"");
			downTimes.setText(downCount+"");
			turnTimes.setText(turnCount+"");
			brakeTimes.setText(brakeCount+"");
			
			avgUpTimes.setText(Utils.getOneNum(upCount*1.0/statisticsChartList.size()));
			avgDownTimes.setText(Utils.getOneNum(downCount*1.0/statisticsChartList.size()));
			avgTurnTimes.setText(Utils.getOneNum(turnCount*1.0/statisticsChartList.size()));
			avgBrakeTimes.setText(Utils.getOneNum(brakeCount*1.0/statisticsChartList.size()));
		} else {
			showToast("暂无该月份统计数据");
		}
		
	}
	
	/**
	 * dp 转px
	 * 
	 * @param dp
	 * @return
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Scales by densityDpi over the 160 baseline, so 10 dp at 480 dpi gives 30 px; the cast
		// truncates any fraction.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/**
	 * px转dip
	 * 
	 * @param pxValue
	 * @return
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds a positive result to the nearest integer; 1080 px at
		// density 3.0 gives 360.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 图表宽度
	 * @return
	 */
	@JavascriptInterface
	public int getChartWidth() {
		int width = chartWebview.getWidth();
		// A width of 0 means the view is not laid out yet, so the dimen resource is used instead,
		// in dp like the laid-out width.
		if(width==0){
			return px2dip(getResources().getDimensionPixelSize(R.dimen.screenWidth));
		}else{
			// Subtracts 20 px before converting; with a 1080 px view at density 3.0, 1060 / 3 +
			// 0.5 truncates to 353.
			return px2dip(width-20);
		}
	}

	/**
	 * 图表高度
	 * @return
	 */
	@JavascriptInterface
	public int getChartHeight() {
		// As with the width, a height of 0 falls back to the screenHight dimen, and otherwise 20
		// px are removed before conversion.
		int height = chartWebview.getHeight();
		if(height==0){
			return px2dip(getResources().getDimensionPixelSize(R.dimen.screenHight));
		}else{
			return px2dip(height-20);
		}
		
	}

	/**
	 * 坐标轴开始刻度值
	 * @return
	 */
	@JavascriptInterface
	public int getStartScale() {
		return 0;

	}
	
	/**
	 * 坐标轴刻度间隔
	 * @return
	 */
	@JavascriptInterface
	public int getScaleSpace() {
		// With no days, the interval is 5, matching the end value of 25 from getEnd_scale.
		if (timesList.size()==0) {
			return 5;
		}
		int max = Collections.max(timesList);
		// Uses integer division over the same max+5 end; with a busiest day of 12 the end is 17
		// and the interval is 3, so five steps reach 15.
		return (max+5)/5;
	}

	
	/**
	 * 坐标轴结束刻度值
	 * @return
	 */
	@JavascriptInterface
	public int getEnd_scale() {
		if (timesList.size()==0) {
			return 25;
		}
		int max = Collections.max(timesList);
		return max+5;
	}

	/**
	 * 图表数据
	 * @return
	 */
	@JavascriptInterface
	public String getChartValue1() {
		// From 20 days up, only even indexes are kept, so 31 days give 16 bars; the other three
		// series and getBottomText use the same rule, which keeps values and labels aligned.
		JSONArray ja = new JSONArray();
		for (int i = 0; i < statisticsChartList.size(); i++) {
			if(statisticsChartList.size()>=20){
				if(i%2==0){
					ja.put(statisticsChartList.get(i).hAccelerateTimes);
				}
			}else{
				ja.put(statisticsChartList.get(i).hAccelerateTimes);
			}
			
		}
		return ja.toString();

	}
	
	@JavascriptInterface
	public String getChartValue2() {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < statisticsChartList.size(); i++) {
			if(statisticsChartList.size()>=20){
				if(i%2==0){
					ja.put(statisticsChartList.get(i).hDecelerateTimes);
				}
			}else{
				ja.put(statisticsChartList.get(i).hDecelerateTimes);
			}
		}
		return ja.toString();

	}
	@JavascriptInterface
	public String getChartValue3() {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < statisticsChartList.size(); i++) {
			if(statisticsChartList.size()>=20){
				if(i%2==0){
					ja.put(statisticsChartList.get(i).hBrakeTimes);
				}
			}else{
				ja.put(statisticsChartList.get(i).hBrakeTimes);
			}
		}
		return ja.toString();		

	}
	
	@JavascriptInterface
	public String getChartValue4() {
	
		JSONArray ja = new JSONArray();
		for (int i = 0; i < statisticsChartList.size(); i++) {
			if(statisticsChartList.size()>=20){
				if(i%2==0){
					ja.put(statisticsChartList.get(i).hSwerveTimes);
				}
			}else{
				ja.put(statisticsChartList.get(i).hSwerveTimes);
			}
		}
		return ja.toString();
	}
	 

	/**
	 * 图表标题
	 * @return
	 */
	@JavascriptInterface
	public String getChartTitle() {
		return "四急数据统计柱图";

	}
	 

	/**
	 * 底部天值
	 * @return
	 */
	@JavascriptInterface
	public String getBottomText() {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < statisticsChartList.size(); i++) {
			if(statisticsChartList.size()>=20){
				if(i%2==0){
					// Keeps the characters after index 8, which for a day in yyyy-MM-dd form is
					// the two-digit day; a shorter day string throws
					// StringIndexOutOfBoundsException.
					ja.put(statisticsChartList.get(i).day.substring(8, statisticsChartList.get(i).day.length()));
				}
			}else{
				ja.put(statisticsChartList.get(i).day.substring(8, statisticsChartList.get(i).day.length()));
			}
		}
		return ja.toString();

	}

}
