/*
 * Lists car friends near the device. When a location event arrives through EventBus, it posts one
 * nearby-users request to the chat service with the latitude and longitude and fills a simple
 * adapter with the reply. mRequested stops later location events and tab starts from sending more
 * requests; it is reset only on failure, so a failed request is retried on the next location event
 * or tab start. Each returned user's card goes into BaseChatPoiMapActivity's shared card cache for
 * later lookups.
 */
package com.tordalia.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ChatUserNearbyBean;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.activity.BaseChatPoiMapActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.ui.tab.TabFragmentActivity;
import com.tordalia.client.util.XMPPHelper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Nearby car friends (chat service userNearby, by current location). Tapping a row opens the friend's profile.
 */
public class MainNearByFragment extends ListFragment implements TabFragmentActivity.TabListener {

	private static final String THREAD_NEARBY = "chat_userNearby";

	private NearbyAdapter mAdapter;
	/**
	 * Null until the first location event arrives.
	 */
	private MyLocUpdateEvent mLastLoc;
	/**
	 * Set when a request is posted and reset only by onFailure.
	 */
	private boolean mRequested;

	public MainNearByFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getString(R.string.chat_nearby_locating));
		mAdapter = new NearbyAdapter(getActivity());
		setListAdapter(mAdapter);
		EventBus.getDefault().register(this);
		// The bus is registered on the line above, so any location event posted from here already
		// reaches onEventMainThread.
		LocManager.getInstance().acceptLastEvent();
	}

	@Override
	public void onDestroyView() {
		// Paired with the register in onActivityCreated, so events stop once the view is gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/** Location update (LocManager); requests nearby car friends after the first fix */
	public void onEventMainThread(MyLocUpdateEvent event) {
		mLastLoc = event;
		// Only the first fix, or the first after a failure, sends a request; later events just
		// update mLastLoc.
		if (!mRequested) {
			requestNearby();
		}
	}

	private void requestNearby() {
		// A tab start before any fix returns here, and the request waits for the first location
		// event.
		if (mLastLoc == null) {
			return;
		}
		mRequested = true;
		String body = PackagePostData.getNearbyParams(null, null, true, 0, mLastLoc.getLat(), mLastLoc.getLon(), 1, Constants.OnePageNum);
		OFNetWorkThread net = new OFNetWorkThread(THREAD_NEARBY, mNetHandler);
		// The reply is parsed into ChatUserNearbyBean and delivered to mNetHandler.
		net.post(MyApplication.CHAT_URL, ChatUserNearbyBean.class, body, null);
	}

	private final OFNetHandler mNetHandler = new OFNetHandler() {
		@Override
		public void onSuccess(OFNetMessage msg) {
			// Ignores replies that arrive after the fragment is detached or before the adapter
			// exists.
			if (!isAdded() || mAdapter == null) {
				return;
			}
			ChatUserNearbyBean bean = (ChatUserNearbyBean) msg.responsebean;
			// A missing bean, detail or user list becomes an empty list, so the empty text shows
			// and not a crash.
			List<ChatUserNearbyBean.User> users = bean == null || bean.detail == null || bean.detail.users == null ? new ArrayList<ChatUserNearbyBean.User>()
					: bean.detail.users;
			// A non-zero result shows the server's resultNote if it has one, otherwise the generic
			// "none" text; a zero result also sets "none", which appears only if the list is
			// empty.
			if (bean != null && bean.result != 0) {
				setEmptyText(TextUtils.isEmpty(bean.resultNote) ? getString(R.string.chat_nearby_none) : bean.resultNote);
			} else {
				setEmptyText(getString(R.string.chat_nearby_none));
			}
			for (ChatUserNearbyBean.User user : users) {
				// putCacheCard skips entries whose name or card is null.
				BaseChatPoiMapActivity.putCacheCard(user.userName, user.getCard());
			}
			mAdapter.setData(users);
		}

		@Override
		public void onFailure(OFNetMessage msg) {
			if (isAdded()) {
				setEmptyText(TextUtils.isEmpty(msg.errors) ? getString(R.string.chat_nearby_none) : msg.errors);
				// Reset so that the next location event or tab start tries again.
				mRequested = false;
			}
		}
	};

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ChatUserNearbyBean.User user = mAdapter.getItem(position);
		XMPPHelper.startChartInfoActivity(getActivity(), user.userName, user.getCard());
	}

	@Override
	public void onTabStart(final Activity activity) {
		// Only when the host is CarNetMainActivity does its action-bar button switch back to the
		// map.
		if (activity instanceof CarNetMainActivity) {
			// Back to the map
			((CarNetMainActivity) activity).getChatActionBar().setRightOnclickListener(R.string.chat_show_map, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CarNetMainActivity) activity).switchList();
				}
			});
		}
		// Starts the request here if none has been posted yet or the last one failed.
		if (!mRequested) {
			requestNearby();
		}
	}

	@Override
	public void onTabStop() {
	}

	private static class NearbyAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private List<ChatUserNearbyBean.User> mData = new ArrayList<ChatUserNearbyBean.User>();

		NearbyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		void setData(List<ChatUserNearbyBean.User> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public ChatUserNearbyBean.User getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.chat_roster_item, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.chat_roster_name);
			TextView distance = (TextView) convertView.findViewById(R.id.chat_roster_status);
			ChatUserNearbyBean.User user = getItem(position);
			Card card = user.getCard();
			String nick = card == null ? null : card.getNickName();
			// Shows the card's nickname, or the user name when there is no card or the nickname is
			// empty.
			name.setText(TextUtils.isEmpty(nick) ? user.userName : nick);
			// The distance is shown as the server's string, or blank when it is absent.
			distance.setText(user.distance == null ? "" : user.distance);
			return convertView;
		}
	}
}
