/*
 * Fills a grid with the album's photos, one ImageView per Card.Photo. Universal Image Loader loads
 * each image from the photo's url, showing a stub while loading and a fallback for an empty url,
 * and caches it in memory and on disk. Cells reuse convertView.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.client.iqprovider.Card;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Thumbnail grid of a friend's album; the photo list may be null (empty grid).
 */
public class FriendIconGridAdapter extends BaseAdapter {

	private final ArrayList<Card.Photo> mPhotos;
	private final LayoutInflater mInflater;
	private final DisplayImageOptions mOptions;

	public FriendIconGridAdapter(ArrayList<Card.Photo> photos, Context context) {
		// A non-null list is kept as is, not copied, so later changes by the caller appear after
		// notifyDataSetChanged.
		mPhotos = photos == null ? new ArrayList<Card.Photo>() : photos;
		mInflater = LayoutInflater.from(context);
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.image_for_empty_url)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public Card.Photo getItem(int position) {
		return mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_friend_icon_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.chat_friend_icon);
		// The image is reloaded on every bind, so a recycled cell gets this photo rather than
		// keeping the previous one.
		ImageLoader.getInstance().displayImage(getItem(position).url, icon, mOptions);
		return convertView;
	}
}
