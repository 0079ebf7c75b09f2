/*
 * Shows a full-screen, swipeable pager of pictures loaded by URL, one ImageView per page. onCreate
 * reads the URL array and the start page from the intent, builds the image options shared by every
 * page, and gives the pager an inner adapter backed by that same array. A page-change listener
 * keeps a "current/total" label in step with the visible page, and tapping any picture closes the
 * screen.
 */
package com.tordalia.client.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Large pictures of a car friend's album, swipe to page. extras: "show_pictures" (String[] picture URLs), "show_position" (first page).
 */
public class ShowIconPicturesActivity extends Activity {

	public static final String EXTRA_PICTURES = "show_pictures";
	public static final String EXTRA_POSITION = "show_position";

	private String[] mUrls;
	private TextView vIndex;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_show_pictures);
		mUrls = getIntent().getStringArrayExtra(EXTRA_PICTURES);
		// A missing extra becomes an empty array, so getCount and showIndex can read its length
		// without null checks; the pager then has no pages and the label stays blank.
		if (mUrls == null) {
			mUrls = new String[0];
		}
		int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		// Every page uses these options: a stub drawable while loading, another for an empty URL,
		// and both memory and disc caching.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.image_for_empty_url)
				.cacheInMemory().cacheOnDisc().build();

		vIndex = (TextView) findViewById(R.id.chat_pictures_index);
		ViewPager pager = (ViewPager) findViewById(R.id.chat_pictures_pager);
		pager.setAdapter(new PicturesAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An out-of-range start page is ignored and the pager stays on page 0; for example, a
		// position of 5 with 3 URLs leaves page 0 showing.
		if (position >= 0 && position < mUrls.length) {
			pager.setCurrentItem(position);
		}
		// Called directly because the page-change listener does not fire for the page shown at
		// start; with 3 URLs on page 0 the label reads "1/3".
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// Converts the 0-based page to 1-based, so page 2 of 5 reads "3/5".
		vIndex.setText(mUrls.length == 0 ? "" : (position + 1) + "/" + mUrls.length);
	}

	private class PicturesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the very ImageView it adds to the container, so comparing by
			// identity is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Each page starts its own load into its own ImageView.
			ImageLoader.getInstance().displayImage(mUrls[position], image, mOptions);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this page.
			container.removeView((View) object);
		}
	}
}
