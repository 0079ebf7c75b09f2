/*
 * Base list adapter for rows that share a left mark column; each subclass supplies an ItemInflater
 * through initItemInflater, which builds a row's view holder and fills it with data. The
 * constructor stores the column width and layout, asks the subclass for its ItemInflater, then
 * measures the distance icon to work out where the icon goes. getView inflates or reuses a row,
 * finds the three shared views, sizes them to the mark column and then hands the item to fillData.
 * Remote pictures go through displayRemoteImage, which prefixes the vehicle picture base URL from
 * InitPrefenrence.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPathLikeListAdapter<E> extends BaseAdapter
{

	protected static final int DISTANCE_ICON_RESID = R.drawable.cxz_location_icon_overt_vehicles;

	protected static final DecimalFormat NUM_FORMAT = new DecimalFormat("#.#");
	protected static final DecimalFormat INT_FORMAT = new DecimalFormat("#");
	protected Context mContext;

	private int mLayoutResId;

	private LayoutInflater mInflater;

	protected int mMarkAreaWidth;

	protected static ImageLoader mImageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();
	private List<E> mData = new ArrayList<E>();

	protected int mIconLeftMargin = 0;

	private ItemInflater mItemInflater;

	public AbstractPathLikeListAdapter(Context context, int markAreaWidth, int layoutResId)
	{
		mInflater = LayoutInflater.from(context);
		this.mMarkAreaWidth = markAreaWidth;
		this.mLayoutResId = layoutResId;
		// initItemInflater runs before mContext is assigned, so a subclass must use the context
		// argument rather than mContext inside it.
		this.mItemInflater = initItemInflater(context);
		this.mContext = context;
		calculate(context);
	}

	abstract ItemInflater initItemInflater(Context context);

	public void calculate(Context context)
	{
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), DISTANCE_ICON_RESID, bitmapOptions);
		// Only the bounds are decoded, so no bitmap is allocated; the icon is moved left by half
		// its width so its centre falls on the mark area's edge, e.g. a width of 60 and a 24-pixel
		// icon give a margin of 48.
		mIconLeftMargin = mMarkAreaWidth - bitmapOptions.outWidth / 2;
	}

	public List<E> getData()
	{
		return mData;
	}

	/**
	 * Replaces the backing list without notifyDataSetChanged, so the caller must notify; a null
	 * list makes getCount throw.
	 */
	public void setData(List<E> data)
	{
		mData = data;
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public E getItem(int i)
	{
		return mData.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		ListItem holder;
		if (view == null)
		{
			// Every row layout must contain item_area as a RelativeLayout plus mark_icon and mark,
			// because they are set on the holder after initViewHolder returns it.
			view = mInflater.inflate(mLayoutResId, null);
			holder = mItemInflater.initViewHolder(view);
			holder.detailLayout = (RelativeLayout) view.findViewById(R.id.item_area);
			holder.iconView = (ImageView) view.findViewById(R.id.mark_icon);
			holder.markView = (TextView) view.findViewById(R.id.mark);
			view.setTag(holder);
		} else
		{
			holder = (ListItem) view.getTag();
		}
		// Applied on every call so new and recycled rows both get this adapter's widths before the
		// subclass fills them.
		adjustViewLeftMargin(holder.detailLayout, mMarkAreaWidth);
		adjustViewLeftMargin(holder.iconView, mIconLeftMargin);
		adjustViewWidth(holder.markView, mMarkAreaWidth);
		mItemInflater.fillData(i, getItem(i), holder);
		return view;
	}

	protected static void adjustViewWidth(View view, int newWidth)
	{
		// The cast requires the view's parent to be a RelativeLayout; setLayoutParams is called
		// even when nothing changed, which requests a new layout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (layoutParams.width != newWidth)
		{
			layoutParams.width = newWidth;
		}
		view.setLayoutParams(layoutParams);
	}

	protected static void adjustViewLeftMargin(View view, int margin)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (layoutParams.leftMargin != margin)
		{
			layoutParams.leftMargin = margin;
		}
		view.setLayoutParams(layoutParams);
	}

	protected static void displayRemoteImage(String url, ImageView imageView)
	{
		// mOptions shows the default car logo while loading and caches the result in memory and on
		// disc.
		mImageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + url, imageView, mOptions);
	}

	protected static class ListItem
	{
		public ImageView iconView;
		public RelativeLayout detailLayout;
		public TextView markView;
	}

	/**
	 * Each subclass provides one: initViewHolder returns a ListItem, or a subclass of it, for a
	 * newly inflated row, and fillData receives the item as Object, so it casts to its own type.
	 */
	protected static abstract class ItemInflater
	{

		abstract ListItem initViewHolder(View view);

		abstract void fillData(int position, Object data, ListItem holder);

		@SuppressWarnings("unchecked")
		protected <E extends View> E findChildView(View view, int id)
		{
			return (E) view.findViewById(id);
		}

	}

}
