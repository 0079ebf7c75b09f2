package com.tordalia.client.ui.activity;

import android.os.Bundle;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ChatUserSearchBean;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Map page of the chat: after setContentView (onPostCreate) calls initMap, initScreen, initMapStatus in turn;
 * map points go in markLayer. Car friend cards come from the cache first; with setNeedRequest(true), cards
 * not cached are requested from the chat service (getUser of CHAT_URL) and cached when received.
 */
public class BaseChatPoiMapActivity extends BaseAMapActivity {

	private static final String THREAD_GET_USER = "chat_getUser";
	/** User name -> card */
	private static final Map<String, Card> sCardCache = new HashMap<String, Card>();

	protected MarkLayer markLayer = new MarkLayer();
	private boolean mNeedRequest;
	private VCardLocalAdapter mVCards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVCards = new VCardLocalAdapter(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Before super: the base class hides an empty title bar in onPostCreate
		if (!isFinishing()) {
			initMap();
			initScreen();
			initMapStatus();
		}
		super.onPostCreate(savedInstanceState);
	}

	/** Screen controls (title, buttons) */
	protected void initScreen() {
	}

	/** Map listeners etc. */
	protected void initMapStatus() {
	}

	public void setNeedRequest(boolean needRequest) {
		mNeedRequest = needRequest;
	}

	public static void putCacheCard(String userName, Card card) {
		if (userName != null && card != null) {
			synchronized (sCardCache) {
				sCardCache.put(userName, card);
			}
		}
	}

	/** Card of the user name; null if none (requested if needed) */
	protected Card getCacheCard(String userName) {
		if (userName == null) {
			return null;
		}
		Card card;
		synchronized (sCardCache) {
			card = sCardCache.get(userName);
		}
		if (card == null) {
			card = mVCards.getVCard(userName + XMPPHelper.jabberServerFix);
			putCacheCard(userName, card);
		}
		if (card == null && mNeedRequest) {
			netPost(THREAD_GET_USER, MyApplication.CHAT_URL, PackagePostData.getMapNearbyParams(userName), ChatUserSearchBean.class);
		}
		return card;
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (THREAD_GET_USER.equals(msg.threadName)) {
			ChatUserSearchBean bean = (ChatUserSearchBean) msg.responsebean;
			if (bean == null || bean.detail == null || bean.detail.users == null) {
				return;
			}
			for (ChatUserSearchBean.User user : bean.detail.users) {
				Card card = user.getCard();
				if (card != null) {
					putCacheCard(user.userName, card);
					mVCards.insert(user.userName + XMPPHelper.jabberServerFix, "", card);
					// asked for by a tap on the user's car: open the profile now
					XMPPHelper.startChartInfoActivity(this, user.userName, card);
				}
			}
		}
	}
}
