/*
 * ViewPager adapter that shows one full-size picture per URL in mData, loaded asynchronously by
 * Universal Image Loader. getData returns the live list, so callers fill it in place and then call
 * notifyDataSetChanged so the pager picks up the new count. instantiateItem returns the ImageView
 * itself as the page key, which is why isViewFromObject compares by identity and destroyItem can
 * cast the key back to a View and detach it.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmerio.xfinder4personal.picc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Car picture pager: one picture per page; the data is a list of picture URLs.
 */
public class CarImagePager extends PagerAdapter {
	private Context mContext;
	private List<String> mData = new ArrayList<String>();
	/**
	 * The stub image shows while a picture loads, and also when the URL is null or empty; the
	 * memory and disc caches let a page swiped back into view avoid a second download.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.defultcaricon).showImageForEmptyUri(R.drawable.defultcaricon).cacheInMemory().cacheOnDisc().build();

	public CarImagePager(Context context) {
		mContext = context;
	}

	public List<String> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// position indexes mData directly; the pager only asks for positions below getCount, so
		// mData must not shrink without a notifyDataSetChanged.
		ImageLoader.getInstance().displayImage(mData.get(position), image, mOptions);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
