/*
 * Shows the user's own nickname, chat account and connection state, and lets the user edit the
 * nickname or toggle the chat connection. Views are bound in onCreateView. showInfo refills them
 * from MyCardManager, the default shared preferences and the host activity's connection flags. It
 * runs on resume, on unhide and after each toggle. Only a CarNetMainActivity host supplies
 * connection state and handles the toggle.
 */
package com.tordalia.client.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.chat.ModiftyNickNameActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;

/**
 * "Me": own nickname and account, edit nickname, connect/disconnect the chat service.
 */
public class MainSettingFragment extends Fragment {

	private TextView vNickName;
	private TextView vJid;
	private TextView vState;
	private Button vConnect;

	public MainSettingFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_setting_fragment, container, false);
		vNickName = (TextView) view.findViewById(R.id.chat_setting_nickname);
		vJid = (TextView) view.findViewById(R.id.chat_setting_jid);
		vState = (TextView) view.findViewById(R.id.chat_setting_state);
		vConnect = (Button) view.findViewById(R.id.chat_setting_connect);
		view.findViewById(R.id.chat_setting_modify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the user's card there is nothing to pass to the edit screen, so the tap
				// is ignored.
				Card card = MyCardManager.getInstance().getCard(getActivity());
				if (card == null) {
					return;
				}
				// as the nick name prompt of CarNetMainActivity, which keeps the card of result 400
				Intent intent = new Intent(getActivity(), ModiftyNickNameActivity.class);
				intent.putExtra("card", card);
				intent.putExtra("modifty", 1);
				// Started from the activity rather than the fragment, so the result for request
				// code 400 is delivered to the activity's onActivityResult.
				getActivity().startActivityForResult(intent, 400);
			}
		});
		vConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if (activity instanceof CarNetMainActivity) {
					((CarNetMainActivity) activity).toggleConnection();
					// Refreshed right away so the label and state show what the activity reports
					// after the toggle, for example connecting.
					showInfo();
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showInfo();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment switched with hide and show does not get onResume again, so it must refresh
		// here when it becomes visible.
		if (!hidden) {
			showInfo();
		}
	}

	public void showInfo() {
		// vNickName is null until onCreateView has run, and getActivity is null once the fragment
		// is detached; in either case there is nothing to fill.
		if (vNickName == null || getActivity() == null) {
			return;
		}
		ChatConfiguration config = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(getActivity()));
		Card card = MyCardManager.getInstance().getCard(getActivity());
		vNickName.setText(card == null ? "" : card.getNickName());
		vJid.setText(config.jabberID);
		boolean connected = false;
		boolean connecting = false;
		if (getActivity() instanceof CarNetMainActivity) {
			CarNetMainActivity main = (CarNetMainActivity) getActivity();
			connected = main.isConnected();
			connecting = main.isConnecting();
		}
		// Connected wins over connecting: with both flags true the state reads online, and with
		// neither it reads offline.
		vState.setText(connected ? R.string.chat_state_online : connecting ? R.string.chat_state_connecting : R.string.chat_state_offline);
		// The button reads disconnect while connected or connecting, and connect only when neither
		// flag is set.
		vConnect.setText(connected || connecting ? R.string.chat_disconnect : R.string.chat_connect);
	}
}
