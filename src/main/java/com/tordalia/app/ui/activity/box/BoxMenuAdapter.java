/*
 * Feeds a fixed BoxMenuItem array into an Android list widget, one row per item. Each row shows
 * the item's icon and label from the boxmenulistitem layout. The array is kept by reference, so
 * its length and order set the row count and row order.
 */
package com.tordalia.app.ui.activity.box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;

public class BoxMenuAdapter extends BaseAdapter{
	private BoxMenuItem[] data;
	private Context mContext;
	/**
	 * lists must not be null, since getCount reads its length directly.
	 */
	public BoxMenuAdapter(Context context,BoxMenuItem[] lists) {
		data=lists;
		mContext=context;
	}
	
	@Override
	public int getCount()
	{
		return data.length;
	}

	@Override
	public BoxMenuItem getItem(int position)
	{
		return data[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewWrapper wrapper;
		// A row is inflated only when the list offers no recycled view; the holder stored as the
		// tag spares later findViewById calls.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.boxmenulistitem, null);
			wrapper=new ViewWrapper();
			wrapper.vImage=(ImageView)convertView.findViewById(R.id.imageview);
			wrapper.vTxt=(TextView)convertView.findViewById(R.id.textview);
			convertView.setTag(wrapper);
		}else{
			wrapper=(ViewWrapper)convertView.getTag();
		}
		BoxMenuItem em=getItem(position);
		// Both values are resource ids, not text; setText(int) looks the string up in resources.
		wrapper.vImage.setImageResource(em.getDrawId());
		wrapper.vTxt.setText(em.getStringId());
		return convertView;
	}

	private class ViewWrapper{
		public ImageView vImage;
		public TextView vTxt;
	}
}
