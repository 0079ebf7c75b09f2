/*
 * Shows the current account's roster through a LocalRosterCursorAdapter. It refreshes on each
 * resume and on every change under RosterProvider's URI while resumed. Tapping a row opens the
 * friend's profile from the jid and card. A long press offers sending a message, which opens the
 * chat with the show name, or deleting, which is handed to CarNetMainActivity when that activity
 * is the host.
 */
package com.tordalia.client.ui.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.RosterProvider;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.util.XMPPHelper;

/**
 * Contact list (roster of the current account). Tapping a row opens the friend's profile, a long press deletes the friend.
 */
public class MainRostersFragment extends ListFragment {

	private static final int MENU_CHAT = 1;
	private static final int MENU_DELETE = 2;

	private LocalRosterCursorAdapter mAdapter;
	/**
	 * The Handler is bound to the thread that constructs the fragment, and onChange runs on that
	 * thread.
	 */
	private final ContentObserver mRosterObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			if (mAdapter != null) {
				mAdapter.refresh();
			}
		}
	};

	public MainRostersFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getString(R.string.chat_no_roster));
		mAdapter = new LocalRosterCursorAdapter(getActivity());
		setListAdapter(mAdapter);
		registerForContextMenu(getListView());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume catches changes made while paused, when the observer was
		// unregistered.
		mAdapter.refresh();
		getActivity().getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, true, mRosterObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(mRosterObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			// Gives the adapter a null cursor so it no longer holds the roster cursor.
			mAdapter.changeCursor(null);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		LocalRoster roster = mAdapter.getRoster(position);
		// getRoster can return null for a position with no row; the tap is then ignored.
		if (roster != null) {
			XMPPHelper.startChartInfoJIDActivity(getActivity(), roster.getJid(), roster.getCard());
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		LocalRoster roster = mAdapter.getRoster(info.position);
		// A row with no roster gets no header or items.
		if (roster == null) {
			return;
		}
		menu.setHeaderTitle(LocalRosterCursorAdapter.getShowName(roster));
		menu.add(0, MENU_CHAT, 0, R.string.chat_send_message);
		menu.add(0, MENU_DELETE, 0, R.string.chat_delete_roster);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Menu info can be null; such items, and rows with no roster, go to the default handling.
		LocalRoster roster = info == null ? null : mAdapter.getRoster(info.position);
		if (roster == null) {
			return super.onContextItemSelected(item);
		}
		switch (item.getItemId()) {
		case MENU_CHAT:
			XMPPHelper.startChatActivity(getActivity(), roster.getJid(), LocalRosterCursorAdapter.getShowName(roster));
			return true;
		case MENU_DELETE:
			// Deletion is handed to the host only when it is CarNetMainActivity; otherwise the
			// item is consumed and nothing happens.
			if (getActivity() instanceof CarNetMainActivity) {
				((CarNetMainActivity) getActivity()).removeRoster(roster.getJid());
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
}
