/*
 * Shows a swipeable gallery of pictures for one vehicle series, with a position label or an error
 * label above it. onCreate reads the Series from the intent, attaches an ImagePagerAdapter to the
 * ViewPager and calls getVehiclePics, which shows a cancellable progress HUD and posts the
 * "vehicleProductPic" request. The overridden callbacks handle the answer. uiSuccess copies the
 * returned URL list into the adapter and shows the count label, while uiError and uiFailure show
 * the error label instead. Each page is inflated on demand, and its image is loaded asynchronously
 * through the ImageLoader singleton.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.VehicleProductPicBean;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.NetWorkHelp;
import com.tordalia.oxygen.widget.OFProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class VehicleStyleImagePagerActivity extends BaseActivtiy{
	TextView txtcount,txterror;
	ViewPager mViewPager;
	ImagePagerAdapter mAdapter;
	Series series;
	NetWorkHelp mNetHelp;
	/**
	 * Null until getVehiclePics runs, so every helper checks it before dismissing.
	 */
	private OFProgressHUD mProgressHUD;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyleimagepager);
		// The intent must carry a Series under "series", because setTitle dereferences it straight
		// away.
		series=getIntent().getParcelableExtra("series");
		setTitle(series.name);
		mActionBar.hideCar();
		txtcount=(TextView) findViewById(R.id.imagecounts);
		txterror=(TextView) findViewById(R.id.errorlabel);
		mViewPager=(ViewPager) findViewById(R.id.imagepager);
		mAdapter=new ImagePagerAdapter(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// ViewPager positions are zero-based, so the label shows position+1. For example,
				// index 2 of 5 pictures formats 3 and 5.
				String countstr=String.format(getString(R.string.imagepagerformat),position+1,mAdapter.getCount());
				txtcount.setText(countstr);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		getVehiclePics();
	}
	
	/**
	 * Dismisses the HUD and swaps the count label for the error label. The error text is left
	 * unchanged unless the overload below sets it.
	 */
	private void showerrorLabel(){
		if(mProgressHUD!=null){
			mProgressHUD.dismiss();
		}
		txtcount.setVisibility(View.GONE);
		txterror.setVisibility(View.VISIBLE);
	}
	
	private void showerrorLabel(String msg){
		showerrorLabel();
		txterror.setText(msg);
	}
	
	/**
	 * Mirror of showerrorLabel: dismisses the HUD, shows the count text and hides the error label.
	 */
	private void showcountLabel(String msg){
		if(mProgressHUD!=null){
			mProgressHUD.dismiss();
		}
		txtcount.setVisibility(View.VISIBLE);
		txtcount.setText(msg);
		txterror.setVisibility(View.GONE);
	}
	
	
	private void parseVehiclePics(OFBaseBean bean){
		VehicleProductPicBean beans=(VehicleProductPicBean) bean;
		ArrayList<String> picList=beans.detail.picList;
		int length=picList.size();
		// The list is cleared first, so a repeated response replaces the pages instead of
		// appending to them.
		mAdapter.getData().clear();
		for(int i=0;i<length;i++){
			mAdapter.getData().add(picList.get(i));
		}
		// ViewPager requires this call after its adapter's contents change, or it throws
		// IllegalStateException once the count differs.
		mAdapter.notifyDataSetChanged();
		// No page change has happened yet, so the first label is built here with page 1. For
		// example, 4 pictures give the values 1 and 4. An empty list shows the "no picture" error
		// instead.
		if(length>0){
			String countstr= String.format("第%1$s张/共%2$s张",1,length) ;
			showcountLabel(countstr);
		}else{
			showerrorLabel(getString(R.string.nogetvehiclepicture));
		}
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if(mProgressHUD!=null)mProgressHUD.dismiss();
		parseVehiclePics(msg.responsebean);
	}
	
	
	@Override
	public void uiError(OFNetMessage msg) {
		// Server-side errors show the response's resultNote.
		showerrorLabel(msg.responsebean.resultNote);
	}
	
	@Override
	public void uiFailure(OFNetMessage msg) {
		// Transport failures show the message's errors text.
		showerrorLabel(msg.errors);
	}


	private void getVehiclePics(){
		
		// Cancelling the HUD aborts the request tagged "vehicleProductPic" and closes the
		// activity, so backing out of the load leaves this screen.
		mProgressHUD= OFProgressHUD.show(this, "","vehicleProductPic" ,true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelNet("vehicleProductPic");
				finish();
			}
		});
		
		// The tag must match the one passed to cancelNet above, or cancelling would not stop this
		// request.
		netPost("vehicleProductPic",PackagePostData.vehicleProductPic(series.iD), VehicleProductPicBean.class);
	}
	
	
	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * The activity fills this list through getData, so notifyDataSetChanged must follow any
		 * change to it.
		 */
		ArrayList<String> data=new ArrayList<String>();
		private LayoutInflater inflater;
		DisplayImageOptions options;
		
		public ArrayList<String> getData() {
			return data;
		}

		public ImagePagerAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			 // Pages show a placeholder for empty URLs, clear the view before loading, cache to
			 // disc, decode subsampled into RGB_565 (2 bytes per pixel) and fade in over 300 ms.
			 options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_for_empty_url)
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				.build();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the inflated layout itself, so identity
			// with the view is the test.
			return view.equals(object);
		}

		/**
		 * Removes exactly the layout that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// Inflated without a parent; it is attached to the pager further down.
			View imageLayout = inflater.inflate(R.layout.vehiclestyleimageitem, null);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageview);
			final ProgressBar spinner=(ProgressBar) imageLayout.findViewById(R.id.loadingprobar);
			String imageurl=data.get(position);
			// The spinner shows while loading and hides on success or failure. A failed load
			// replaces the image with the system delete icon.
			ImageLoader.getInstance().displayImage(imageurl, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					imageView.setImageResource(android.R.drawable.ic_delete);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			// This view is both the displayed page and the key object that isViewFromObject
			// compares against.
			return imageLayout;
		}

	}
	
	

}
