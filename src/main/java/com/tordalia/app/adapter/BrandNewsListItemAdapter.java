/*
 * List adapter that shows BrandListNewsBean.BrandNews entries as rows with a small image, title,
 * publish time and carrier department name, reusing the activityinfo_listitem layout and its view
 * ids. Callers change the rows by editing the list from getData and then notifying the adapter.
 * getView inflates the layout once per row view, keeps the children in a ViewHolder tag and fills
 * them from the item at that position, loading images through the shared ImageLoader that
 * MyApplication initializes.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.BrandListNewsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class BrandNewsListItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * getData returns this list itself, so edits made through it are what the adapter shows.
	 */
	ArrayList<BrandListNewsBean.BrandNews> mFeeds = new ArrayList<BrandListNewsBean.BrandNews>();
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by all instances: imagedefault shows while loading or when the URL is empty, with
	 * memory and disc caching.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory()
			.cacheOnDisc().displayer(new RoundedBitmapDisplayer(0))
			.build();
	private Context mContext;
	public BrandNewsListItemAdapter(Context c) {

		inflater = LayoutInflater.from(c);
		mContext = c;
	}
	public ArrayList<BrandListNewsBean.BrandNews> getData(){
		return mFeeds;
	}


	@Override
	public int getCount() {

		return mFeeds.size();
	}

	@Override
	public Object getItem(int i) {

		return mFeeds.get(i);
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Taken before the view check so both new and recycled rows are filled from this position.
		BrandListNewsBean.BrandNews feed = mFeeds.get(i);
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.activityinfo_listitem, null);
			
			holder.iv_Thumbnail = (ImageView) view
					.findViewById(R.id.brandsnews_listitem_carpic);
			holder.tv_Title = (TextView) view
					.findViewById(R.id.brandsnews_listitem_title);
			holder.tv_Date = (TextView) view
					.findViewById(R.id.brandsnews_listitem_date);
			holder.tv_Releaser = (TextView) view
					.findViewById(R.id.brandsnews_listitem_releaser); 
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_Title.setText(feed.infoTitle);
		holder.tv_Date.setText(feed.publishTime);
		holder.tv_Releaser.setText(feed.carrierDeptName);
		// Runs for recycled rows as well, so the reused ImageView is moved to this item's
		// smallImgUrl.
		imageLoader.displayImage(feed.smallImgUrl, holder.iv_Thumbnail,
				options);
		return view;
	}
	class ViewHolder {
		ImageView iv_Thumbnail;
		TextView tv_Title, tv_Date, tv_Releaser;
	}

}
