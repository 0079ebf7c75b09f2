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
 * Own card, kept per account (setMyCardFlag) in SharedPreferences. A card changed locally but not yet sent
 * to the server is marked dirty and published by XMPPService.
 */
public class MyCardManager {

	private static final String PREFS_NAME = "my_card";
	private static final String KEY_CARD = "card_";
	private static final String KEY_DIRTY = "dirty_";

	/** Notified when the card changes (XMPPService uses it to publish the card) */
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

	/** Sets the current account; switching accounts drops the card in memory */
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
	 * The current account's card. Without one yet, gives a card with the user name as nickname (nickname not
	 * set); null without an account.
	 */
	public synchronized Card getCard(Context context) {
		if (TextUtils.isEmpty(sUser)) {
			// no account set yet: use the chat configuration's account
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

	/** Saves the edited card and marks it for publishing */
	public void writeCard(Context context, Card card) {
		saveCard(context, card, true);
	}

	/** Saves a card fetched from the server (no publishing needed) */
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

	/** Whether there are local changes not yet published */
	public synchronized boolean isDirty(Context context) {
		return !TextUtils.isEmpty(sUser) && prefs(context).getBoolean(KEY_DIRTY + sUser, false);
	}

	/** The card has been published to the server */
	public synchronized void setPublished(Context context) {
		if (!TextUtils.isEmpty(sUser)) {
			prefs(context).edit().putBoolean(KEY_DIRTY + sUser, false).commit();
		}
	}

	/** Updates the card's car list from the bound cars (first is the current car); saves if the list changed */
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
