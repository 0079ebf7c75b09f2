/*
 * Main screen of the chat client: a bottom tab bar with a map tab, a conversations tab, a contacts
 * tab and a settings tab. The screen stays bound to XMPPService while resumed. The bound service
 * adapter drives the connection text in the action bar title and carries contact subscription
 * replies. An incoming intent with a username extra switches to the contacts tab and may show an
 * accept/reject dialog for a subscription request. On create, if the stored nickname equals the
 * account name, the user is prompted to edit it, and the edited card comes back through
 * onActivityResult.
 */
package com.tordalia.client.ui.tab;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.fragment.CarForPublicAMapFragment;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.dialogs.AddRosterItemDialog;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.activity.ChatRosterSearchActivity;
import com.tordalia.client.ui.chat.ModiftyNickNameActivity;
import com.tordalia.client.ui.fragment.MainNearByFragment;
import com.tordalia.client.ui.fragment.MainRostersFragment;
import com.tordalia.client.ui.fragment.MainSettingFragment;
import com.tordalia.client.ui.fragment.MainTimeMessageFragment;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class CarNetMainActivity extends TabFragmentActivity {

	public static final String TAG = "MainActivity";
	public static final String INTENT_EXTRA_USERNAME = CarNetMainActivity.class.getName() + ".user";
	public static final String INTENT_EXTRA_MESSAGE = CarNetMainActivity.class.getName() + ".authmsg";
	public static final String INTENT_EXTRA_SUBROSTER = CarNetMainActivity.class.getName() + ".sub";
	public static final String LIST_TAG = "neabyList";

	/**
	 * Set only in onServiceConnected; stays null until the first bind completes, which every user
	 * of it checks.
	 */
	public XMPPRosterServiceAdapter serviceAdapter;
	private ServiceConnection xmppServiceConnection;
	private Intent xmppServiceIntent;
	private ChatActionBar mActionbar;
	private ChatConfiguration mConfig;
	private String mNickName;
	private String mUserName;
	private Card mUserCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActionbar = (ChatActionBar) findViewById(R.id.ofactionbar);

		setTitleLeftBtn();
		// The tab order fixes the indices used elsewhere: 1 is conversations, 2 is contacts. Both
		// string arrays must have at least four entries.
		String[] tabs = getResources().getStringArray(R.array.maintabs);
		String[] tabtag = getResources().getStringArray(R.array.maintabtag);
		addTab(tabtag[0], tabs[0], R.drawable.cxz_chat_tab_icon_nearby, R.drawable.cxz_chat_tab_icon_nearby,
				CarForPublicAMapFragment.class, null);
		addTab(tabtag[1], tabs[1], R.drawable.cxz_chat_tab_icon_chat, R.drawable.cxz_chat_tab_icon_chat,
				MainTimeMessageFragment.class, null);
		addTab(tabtag[2], tabs[2], R.drawable.cxz_chat_tab_icon_friend, R.drawable.cxz_chat_tab_icon_friend,
				MainRostersFragment.class, null);
		addTab(tabtag[3], tabs[3], R.drawable.cxz_chat_tab_icon_personal, R.drawable.cxz_chat_tab_icon_personal,
				MainSettingFragment.class, null);
		// setup() builds the tab bar and selects tab 0. setCurrentTab(1) then switches to the
		// conversations tab, so both fragments are created on first launch.
		setup();

		setCurrentTab(1);

		registerXMPPService();

		showPresenceTip(getIntent());

		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));

		mUserName = mConfig.userName;
		mUserCard = MyCardManager.getInstance().getCard(this);
		if (mUserCard != null) {
			mNickName = mUserCard.getNickName();
			// The nickname prompt appears only when a card is stored and its nickname is the same
			// string as the account name. The positive button starts the edit screen with request
			// code 400, which onActivityResult handles.
			if (mUserName.equals(mNickName)) {
				OFAlertDialog dialog = new OFAlertDialog(this);
				dialog.setTitles(R.string.warn);
				dialog.setMessage(R.string.please_fill_nickname);
				dialog.setNegativeButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("card", mUserCard);
						bundle.putInt("modifty", 1);
						intent.putExtras(bundle);
						intent.setClass(CarNetMainActivity.this, ModiftyNickNameActivity.class);
						startActivityForResult(intent, 400);
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to a running instance goes through the same presence handling as the
		// launch intent in onCreate.
		showPresenceTip(intent);
	}

	@Override
	public void TabOnChange(int index) {

		// The new tab's title and connection suffix are set first. reset() then clears the action
		// bar before the superclass hook runs, so only the contacts tab gets the add-contact
		// button.
		showConnectionState(getTabInfoBy(index));

		mActionbar.reset();

		super.TabOnChange(index);

		if (index == 2) {// 联系人
			mActionbar.setImgRightOnclickListener(R.drawable.cxz_chat_icon_useradd, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CarNetMainActivity.this, ChatRosterSearchActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	public ChatActionBar getChatActionBar() {
		return mActionbar;
	}

	private void registerXMPPService() {
		xmppServiceIntent = new Intent(this, XMPPService.class);
		// Only builds the intent and the connection. Binding happens in onResume and unbinding in
		// onPause, so the UI callback is only registered while the screen is in the foreground.
		xmppServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "called onServiceDisconnected()");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG, "called onServiceConnected()");

				serviceAdapter = new XMPPRosterServiceAdapter(IXMPPRosterService.Stub.asInterface(service));
				serviceAdapter.registerUICallback(rosterCallback);
				showConnectionState();
			}

		};
	}

	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent intent) {
		super.onActivityResult(requestCode, arg1, intent);
		// Only a null intent is skipped. For request 400, the card extra of any returned intent is
		// stored through MyCardManager.
		if (requestCode == 400) {
			if (intent == null)
				return;
			mUserCard = (Card) intent.getExtras().getSerializable("card");
			MyCardManager.getInstance().writeCard(this, mUserCard);
		}
	}

	/**
	 * Toggles the current tab between the map fragment and a MainNearByFragment list, kept under
	 * LIST_TAG and created on first use. The tab's fragment reference is replaced with whichever
	 * one is now visible, so later tab switches hide and show the right one. The map is found
	 * again by the tab's own tag, which selectCurrentTab used when adding it.
	 */
	public void switchList() {
		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStop();
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (getCurrentTabInfo().fragment instanceof CarForPublicAMapFragment) {
			MainNearByFragment listFragment = (MainNearByFragment) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
			ft.hide(getCurrentTabInfo().fragment);
			if (listFragment == null) {
				listFragment = new MainNearByFragment();
				ft.add(getCotentViewId(), listFragment, LIST_TAG);
			} else {
				ft.show(listFragment);
			}
			getCurrentTabInfo().fragment = listFragment;
		} else {
			// is list
			ft.hide(getCurrentTabInfo().fragment);
			CarForPublicAMapFragment amapfragment = (CarForPublicAMapFragment) getSupportFragmentManager().findFragmentByTag(getCurrentTabInfo().tag);
			ft.show(amapfragment);
			getCurrentTabInfo().fragment = amapfragment;
		}

		ft.commit();
		mActionbar.reset();

		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStart(this);
		}
	}

	private void setTitleLeftBtn() {
		mActionbar.setLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void unbindXMPPService() {
		try {
			// unbindService throws IllegalArgumentException when the connection is not bound, for
			// example when onPause runs before binding ever succeeded. The exception is logged and
			// ignored.
			unbindService(xmppServiceConnection);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		bindService(xmppServiceIntent, xmppServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The callback is removed before unbinding, while the adapter can still reach the service.
		if (serviceAdapter != null)
			serviceAdapter.unregisterUICallback(rosterCallback);

		unbindXMPPService();
	}

	@Override
	protected void onResume() {
		super.onResume();

		bindXMPPService();

		// The configuration and card are read again on every resume, so changes made elsewhere,
		// such as an edited nickname, are picked up.
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));

		mUserName = mConfig.userName;
		mUserCard = MyCardManager.getInstance().getCard(this);
	}

	public boolean isConnected() {
		return serviceAdapter != null && serviceAdapter.isAuthenticated();
	}

	public boolean isConnecting() {
		return serviceAdapter != null && serviceAdapter.getConnectionState() == XMPPService.CONNECTING;
	}

	public void toggleConnection() {
		// Connecting counts as on. The stored "connstartup" flag is set to the new state, the
		// opposite of the old one. Turning off runs disconnect and stopService on a new thread;
		// turning on starts the service without creating an account.
		boolean oldState = isConnected() || isConnecting();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("connstartup", !oldState).commit();

		if (oldState) {
			new Thread() {
				@Override
				public void run() {
					serviceAdapter.disconnect();
					stopService(xmppServiceIntent);
				}
			}.start();

		} else {
			startConnection(false);
		}
	}

	public void startConnection(boolean create_account) {
		// The flag travels in the shared service intent, so it stays set on that intent for later
		// startService calls until it is overwritten.
		xmppServiceIntent.putExtra("create_account", create_account);
		startService(xmppServiceIntent);
	}

	public void addRoster() {
		if (serviceAdapter != null && serviceAdapter.isAuthenticated()) {
			new AddRosterItemDialog(this, serviceAdapter).show();
		} else {
			showToastNotification(R.string.Global_authenticate_first);
		}
	}

	public void removeRoster(String user) {
		if (serviceAdapter != null && serviceAdapter.isAuthenticated()) {
			serviceAdapter.removeRosterItem(user);
		}
	}

	private IXMPPRosterCallback.Stub rosterCallback = new IXMPPRosterCallback.Stub() {
		@Override
		public void connectionStatusChanged(int connectedState, String reason) {
			// The service calls this on a binder thread, so the title update is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showConnectionState();
				}
			});
		}

		@Override
		public void rosterChanged() {
		}
	};

	private void showConnectionState() {
		showConnectionState(getCurrentTabInfo());
	}

	/** The tab's title with the connection state; the me tab shows it too. */
	private void showConnectionState(TabInfo tab) {
		// When connected the suffix is empty; otherwise it is the connecting or offline string.
		// For example, the tab title plus the offline text when the adapter is still null.
		mActionbar.setTitles(tab.title + (isConnected() ? "" : getString(isConnecting() ? R.string.chat_title_connecting : R.string.chat_title_offline)));
		if (tab.fragment instanceof MainSettingFragment)
			((MainSettingFragment) tab.fragment).showInfo();
	}

	protected void showToastNotification(int message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void showPresenceTip(Intent intent) {
		// Only intents carrying a username extra are handled. They always switch to the contacts
		// tab (index 2); the dialog is skipped when the subroster flag is true.
		if (intent.hasExtra(INTENT_EXTRA_USERNAME)) {
			boolean subroster = intent.getBooleanExtra(INTENT_EXTRA_SUBROSTER, false);
			setCurrentTab(2);
			if (!subroster)
				showPresenceDialog(intent);
		}
	}

	private void showPresenceDialog(Intent intent) {
		OFAlertDialog dialog = new OFAlertDialog(this);
		final String user = intent.getStringExtra(INTENT_EXTRA_USERNAME);
		dialog.setTitles(getString(R.string.presence_sub_title));

		String authmsg = intent.getStringExtra(INTENT_EXTRA_MESSAGE);
		StringBuffer sb = new StringBuffer();
		// The message shows the user part of the JID. A non-empty auth message is appended in
		// parentheses: an auth message "hi" gives the formatted text followed by "(hi)".
		String name = XMPPHelper.getUserFromJid(user);
		sb.append(getString(R.string.presence_sub_msg, name));
		if (!TextUtils.isEmpty(authmsg)) {
			sb.append('(');
			sb.append(authmsg);
			sb.append(')');
		}
		dialog.setMessage(sb.toString());

		dialog.setPositiveButton(getString(R.string.receive));
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accept and reject both need a bound service. Without one, only a "not connected"
				// toast is shown and the request stays unanswered.
				if (serviceAdapter != null)
					serviceAdapter.requestSubcribedRosterItem(user);
				else
					showToastNotification(R.string.chat_not_connected);
			}
		});

		dialog.setNegativeButton(getString(R.string.reject));
		dialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (serviceAdapter != null)
					serviceAdapter.requestUnSubcribedRosterItem(user);
				else
					showToastNotification(R.string.chat_not_connected);
			}
		});
		dialog.show();
	}
}
