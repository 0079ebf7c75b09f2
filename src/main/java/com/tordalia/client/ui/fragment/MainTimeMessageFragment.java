/*
 * Shows the account's conversation list, one row per contact, loaded by TimeMsgLoader into a
 * TimeMessageAdapter. The list reloads on every resume and, while the fragment is resumed, on
 * every change under ChatProvider.CONTENT_URI. Tapping a row, or choosing chat from its context
 * menu, opens ChatActivity for that contact. The delete item removes the stored messages with that
 * contact and reloads the list.
 */
package com.tordalia.client.ui.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.client.adapter.TimeMessageAdapter;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.loader.TimeMessage;
import com.tordalia.client.loader.TimeMsgLoader;
import com.tordalia.client.ui.chat.ChatActivity;

import java.util.List;

public class MainTimeMessageFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<TimeMessage>> {
	/**
	 * Created with the fragment and reused. It is registered in onResume and unregistered in
	 * onPause, so changes only trigger reloads while the fragment is in the foreground.
	 */
	private ContentObserver mChatObserver = new ChatObserver();
	private TimeMessageAdapter mAdapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The divider is set here, in onViewCreated, and registerForContextMenu makes a long press
		// on any row call onCreateContextMenu.
		getListView().setDivider(getResources().getDrawable(R.drawable.listdiver));
		getListView().setDividerHeight((int) getResources().getDimension(R.dimen.list_driver_h));
		registerForContextMenu(getListView());
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter must exist before onResume starts the loader, because onLoadFinished writes
		// into mAdapter.
		ensureList();
	}

	// preparing data for the listView adapter
	private void ensureList() {
		setEmptyText("无消息");
		mAdapter = new TimeMessageAdapter(getActivity());
		setListAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list reloads first, then the observer is registered with notifyForDescendants true,
		// so changes to any URI below CONTENT_URI also trigger a reload.
		updatelist();

		getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
	}

	@Override
	public void onPause() {
		super.onPause();

		getActivity().getContentResolver().unregisterContentObserver(mChatObserver);
	}

	// updating list
	public void updatelist() {
		// restartLoader with the fixed id 0 drops any earlier loader for that id and runs a fresh
		// TimeMsgLoader, so each call queries the data again instead of reusing a cached result.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		TimeMessage tm = mAdapter.getItem(position);
		startChatActivity(tm.getJid(), tm.getName());
	}

	private void startChatActivity(String user, String userName) {
		Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
		// The contact's JID becomes the intent's data Uri; ChatActivity receives it together with
		// the display name extra.
		Uri userNameUri = Uri.parse(user);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		startActivity(chatIntent);
	}

	@Override
	public Loader<List<TimeMessage>> onCreateLoader(int id, Bundle args) {
		return new TimeMsgLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<TimeMessage>> loader, List<TimeMessage> result) {

		// The new list replaces the adapter's data, and notifyDataSetChanged redraws the rows.
		mAdapter.swapData(result);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<List<TimeMessage>> loader) {
		mAdapter = null;
		setListAdapter(null);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Lists registered for context menus report the pressed row as AdapterContextMenuInfo. Its
		// position indexes the adapter, and the contact's name becomes the menu header.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		int position = info.position;
		TimeMessage tm = mAdapter.getItem(position);
		menu.setHeaderTitle(tm.getName());
		getActivity().getMenuInflater().inflate(R.menu.timechat_option, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		TimeMessage tm = mAdapter.getItem(position);
		// Each item this fragment handles returns true; any other item falls through to the
		// superclass, whose result is returned.
		boolean dealed = false;
		if (item.getItemId() == R.id.timechat_chat) {
			startChatActivity(tm.getJid(), tm.getName());
			dealed = true;
		} else if (item.getItemId() == R.id.timechat_delete) {
			// Deletes the whole conversation with that contact (of this account), and then reloads the list.
			getActivity().getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ? AND user = ?",
					new String[] { tm.getJid(), new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(getActivity())).userName });
			updatelist();
			dealed = true;
		} else {
			dealed = super.onContextItemSelected(item);
		}
		return dealed;
	}

	private class ChatObserver extends ContentObserver {
		public ChatObserver() {
			// The Handler is created when the fragment is constructed, so onChange runs on the
			// looper of that thread instead of a binder thread.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			updatelist();
		}
	}

}
