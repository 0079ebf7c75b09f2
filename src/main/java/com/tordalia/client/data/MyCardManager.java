package com.tordalia.client.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tordalia.app.bean.CarInfo;
import com.tordalia.client.iqprovider.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己的名片. 按帐号 (setMyCardFlag) 保存在 SharedPreferences 中; 本地改过而尚未发到服务器的名片
 * 标记为 dirty, 由 XMPPService 发布.
 */
public class MyCardManager {

	private static final String PREFS_NAME = "my_card";
	private static final String KEY_CARD = "card_";
	private static final String KEY_DIRTY = "dirty_";

	/** 名片改变时通知 (XMPPService 用来发布名片) */
	public interface OnCardChangedListener {
		void onCardChanged(Card card);
	}

	private static MyCardManager sInstance;
	private static String sUser;

	private Card mCard;
	private OnCardChangedListener mListener;

	private MyCardManager() {
	}

	public static synchronized MyCardManager getInstance() {
		if (sInstance == null) {
			sInstance = new MyCardManager();
		}
		return sInstance;
	}

	/** 设置当前帐号; 换帐号时丢掉内存中的名片 */
	public static synchronized void setMyCardFlag(String userName) {
		if (userName == null ? sUser != null : !userName.equals(sUser)) {
			sUser = userName;
			getInstance().mCard = null;
		}
	}

	public void setOnCardChangedListener(OnCardChangedListener listener) {
		mListener = listener;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 当前帐号的名片. 还没有名片时给出一张以用户名为昵称的名片 (未设置昵称); 没有帐号时返回 null.
	 */
	public synchronized Card getCard(Context context) {
		if (TextUtils.isEmpty(sUser)) {
			// 还没有设置帐号时用聊天配置中的帐号
			setMyCardFlag(new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(context)).userName);
		}
		if (TextUtils.isEmpty(sUser)) {
			return null;
		}
		if (mCard == null) {
			mCard = Card.create(prefs(context).getString(KEY_CARD + sUser, null));
			if (mCard == null) {
				mCard = new Card();
				mCard.setNickName(sUser);
			}
		}
		return mCard;
	}

	/** 保存修改后的名片, 并标记为待发布 */
	public void writeCard(Context context, Card card) {
		saveCard(context, card, true);
	}

	/** 保存从服务器取到的名片 (不需发布) */
	public void putServerCard(Context context, Card card) {
		saveCard(context, card, false);
	}

	private void saveCard(Context context, Card card, boolean dirty) {
		OnCardChangedListener listener;
		synchronized (this) {
			if (TextUtils.isEmpty(sUser) || card == null) {
				return;
			}
			mCard = card;
			prefs(context).edit().putString(KEY_CARD + sUser, card.toXML()).putBoolean(KEY_DIRTY + sUser, dirty).commit();
			listener = dirty ? mListener : null;
		}
		if (listener != null) {
			listener.onCardChanged(card);
		}
	}

	/** 是否有本地修改尚未发布 */
	public synchronized boolean isDirty(Context context) {
		return !TextUtils.isEmpty(sUser) && prefs(context).getBoolean(KEY_DIRTY + sUser, false);
	}

	/** 名片已发布到服务器 */
	public synchronized void setPublished(Context context) {
		if (!TextUtils.isEmpty(sUser)) {
			prefs(context).edit().putBoolean(KEY_DIRTY + sUser, false).commit();
		}
	}

	/** 用绑定的车辆更新名片的车辆列表 (第一辆为当前车); 列表有变化时保存 */
	public void putCarInfo(Context context, List<CarInfo> cars) {
		Card card = getCard(context);
		if (card == null) {
			return;
		}
		List<Card.Vehicle> vehicles = new ArrayList<Card.Vehicle>();
		if (cars != null) {
			for (CarInfo car : cars) {
				vehicles.add(new Card.Vehicle(car.objId, car.lpno, car.picture));
			}
		}
		if (sameVehicles(card.getVehicleList(), vehicles)) {
			return;
		}
		card.setVehicleList(vehicles);
		writeCard(context, card);
	}

	private static boolean sameVehicles(List<Card.Vehicle> a, List<Card.Vehicle> b) {
		if (a == null || a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			Card.Vehicle x = a.get(i), y = b.get(i);
			if (!TextUtils.equals(x.getId(), y.getId()) || !TextUtils.equals(x.getLpno(), y.getLpno())
					|| !TextUtils.equals(x.getIconUrl(), y.getIconUrl())) {
				return false;
			}
		}
		return true;
	}
}
