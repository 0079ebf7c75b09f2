/*
 * Shows another user's profile (nickname, gender, signature, photo album, bound vehicles) and
 * offers chat, add-contact, a vehicle PK comparison and editing of a remark name. The card is
 * taken first from the application transfer store, then from the local vCard store, and for roster
 * contacts from the local roster. onCreate sets up the service connection, then runs initView,
 * initData and setListener in that order because the last two use the looked-up views. The roster
 * service is bound in onResume and unbound in onPause, and serviceAdapter exists only after the
 * connection callback has run. A changed remark is sent through that adapter on pause.
 */
package com.tordalia.client.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.DriverPKDetailActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.adapter.FriendIconGridAdapter;
import com.tordalia.client.adapter.ShowVehicleListAdapter;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.widget.ExtendGridView;
import com.tordalia.client.ui.widget.ExtendListView;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CarFriendInfoActivity extends BaseActivtiy {
	/**
	 * Key under which a caller places a Card in the MyApplication transfer store before starting
	 * this screen; onCreate reads it from there.
	 */
	public static final String STRANGER_VCARD = "stargerVcard";

	private ExtendGridView vFriendIconListView; // 显示头像列表
	private TextView vNickName; // 显示昵称
	private TextView vSex; // 显示性别
	private TextView vSign; // 显示个人标签
	private TextView vCurrentCarName; // 当前正在使用的车
	private ImageView vCurrentCarMark; // 当前正在使用车的LOGO
	private Button vSendMessage; // 发送消息
	private Button vAddFriend; // 加为好友
	private Button vDriverPk;// 司驾PK
	private LinearLayout vCarFriendListLinear; // 显示车友绑定的车辆
	
	private RelativeLayout vNoteNameRelativeLayout; // 好友备注布局
	private EditText vNoteNameText; // 好友备注

	private List<Card.Vehicle> mVehicleList; // 车辆集合

	private VCardLocalAdapter mVcardDB;
	private String mFriendJid;

	private Intent xmppServiceIntent;
	private ServiceConnection xmppServiceConnection;
	private XMPPRosterServiceAdapter serviceAdapter;

	private LocalRoster localRoster = null;
	private LocalRosterCursorAdapter rosterCursor;
	/**
	 * Filled from the "judge" intent extra; when true, initData hides the send-message button.
	 */
	private boolean mJudgeMark = false;
	/**
	 * True only when the jid is found in the local roster; this decides whether the remark panel
	 * or the add-friend button is shown.
	 */
	private boolean mFriendOrNOt = false;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private Card mFriendCard;
	private String mNoteName;
	/**
	 * Trimmed remark text as displayed after initData; onPause compares the current text with it
	 * so that an unchanged remark is not sent.
	 */
	private String mLoadedNoteName;

	private ShowVehicleListAdapter vehicleAdapter;

	private RelativeLayout vFriendCarShow; // 车友显示CAR车辆面板
	private ExtendListView vCarFriendListView;
	private FriendIconGridAdapter listAdapter;
	private ArrayList<Card.Photo> albumUrlList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_friend_info);
		mFriendJid = getIntent().getStringExtra("jid");
		mJudgeMark = getIntent().getBooleanExtra("judge", false);
		// A card handed over through the transfer store wins; the local vCard store is queried by
		// jid only when none was handed over.
		mFriendCard = (Card) MyApplication.getFromTransfer(STRANGER_VCARD);
		mVcardDB = new VCardLocalAdapter(CarFriendInfoActivity.this);
		if (mFriendCard == null) {
			mFriendCard = mVcardDB.getVCard(mFriendJid);
		}

		rosterCursor = new LocalRosterCursorAdapter(CarFriendInfoActivity.this);

		// Only builds the intent and the connection object; the actual bind happens in onResume.
		registerXMPPService();

		imageLoader = ImageLoader.getInstance();

		// Both the loading stub and the empty-URI case show the default car logo, so a vehicle
		// with no icon still shows an image.
		options = new DisplayImageOptions.Builder().cacheInMemory().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// initData and setListener dereference the views found here, so this order must hold.
		initView();
		initData();
		setListener();
		// Runs after initData, so the card stored is the one initData settled on, for example the
		// roster's card when the jid is a contact.
		saveVCard();
	}

	private void saveVCard() {
		mVcardDB.insert(mFriendJid, "", mFriendCard);
	}

	private void initView() {
		vFriendIconListView = (ExtendGridView) findViewById(R.id.car_friend_grid);
		vNickName = (TextView) findViewById(R.id.car_friend_nickname);
		vSex = (TextView) findViewById(R.id.car_friend_sex);
		vSign = (TextView) findViewById(R.id.car_friend_sign);
		vCurrentCarName = (TextView) findViewById(R.id.user_car_code);
		vCurrentCarMark = (ImageView) findViewById(R.id.user_car_mark);
		vSendMessage = (Button) findViewById(R.id.car_friend_send_message);
		vAddFriend = (Button) findViewById(R.id.car_friend_add_friends);
		vDriverPk = (Button) findViewById(R.id.car_friend_add_pk);
		vNoteNameRelativeLayout = (RelativeLayout) findViewById(R.id.modifty_note_name_relative);
		vNoteNameText = (EditText) findViewById(R.id.car_friend_notename);
		vFriendCarShow = (RelativeLayout) findViewById(R.id.friend_car_relative);
		vCarFriendListView = (ExtendListView) findViewById(R.id.car_friend_list);
		vCarFriendListLinear = (LinearLayout) findViewById(R.id.car_friend_list_linear);

	}

	private void initData() {

		// 判断联系人是否为空
		if (null != mFriendJid) {
			// With a null jid, the roster is not consulted and the user is treated as a
			// non-contact.
			mFriendOrNOt = LocalRosterCursorAdapter.hasContainRoster(getApplicationContext(), mFriendJid);
		}
		// For a contact, the roster card replaces any handed-over card; for anyone else, the
		// roster serves only as a last fallback when no card was found. The remark name can come
		// only from the roster.
		if (mFriendOrNOt || (null == mFriendCard)) {
			localRoster = rosterCursor.queryRosterCard(mFriendJid);
			if (null != localRoster) {
				mFriendCard = localRoster.getCard();
				mNoteName = localRoster.getName();
			}
		}

		if (mJudgeMark) {
			vSendMessage.setVisibility(View.GONE);
		}

		// 判断备注窗口是否显示
		if (mFriendOrNOt) {
			vNoteNameRelativeLayout.setVisibility(View.VISIBLE);
			vAddFriend.setVisibility(View.GONE);
			if (null != mNoteName) {
				vNoteNameText.setText(mNoteName);
			} else {
				// 得到用户EditText设置为空
				vNoteNameText.setText("");
			}
		} else {
			vNoteNameRelativeLayout.setVisibility(View.GONE);
		}
		// 判断当前用户是否绑定车辆
		if (MyApplication.getDefaultCar() != null && !AndroidUtils.isStringEmpty(MyApplication.getDefaultCar().objId)) {

			String objId = MyApplication.getDefaultCar().objId;
			// The PK button is hidden when the friend's first vehicle has the same id as the
			// user's default car, since that would compare the car with itself.
			if (null != mFriendCard && null != mFriendCard.getVehicleList()) {
				if (null != mFriendCard.getVehicleList() && mFriendCard.getVehicleList().size() > 0
						&& mFriendCard.getVehicleList().get(0).getId().equals(objId)) {
					vDriverPk.setVisibility(View.GONE);
				}
			}

			if ((null == mFriendCard) || (null == mFriendCard.getVehicleList()) || ((mFriendCard.getVehicleList() != null) && (mFriendCard.getVehicleList().size() == 0))) {
				vDriverPk.setVisibility(View.GONE);
			}
		} else {
			vDriverPk.setVisibility(View.GONE);
		}
		// Captured after the remark field has been filled, so the baseline is the loaded remark,
		// or an empty string for non-contacts.
		mLoadedNoteName = vNoteNameText.getText().toString().trim();
		ChatConfiguration mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		// jabberID is the logged-in user's own ID. A match means this page shows the user's own
		// profile, so the note, chat and add-friend controls are hidden.
		if (mConfig.jabberID.equals(mFriendJid)) {
			vNoteNameRelativeLayout.setVisibility(View.GONE);
			vSendMessage.setVisibility(View.GONE);
			vAddFriend.setVisibility(View.GONE);
		}

		if (null != mFriendCard) {
			// 判断用户昵称是否为空
			if (mFriendCard.getNickName() != null && !"".equals(mFriendCard.getNickName())) {
				mActionBar.setTitles(mFriendCard.getNickName());
			} else {
				mActionBar.setTitles(AndroidUtils.cutJid(mFriendJid));
			}

			// 加入相册
			albumUrlList = (ArrayList<Card.Photo>) mFriendCard.getAlbum();
			listAdapter = new FriendIconGridAdapter(albumUrlList, getApplicationContext());
			vFriendIconListView.setAdapter(listAdapter);

			// 显示昵称
			if (mFriendCard.getNickName() != null && !"".equals(mFriendCard.getNickName())) {
				vNickName.setText(mFriendCard.getNickName());
			} else {
				vNickName.setText(AndroidUtils.cutJid(mFriendJid));
			}
			// 显示性别
			if ((mFriendCard.getGender() != null) && (mFriendCard.getGender() == 2)) {
				vSex.setText(getResources().getString(R.string.girl));
			} else if ((mFriendCard.getGender() != null) && (mFriendCard.getGender() == 1)) {
				vSex.setText(getResources().getString(R.string.boy));
			} else {
				vSex.setText("");
			}
			// 个性签名
			if (mFriendCard.getSignature() != null && !"".equals(mFriendCard.getSignature())) {
				vSign.setText(AndroidUtils.initContent(CarFriendInfoActivity.this, mFriendCard.getSignature()));
			} else {
				vSign.setText(R.string.nothing);
			}

			// Only the first vehicle is shown as the current car; the full list is shown
			// separately when there is more than one.
			mVehicleList = mFriendCard.getVehicleList();
			// 判断用户是否绑定默认车辆
			if (mVehicleList != null && mVehicleList.size() > 0) {

				// 车牌号
				if ("" != mVehicleList.get(0).getLpno()) {
					vCurrentCarName.setText(mVehicleList.get(0).getLpno());
				}
				// 当前车辆头像
				imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + mVehicleList.get(0).getIconUrl(), vCurrentCarMark, options);
				// The adapter is attached only for two or more vehicles, which matches the
				// vFriendCarShow handler that expands the list only in that case.
				if ((null != mVehicleList) && (mVehicleList.size() > 1)) {
					vehicleAdapter = new ShowVehicleListAdapter(mVehicleList, CarFriendInfoActivity.this);
					vCarFriendListView.setAdapter(vehicleAdapter);
				}
			} else {
				vCurrentCarName.setText(R.string.no_bind_car);
				// A null URI falls to showImageForEmptyUri, so the default car logo is displayed.
				imageLoader.displayImage(null, vCurrentCarMark, options);
			}
		} else {
			// With no card at all, the grid gets an adapter over null and the title uses the cut
			// jid.
			listAdapter = new FriendIconGridAdapter(null, getApplicationContext());
			vFriendIconListView.setAdapter(listAdapter);
			mActionBar.setTitles(AndroidUtils.cutJid(mFriendJid));
		}
	}

	private void setListener() {
		setLeftBack();
		vSendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mFriendCard) {
					Intent chatIntent = new Intent(getApplicationContext(), ChatActivity.class);
					// The jid becomes the chat intent's data URI, and the display name comes from
					// XMPPHelper.getShowName with the nickname.
					Uri userNameUri = Uri.parse(mFriendJid);
					chatIntent.setData(userNameUri);
					chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, XMPPHelper.getShowName(mFriendJid, mFriendCard.getNickName()));
					startActivity(chatIntent);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_user_data), Toast.LENGTH_SHORT).show();
				}
			}
		});

		vAddFriend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mFriendCard == null) {
					Toast.makeText(CarFriendInfoActivity.this, R.string.xmpp_neterror, Toast.LENGTH_SHORT).show();
					return;
				}
				// A subscribe-auth value of "1" means the other user requires a verification
				// message, so the dialog that collects one is shown.
				if (isAuth(mFriendCard)) {
					showAddRosterAuthDialog();
				} else {
					showAddRosterDialog();
				}
			}
		});
		vDriverPk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same conditions as in initData are checked again at click time. The friend's
				// first vehicle id, plate and icon are passed to the PK screen.
				if (MyApplication.getDefaultCar() != null && !AndroidUtils.isStringEmpty(MyApplication.getDefaultCar().objId)) {
					if ((mFriendCard != null) && (null != mFriendCard.getVehicleList()) && (mFriendCard.getVehicleList().size() > 0)
							&& (null != mFriendCard.getVehicleList().get(0))) {
						Intent intent = new Intent();
						intent.putExtra("pkCarId", mFriendCard.getVehicleList().get(0).getId());
						intent.putExtra("userCarNum", mFriendCard.getVehicleList().get(0).getLpno());
						intent.putExtra("userCarIcon", mFriendCard.getVehicleList().get(0).getIconUrl());
						intent.setClass(CarFriendInfoActivity.this, DriverPKDetailActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(CarFriendInfoActivity.this, R.string.pk_no_car, Toast.LENGTH_SHORT).show();

					}
				} else {
					Toast.makeText(CarFriendInfoActivity.this, R.string.no_car_warn, Toast.LENGTH_SHORT).show();
				}
			}
		});

		vFriendIconListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ShowIconPicturesActivity.class);
				// A null album yields null and an empty album yields a zero-length array; both
				// lead to the no-picture toast instead of opening the viewer.
				String[] images = getStringsFromList(albumUrlList);
				if (images != null && images.length > 0) {
					intent.putExtra("show_pictures", images);
					intent.putExtra("show_position", position);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), R.string.no_big_picture, Toast.LENGTH_SHORT).show();
				}
			}
		});

		vFriendCarShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With more than one vehicle, a tap toggles the extra list; with exactly one, a
				// toast says there are no more cars; with none, the list just stays hidden.
				if ((mVehicleList != null) && (mVehicleList.size() > 1)) {
					if (vCarFriendListLinear.getVisibility() == View.VISIBLE) {
						vCarFriendListLinear.setVisibility(View.GONE);
					} else {
						vCarFriendListLinear.setVisibility(View.VISIBLE);
					}
				} else if ((mVehicleList != null) && (mVehicleList.size() == 1)) {
					Toast.makeText(getApplicationContext(), R.string.no_more_car, Toast.LENGTH_SHORT).show();
					vCarFriendListLinear.setVisibility(View.GONE);
				} else {
					vCarFriendListLinear.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Maps each Photo to its url in list order, so index i in the array matches grid position i.
	 */
	public String[] getStringsFromList(ArrayList<Card.Photo> list) {
		if (list != null) {
			int listLenght = list.size();
			String[] stringS = new String[listLenght];
			for (int i = 0; i < listLenght; i++) {
				stringS[i] = list.get(i).url;
			}
			return stringS;
		}
		return null;
	}

	private void registerXMPPService() {
		xmppServiceIntent = new Intent(this, XMPPService.class);
		xmppServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "called onServiceDisconnected()");

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG, "called onServiceConnected()");
				// Converts the raw binder through the AIDL stub. Until this runs, serviceAdapter
				// is null, and the disconnect callback does not reset it.
				serviceAdapter = new XMPPRosterServiceAdapter(IXMPPRosterService.Stub.asInterface(service));
			}
		};
	}

	private void unbindXMPPService() {
		// unbindService throws IllegalArgumentException when the connection is not bound; it is
		// caught and logged so that onPause carries on.
		try {
			unbindService(xmppServiceConnection);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		bindService(xmppServiceIntent, xmppServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unbindXMPPService();
		// 修改备注
		if (serviceAdapter != null && vNoteNameText.getVisibility() == View.VISIBLE && !mLoadedNoteName.equals(vNoteNameText.getText().toString().trim())) {
			serviceAdapter.setRosterName(mFriendJid, vNoteNameText.getText().toString().trim());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding here pairs with the unbind in onPause, so the connection is set up again each
		// time the screen returns to the foreground.
		bindXMPPService();

	}

	/** 是否需要认证 **/
	private boolean isAuth(Card fCard) {
		// Returns false for a null card and for any subscribe-auth value other than "1".
		return fCard != null && "1".equals(fCard.getSubsceribeAuth());
	}

	/** 添加好友(不需要认证的) **/
	private void showAddRosterDialog() {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.chat_add_roster);
		// An empty or null nickname falls back to the jid in the confirmation message.
		dialog.setMessage(getString(R.string.chat_add_roster_msg1, TextUtils.isEmpty(mFriendCard.getNickName()) ? mFriendJid : mFriendCard
				.getNickName()));
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends the add request with an empty verification message, calling serviceAdapter
				// directly from the click handler on the UI thread.
				serviceAdapter.addRosterItem(mFriendJid, mFriendCard.getNickName(), "");
			}
		});
		dialog.show();
	}

	/** 添加好友(需要认证的 ) **/
	private void showAddRosterAuthDialog() {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.chat_add_roster);
		dialog.setCustomView(R.layout.chat_add_roster_auto);
		TextView txt = (TextView) dialog.getCustomView().findViewById(R.id.message_txt);
		txt.setText(getString(R.string.chat_add_roster_msg2, TextUtils.isEmpty(mFriendCard.getNickName()) ? mFriendJid : mFriendCard.getNickName()));
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the verification message from the custom view. If it is empty after
				// trimming, a toast is shown and no request is made.
				EditText et = (EditText) dialog.getCustomView().findViewById(R.id.message_auto_ex);
				String auths = et.getText().toString().trim();
				if (TextUtils.isEmpty(auths)) {
					Toast.makeText(CarFriendInfoActivity.this, R.string.no_input_roster_auth, Toast.LENGTH_SHORT).show();
				} else {
					addRoster(auths);
				}
			}
		});
		dialog.show();
	}

	private void addRoster(final String auths) {
		// The request runs on a new background thread, so the click handler returns at once. The
		// nickname and jid are read from the fields when the thread runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				serviceAdapter.addRosterItem(mFriendJid, mFriendCard.getNickName(), auths);
			}
		}).start();
	}

}
