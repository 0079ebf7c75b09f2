/*
 * Shows the default car's fuel statistics for one month in yyyy-MM form. It asks the server for
 * that month's figures, then fills the text views and sizes two bars from the car's "defeat" rates
 * against cars of the same model and the same displacement. initView reads the default car and the
 * current month and sends the first request. setListener wires the previous/next arrows and the
 * month picker; each accepted change updates both the static currentMonth and the date label
 * before calling getFuelStatisticsDetail again. The reply reaches uiSuccess under the thread name
 * "fuelStatistics", and the share button builds its text from whatever uiSuccess last wrote into
 * the views.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.FuelConsumptionBean;
import com.tordalia.app.bean.FuelConsumptionBean.Detail;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.DateMonthPickerDialog;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.TextProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OilConsumeActivity extends BaseActivtiy implements OnClickListener, IActionBarCarItem, OnCheckedChangeListener {

	/**
	 * Static, so every instance of this activity shares it; getFuelStatisticsDetail sends it as
	 * the month to query, so it must be updated before each request.
	 */
	static String currentMonth;// 当前月份
	/**
	 * Set in initView from the default car; while it is empty or null, getFuelStatisticsDetail
	 * sends nothing.
	 */
	private String carId;
	/**
	 * The month arrows parse the date label with this pattern and format the result back, so the
	 * label has to stay in yyyy-MM form; a label that fails to parse leaves the month unchanged.
	 */
	private SimpleDateFormat formater;
	private TextView tv_gfyh,tv_tlcpjyh,tv_oil_rank_text,tv_bcpjyh,tv_defeatSameStyleRate,tv_defeatSameDisplRate,tv_avgSpeed,tv_odometer,tv_monthFuel,tv_monthFuelFee,tv_fuelPrice,tv_nonsupport;
	private LinearLayout preMonth;
	private LinearLayout nextMonth;
	private TextView date;
	private LinearLayout vShareLayout;
	private OFDatePicker timePicker;
	private DateMonthPickerDialog dateMonthPickerDialog;
	private TextProgressBar gfyh_Progressbar,gfyhProgressbarBase,tlcpjyh_Progressbar,tlcpjyhProgressbarBase;
	
	/**
	 * getShareContent also compares the average-consumption text against this placeholder to
	 * choose its no-data message.
	 */
	private static String NODATA = "--";
	/**
	 * %s is filled in uiSuccess with a whole percent such as "35%".
	 */
	public static final String TEXT_DEFEATSAMESTYLERATE = "击败全国同车型%s的车辆:";
	public static final String TEXT_DEFEATSAMEDISPLRATE = "击败全国同排量%s的车辆:";
	
	private ImageView vShareSdkImage;
	/**
	 * Total mileage from the last reply, used only by the no-data share message; it stays "0"
	 * until a reply arrives.
	 */
	private String mCurrentMile = "0";
	
	/**
	 * The full bar width in pixels: screen width minus 24dp. It stays 0 when there is no default
	 * car.
	 */
	private int barWidth = 0;
	/**
	 * Read from the launching intent and passed on unchanged to the chart screen.
	 */
	private String existsContract;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuel_consumption);
		existsContract = getIntent().getStringExtra("existsContract");
		formater = new SimpleDateFormat("yyyy-MM");
		initView();
		// With no default car initView looks up no views, so there is nothing to listen on.
		if (MyApplication.getDefaultCar() != null) {
			setListener();
		}
	}
	
	
	private LinearLayout curMonth;
	private void initView() {
		
		setTitles(R.string.oil);
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;	
			
			// screen width minus 12dp margin on each side
			barWidth = MyApplication.screenWidth - AndroidUtils.dip2px(this, 24.0F);
			
			tv_gfyh = (TextView) findViewById(R.id.gfyh);
			tv_tlcpjyh = (TextView) findViewById(R.id.tlcpjyh);
			tv_oil_rank_text = (TextView) findViewById(R.id.oil_same_rank_text);
			tv_bcpjyh = (TextView) findViewById(R.id.bcpjyh);
			tv_defeatSameStyleRate = (TextView) findViewById(R.id.tv_defeatSameStyleRate);
			tv_defeatSameDisplRate = (TextView) findViewById(R.id.tv_defeatSameDisplRate);
			
			tv_avgSpeed = (TextView) findViewById(R.id.avgSpeed);
			tv_odometer = (TextView) findViewById(R.id.month_mileage);
			tv_monthFuel = (TextView) findViewById(R.id.monthFuel);
			tv_monthFuelFee = (TextView) findViewById(R.id.monthFuelFee);
			tv_fuelPrice = (TextView) findViewById(R.id.fuelPrice);
			
			tv_nonsupport = (TextView) findViewById(R.id.nonsupport);
			
			vShareLayout = (LinearLayout) findViewById(R.id.oil_share_info_layout);
			vShareSdkImage = (ImageView) findViewById(R.id.share_sdk_image);
			
			gfyh_Progressbar = (TextProgressBar) findViewById(R.id.gfyhprogressbar);
			gfyhProgressbarBase = (TextProgressBar) findViewById(R.id.gfyhprogressbar_base);
			tlcpjyh_Progressbar = (TextProgressBar) findViewById(R.id.tlcpjyhprogressbar);
			tlcpjyhProgressbarBase = (TextProgressBar) findViewById(R.id.tlcpjyhprogressbar_base);
			// All four bars start with empty text; uiSuccess changes only the widths of the two
			// coloured bars.
			gfyh_Progressbar.setProgress("");
			gfyhProgressbarBase.setProgress("");
			tlcpjyh_Progressbar.setProgress("");
			tlcpjyhProgressbarBase.setProgress("");
			// The arrows later parse this label with formater, so the month text must match the
			// yyyy-MM pattern.
			currentMonth = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
			timePicker = new OFDatePicker(this, 1);
			preMonth = (LinearLayout) findViewById(R.id.preMonth);
			date = (TextView) findViewById(R.id.date);
			nextMonth = (LinearLayout) findViewById(R.id.nextMonth);
			date.setText(currentMonth);
			
			// The request is sent before the base bars are resized, but the resize does not depend
			// on the reply.
			getFuelStatisticsDetail();	
				// The same LayoutParams object is set on both base bars, so both take the full
				// barWidth that the coloured bars are measured against.
				LayoutParams lp = gfyhProgressbarBase.getLayoutParams();
				lp.width = barWidth;
				
				gfyhProgressbarBase.setLayoutParams(lp);
				tlcpjyhProgressbarBase.setLayoutParams(lp);
		
		}
	}

	private void setListener() {
		// One Calendar serves both arrows; each click resets it from the label before adding a
		// month, so earlier state has no effect.
		final Calendar calendar = Calendar.getInstance();
		vShareLayout.setOnClickListener(
			new OnClickListener(){
				@Override
				public void onClick(View v) {
					String title = "#安途爱车-我要节油#";
					// The text comes from the values currently on screen, so a share reflects the
					// last month loaded.
					File img = AndroidUtils.DrawCacheView(OilConsumeActivity.this);
					String content = getShareContent();
					AndroidUtils.ShareSDK(OilConsumeActivity.this,title,img,content);
				}
			}
		);
		
		setRightBtn(R.string.chart, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OilConsumeActivity.this, StatisticsChartActivity.class);
				intent.putExtra("existsContract", existsContract);
				startActivity(intent);
			}
		});
		

		preMonth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					calendar.setTime(formater.parse(date.getText().toString()));
					// Calendar rolls the year, so stepping back from a January label gives
					// December of the previous year.
					calendar.add(Calendar.MONTH,-1);
					String preMonth = formater.format(calendar.getTime());
					currentMonth = preMonth;
					date.setText(preMonth);
					getFuelStatisticsDetail();
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		date.setOnClickListener(new DateClickListener());

		nextMonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH,1);
					
					String nextMonth = formater.format(calendar.getTime());
					try {
						// Both sides go through formater, so only year and month are compared; a
						// month after the current one is refused with a toast and nothing is
						// requested.
						if (formater.parse(nextMonth).getTime() > formater.parse(TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay())).getTime()) {
							Toast.makeText(OilConsumeActivity.this, "您选择的查询时间已超出当前月份范围！", Toast.LENGTH_SHORT).show();
						} else {
							currentMonth = nextMonth;
							date.setText(nextMonth);
							getFuelStatisticsDetail();
						}
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	private class DateClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			timePicker.showDate(new OFDatePicker.DateCallBack() {
				
				@Override
				public void onDateSet(String dateTime) {
					String currentTime = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
					// When TimeUtil.compareTime returns true against the current month, the pick
					// is rejected and the label and currentMonth stay as they were.
					if (com.tordalia.app.utils.TimeUtil.compareTime(dateTime, currentTime, 1)) {
						Toast.makeText(OilConsumeActivity.this, "您选择的查询时间已超出当前月份范围！", Toast.LENGTH_SHORT).show();
					} else {
						date.setText(dateTime);
						// currentMonth is read back from the label, so both hold the same text for
						// the request.
						currentMonth = date.getText().toString();
						
						getFuelStatisticsDetail();						
					}
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		
	}

	public void getFuelStatisticsDetail() {
		// With no car id, no progress indicator is shown and no request is made.
		if (!TextUtils.isEmpty(carId)) {
			showProgressHUD("", "fuelStatistics");
			String params = PackagePostData.getVehicleFuelAna(carId, currentMonth);
			// The reply is parsed into FuelConsumptionBean and arrives in uiSuccess with
			// threadName "fuelStatistics"; the name here and the check there must match.
			netPost("fuelStatistics", params, FuelConsumptionBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Replies under any other thread name are left to the base class.
		if ("fuelStatistics".equals(msg.threadName)) {
			FuelConsumptionBean fuelConsumptionBean = (FuelConsumptionBean) msg.responsebean;
			Detail detail = fuelConsumptionBean.detail;
			
			String comprehensiveFuelConsumption = detail.comprehensiveFuelConsumption;
			String sameVehicleFuelConsumption = detail.sameVehicleFuelConsumption;
			String monthFuelConsumption = detail.monthFuelConsumption;
			String defeatSameStyleRate = detail.defeatSameStyleRate;
			String defeatSameDisplRate = detail.defeatSameDisplRate;
			
			mCurrentMile = detail.currentMiles;
			String monthMile = detail.monthMile;
			String monthSpeed = detail.monthSpeed;
			String monthFuelCost = detail.monthFuelCost;
			String monthFuel = detail.monthFuel;
			String monthDuration = detail.monthDuration;
			String fuelPrice = detail.fuelPrice;
			
			// gfPr and tlPr (100) cancel maxValue (100), so bar width is barWidth times the rate.
			// For example, a rate of 0.35 with barWidth 1000 gives 350px. Rates are fractions, not
			// percents.
			float gfPr = 100f;
			// The exception flags stay 0 when the rate parses and become -1 on failure; the rates
			// start at -1, so a failed parse also reads as negative further down.
			int gfyhException = 0;
			float gfyh = -1f;
			
			float tlPr = 100f;
			int tlcpjyhException = 0;
			float tlcpjyh = -1f;
			try {
				// Catching Exception covers both a null rate (NullPointerException) and
				// non-numeric or empty text (NumberFormatException).
				gfyh = Float.parseFloat(defeatSameStyleRate); 
			} catch (Exception e) {
				gfyhException = -1;
			}
			try {
				tlcpjyh = Float.parseFloat(defeatSameDisplRate); 

			} catch (Exception e) {
				tlcpjyhException = -1;
			}
			
			
			LayoutParams lp;
			float maxValue = 100;
			// A bar is drawn only when its rate parsed and is not negative; a rate of exactly 0
			// gives zero width.
			if (gfyhException >= 0 && !(gfyh < 0)) {
				maxValue =100;
				
				lp = gfyh_Progressbar.getLayoutParams();
				if (gfyh == 0) {
					lp.width = 0;
				} else {
					lp.width = (int)(barWidth * (gfPr * gfyh / maxValue));
				}
				
				gfyh_Progressbar.setLayoutParams(lp);
			} else {
				
				// A failed or negative rate collapses the bar to zero width, so the previous
				// month's bar does not remain on screen.
				lp = gfyh_Progressbar.getLayoutParams();
				lp.width = 0;
				gfyh_Progressbar.setLayoutParams(lp);
			}
			
			if (tlcpjyhException >= 0 && !(tlcpjyh < 0)) {
				
				lp = tlcpjyh_Progressbar.getLayoutParams();
				if (tlcpjyh == 0) {
					lp.width = 0;
				} else {
					lp.width = (int)(barWidth * (tlPr * tlcpjyh / maxValue));
				}
				
				tlcpjyh_Progressbar.setLayoutParams(lp);
			} else {
				
				lp = tlcpjyh_Progressbar.getLayoutParams();
				lp.width = 0;
				tlcpjyh_Progressbar.setLayoutParams(lp);
			}
			
			if (maxValue == 0) {
				gfyh_Progressbar.getLayoutParams().width = barWidth;
				tlcpjyh_Progressbar.getLayoutParams().width = barWidth;
				gfyh_Progressbar.setProgress("");
				tlcpjyh_Progressbar.setProgress("");
			}
			
			tlcpjyh_Progressbar.invalidate();
			gfyh_Progressbar.invalidate();

			// An empty value shows the "--" placeholder instead.
			tv_gfyh.setText("".equals(comprehensiveFuelConsumption) ? NODATA : String.valueOf(comprehensiveFuelConsumption));
			tv_tlcpjyh.setText("".equals(sameVehicleFuelConsumption) ? NODATA : String.valueOf(sameVehicleFuelConsumption));
			String averageText = NODATA;
			if (CheckUtil.isStringEmpty(monthFuelConsumption)) {
				averageText =  NODATA;
			} else {
				// Parsing normalises the number, so a server value of "8" is shown as "8.0".
				averageText = "" + Float.parseFloat(monthFuelConsumption);
			}
			tv_bcpjyh.setText(averageText);
			// A negative rate from the server means the comparison is unsupported for this car, so
			// the notice is shown. An empty rate (a month without data) is not one.
			if (gfyhException == 0 && gfyh < 0 || tlcpjyhException == 0 && tlcpjyh < 0) {
				tv_nonsupport.setVisibility(View.VISIBLE);
			} else {
				tv_nonsupport.setVisibility(View.GONE);
			}
			
			String txtstr = "";
			if (gfyh < 0) {
				// An unsupported or empty rate is shown as 0% rather than as the negative value.
				txtstr = String.format(TEXT_DEFEATSAMESTYLERATE, "0%");
			} else {
				// The cast truncates: a rate of 0.357 becomes 35 and shows as "35%".
				txtstr = String.format(TEXT_DEFEATSAMESTYLERATE, (int)(gfyh * 100) + "%");
			}
			Spanned spt = Html.fromHtml(txtstr);
			tv_defeatSameStyleRate.setText(spt);

			String txtstred = "";
			if (tlcpjyh < 0) {
				txtstred = String.format(TEXT_DEFEATSAMEDISPLRATE, "0%");
			} else {
				txtstred = String.format(TEXT_DEFEATSAMEDISPLRATE, (int)(tlcpjyh * 100) + "%");
			}
			
			Spanned spted = Html.fromHtml(txtstred);
			tv_defeatSameDisplRate.setText(spted);
			
			
			// Units are appended only to non-empty values; an empty value shows the bare
			// placeholder.
			tv_avgSpeed.setText("".equals(monthSpeed) ? NODATA : monthSpeed + " KM/H");
			tv_odometer.setText("".equals(monthMile) ? NODATA : monthMile + " KM");
			tv_monthFuel.setText("".equals(monthFuel) ? NODATA : monthFuel + " 升");
			tv_monthFuelFee.setText("".equals(monthFuelCost) ? NODATA : monthFuelCost + " 元");
			// The fuel price is shown as received, without the placeholder check.
			tv_fuelPrice.setText(fuelPrice);
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
	
	/**
	 * Picks one of three messages: a mileage message when the average shows "--", a "low" message
	 * when the average is below the consumption shown in tv_gfyh, and otherwise a "high" message
	 * that includes the monthly fee. Text that does not parse counts as 0.0, so with tv_gfyh at
	 * "--" and an average of 7.5, 7.5 < 0 is false and the high message is chosen.
	 */
	private String getShareContent(){
		String static_oil = tv_gfyh.getText().toString();
		String my_oil = tv_bcpjyh.getText().toString();
		String mouth_oilfee = tv_monthFuelFee.getText().toString();
		double soil = 0;
		try {
			soil = Double.parseDouble(static_oil);
		} catch (NumberFormatException e) {
			soil = 0.0;
			e.printStackTrace();
		}
		double moil = 0;
		try {
			moil = Double.parseDouble(my_oil);
		} catch (NumberFormatException e) {
			moil = 0.0;
			e.printStackTrace();
		}
		String content = "";
		if(NODATA.equals(my_oil)){
			content = getString(R.string.share_oil_content_no_oil,tv_odometer.getText().toString(), mCurrentMile);
		} else if (moil < soil){
			content = getString(R.string.share_oil_content_low, my_oil);
		} else {
			content = getString(R.string.share_oil_content_high, my_oil, mouth_oilfee);
		}
		return content; 
	}
	@Override
	public void actionCarItem(CarInfo car) {
		
	}
}
