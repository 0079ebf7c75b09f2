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
 * 聊天中的地图页面: 在 setContentView 之后 (onPostCreate) 依次调用 initMap, initScreen, initMapStatus;
 * 地图上的点放在 markLayer 中. 车友名片先从缓存取, setNeedRequest(true) 时缓存中没有的名片向聊天服务
 * (CHAT_URL 的 getUser) 请求, 取到后放入缓存.
 */
public class BaseChatPoiMapActivity extends BaseAMapActivity {

	private static final String THREAD_GET_USER = "chat_getUser";
	/** 用户名 -> 名片 */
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
		// 在 super 之前: 基类在 onPostCreate 中隐藏没有内容的标题栏
		if (!isFinishing()) {
			initMap();
			initScreen();
			initMapStatus();
		}
		super.onPostCreate(savedInstanceState);
	}

	/** 界面控件 (标题, 按钮) */
	protected void initScreen() {
	}

	/** 地图的监听等 */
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

	/** 用户名对应的名片; 没有时返回 null (需要时发出请求) */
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
