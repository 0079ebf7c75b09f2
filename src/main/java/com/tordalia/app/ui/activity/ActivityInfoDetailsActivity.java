/*
 * Shows one activity/news article and, from it, lets the user join the activity. Whether the
 * launching intent carried extras (held in data) picks the mode: without extras, onResume loads
 * the brand article for the current carrier with cmsInfo4rb; with extras, it loads the article
 * named by newsId with cmsInfoDetail and offers a right button that opens the brand news list.
 * Both load replies reach uiSuccess, which fills the title, author and date, then builds text and
 * image views from the content list. Callbacks tell load replies from the join request by the tag
 * string passed to netPost ("addVehicleBusinessHis" for joining). A pick from the news list
 * replaces data, and the next onResume reloads.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.CmsInfoDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityInfoDetailsActivity extends BaseActivtiy {
	private String msgId;
	private TextView titleTv;
	private TextView authorTv;
	private TextView dateTv;
	private LinearLayout msgcontent;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Preorder status from the loaded detail, set to "1" after a successful join; setMyRightBtn
	 * maps it to the right button's label and action.
	 */
	String mutualState;
	/**
	 * Intent extras; null selects brand mode. onActivityResult can replace it, which changes the
	 * newsId that onResume loads.
	 */
	Bundle data;
	private String mutualID;
	LinearLayout loadingFailLinearLayout, mainContentLinearLayout;
	private String newsId;
	TextView failtv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityinfo_details);
		mActionBar.hideCar();
		data = getIntent().getExtras();
		// Without extras the screen gets no right button, so it never opens the news list.
		if (data == null) {
			setTitles(R.string.main_4s);
		} else {
			setTitles(R.string.brandsnewsdetail_title);
			setRightBtn(R.string.brandsnewslist_title, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ActivityInfoDetailsActivity.this, ActivityBrandNewsList.class);
					// Request code 400 is the one onActivityResult matches; coming back also runs
					// onResume, which reloads the content.
					startActivityForResult(intent, 400);
				}
			});
		}

		titleTv = (TextView) findViewById(R.id.marketing_detail_title);
		authorTv = (TextView) findViewById(R.id.marketing_detail_author);
		failtv =  (TextView) findViewById(R.id.failtv);
		dateTv = (TextView) findViewById(R.id.marketing_detail_date);
		msgcontent = (LinearLayout) findViewById(R.id.marketing_msgcontent_LinearLayout);
		loadingFailLinearLayout = (LinearLayout) findViewById(R.id.loading_fail);
		mainContentLinearLayout = (LinearLayout) findViewById(R.id.main_content);
		// A null check is applied here, but later code reads the field and calls it without one.
		if (msgcontent != null)
			msgcontent.removeAllViews();
		// Both panels stay hidden until a reply arrives: success shows the main content, and an
		// error or failure shows the failure panel.
		loadingFailLinearLayout.setVisibility(View.INVISIBLE);
		mainContentLinearLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and on every return to the activity, so the content is fetched again
		// each time.
		if (data == null) {
			getBrandMarketingDetail();
		} else {
			newsId = data.getString("newsId");
			getMarketingDetail();
		}
	}

	public void getMarketingDetail() {
		String userId = MyApplication.getPref().userId;
		// Stays empty when no default car is set, and is sent that way.
		String vehicleId = "";
		// 运营商
		String carrierId = MyApplication.getPref().operatorCorpId;
		// The same tag is passed to netPost, so the callbacks can match msg.threadName against it.
		showProgressHUD("", "cmsInfoDetail");
		if (MyApplication.getDefaultCar() != null) {
			vehicleId = MyApplication.getDefaultCar().objId;
		}
		String params = PackagePostData.getCmsInfoDetail(newsId, userId, vehicleId, carrierId);
		netPost("cmsInfoDetail", params, CmsInfoDetailBean.class);
	}

	public void getBrandMarketingDetail() {
		showProgressHUD("", "cmsInfo4rb");
		String brandId = "";
		String carrierDeptId;
		CarInfo curCarInfo = MyApplication.getDefaultCar();
		// Carrier department is the car's vspId, falling back to operatorCorpId when there is no
		// car or vspId is empty; brandId is empty without a car.
		if (curCarInfo != null) {
			String vspid = curCarInfo.vspId;
			if (vspid.equals("")) {
				carrierDeptId = MyApplication.getPref().operatorCorpId;
			} else {
				carrierDeptId = curCarInfo.vspId;
			}
		} else {
			carrierDeptId = MyApplication.getPref().operatorCorpId;
		}
		brandId = curCarInfo != null ? curCarInfo.brandId : "";
		String params = PackagePostData.getCmsInfo4rb(carrierDeptId, brandId);
		netPost("cmsInfo4rb", params, CmsInfoDetailBean.class);
	}

	public void getParticipateActivities() {
		String carId = "";
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		showProgressHUD("", "addVehicleBusinessHis");
		String params = PackagePostData.getParticipateActivities(newsId, MyApplication.getPref().userId, carId);
		// Sent under the join tag, so its reply takes the join branches of uiSuccess, uiError and
		// uiFailure, not the content branches.
		netPost("addVehicleBusinessHis", params, CmsInfoDetailBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		CmsInfoDetailBean cmsInfoDetailBean = (CmsInfoDetailBean) msg.responsebean;
		// After joining, the button is relabeled with a null listener, and mutualState becomes "1"
		// for later calls to setMyRightBtn.
		if ("addVehicleBusinessHis".equals(msg.threadName)) {
			mutualState = "1";
			mActionBar.setRightBtn("已经参加", null);
			Toast.makeText(this, "参加活动成功", Toast.LENGTH_SHORT).show();
		} else {
			// Both load requests use CmsInfoDetailBean, so both render the same way.
			showCmsInfo4zt(cmsInfoDetailBean);
		}
	}

	private void setMyRightBtn() {
		// Only acts when the extras carry menuId "2". Statuses "1", "2" and "3" give fixed labels
		// with no listener; any other status, null included, gives a button that sends the join
		// request.
		if (data != null && "2".equals(data.getString("menuId")))
			if ("1".equals(mutualState)) {
				mActionBar.setRightBtn("已经参加", null);
			} else if ("2".equals(mutualState)) {
				mActionBar.setRightBtn("确认参加", null);
			} else if ("3".equals(mutualState)) {
				mActionBar.setRightBtn("取消预约", null);
			} else {
				mActionBar.setRightBtn("参加活动", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getParticipateActivities();
					}
				});
			}

	}

	public void showCmsInfo4zt(CmsInfoDetailBean activityInfoBean) {
		mainContentLinearLayout.setVisibility(View.VISIBLE);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat publishFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		try {
			String title = activityInfoBean.detail.infoTitle;
			String time = activityInfoBean.detail.publishTime;
			// Status is stored before setMyRightBtn so the button reflects this detail.
			mutualState = activityInfoBean.detail.preorderStatus;
			setMyRightBtn();
			String author = activityInfoBean.detail.carrierDepteName;
			ArrayList<CmsInfoDetailBean.InfoContent> contentList = activityInfoBean.detail.infoContent;

			titleTv.setText(title);
			authorTv.setText(author);
			// publishTime must match "yyyy-MM-dd HH:mm"; it is shown without the year. On a parse
			// error the catch below leaves the date and body content unchanged, although the title
			// and author are already set.
			calendar.setTime(publishFormat.parse(time));

			dateTv.setText(dateFormat.format(calendar.getTime()));
			// The container is cleared before rendering, because each onResume reloads and would
			// otherwise stack duplicate blocks.
			msgcontent = (LinearLayout) findViewById(R.id.marketing_msgcontent_LinearLayout);
			msgcontent.removeAllViews();
			for (CmsInfoDetailBean.InfoContent newsContent : contentList) {
				String contentType = newsContent.contentType;
				String contentString = newsContent.contentString;
				// Only "txt" and "img" blocks are rendered; any other contentType is skipped.
				if ("txt".equals(contentType)) {
					TextView textView = new TextView(this);

					textView.setText("\t\t\t" + contentString);
					textView.setTextColor(Color.parseColor("#373737"));
					textView.setLineSpacing(3.4f, 1.0f); // 设置行间距
					Linkify.addLinks(textView, Linkify.ALL);
					// getTextSize is in pixels, so 6 px are added and the new size is set in px
					// units to avoid scaling again.
					int textSize = (int) textView.getTextSize() + 6;
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); // 设置字体大小
					LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					msgcontent.addView(textView, p1);
				}

				if ("img".equals(contentType)) {
					final ImageView imageView = new ImageView(this);
					int imgWidth = Integer.parseInt(newsContent.imgWidth);
					int imgHeight = Integer.parseInt(newsContent.imgHeight);
					// A block with a zero width or height is never added.
					if (!(imgWidth == 0) && !(imgHeight == 0)) {
						Drawable draw = getResources().getDrawable(R.drawable.widget_carpic_border);
						imageView.setBackgroundDrawable(draw);
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int widthpix = dm.widthPixels;
						// Height keeps the image's aspect ratio at full screen width: a 600x400
						// image on a 1080 px screen gives 1080*400/600 = 720 px. The view's width
						// is then 28 dp narrower, and FIT_XY stretches the image into that box.
						int heightpix = widthpix * imgHeight / imgWidth;
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthpix
								- AndroidUtils.dip2px(this, 28),
								heightpix);
						layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
						imageView.setLayoutParams(layoutParams);
						imageView.setScaleType(ScaleType.FIT_XY);
						imageView.setPadding(6, 6, 6, 6);
						imageLoader.displayImage(contentString, imageView, options, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								String message = null;
								// Each listed failure type gets its own toast text.
								switch (failReason.getType()) {
								case IO_ERROR:
									message = "读取图片失败!";
									break;
								case OUT_OF_MEMORY:
									message = "内存溢出!";
									break;
								case UNKNOWN:
									message = "未知错误!";
									break;
								}
								Toast.makeText(ActivityInfoDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
								// The system delete icon replaces the image that failed.
								imageView.setImageResource(android.R.drawable.ic_delete);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							}

						});
						msgcontent.addView(imageView);
					}

				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A join error only shows a toast; a load error shows resultNote in the failure panel with
		// a retry button that repeats the load for the current mode.
		if ("addVehicleBusinessHis".equals(msg.threadName)) {
			Toast.makeText(this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		} else {
			failtv.setText(msg.responsebean.resultNote);
			mainContentLinearLayout.setVisibility(View.INVISIBLE);
			loadingFailLinearLayout.setVisibility(View.VISIBLE);
			Button reButton = (Button) findViewById(R.id.btn_loadcontacts);
			reButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadingFailLinearLayout.setVisibility(View.INVISIBLE);
					if (data == null) {
						getBrandMarketingDetail();
					} else {
						getMarketingDetail();
					}
					
				}
			});
		}

	}

	/**
	 * Same handling as uiError, but the join toast uses msg.errors and the failure panel's text is
	 * left unchanged.
	 */
	@Override
	public void uiFailure(OFNetMessage msg) {
		if ("addVehicleBusinessHis".equals(msg.threadName)) {
			Toast.makeText(this, msg.errors, Toast.LENGTH_SHORT).show();
		} else {
			mainContentLinearLayout.setVisibility(View.INVISIBLE);
			loadingFailLinearLayout.setVisibility(View.VISIBLE);
			Button reButton = (Button) findViewById(R.id.btn_loadcontacts);
			reButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadingFailLinearLayout.setVisibility(View.INVISIBLE);
					if (data == null) {
						getBrandMarketingDetail();
					} else {
						getMarketingDetail();
					}
					
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent intent) {
		super.onActivityResult(requestCode, arg1, intent);
		// The list's extras replace data only for request 400 when an intent is returned; the
		// following onResume reads the new newsId.
		if (requestCode == 400 && intent != null) {
			data = intent.getExtras();
		}
	}

}
