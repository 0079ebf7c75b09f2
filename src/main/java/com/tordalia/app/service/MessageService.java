/*
 * Fetches pending messages from a server on a background thread each time the service is started,
 * raises one system notification per message, stores per-index unread counts in
 * MyApplication.messageCounts, and broadcasts "com.tordalia.msg.receiver" when their total is
 * positive. Each notification carries a broadcast PendingIntent with the message type. The
 * receiver registered in onCreate catches that broadcast and opens MessageListActivity for the
 * type. So onCreate must have run before a tap can open anything.
 */
package com.tordalia.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.oxygen.util.Logs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class MessageService extends Service {
    private static final String TAG = "cxz." + MessageService.class.getSimpleName();
    /**
     * Binder handed to bound clients; onTransact only defers to the base class, so no custom
     * transaction codes are handled.
     */
    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A tap on a message's notification opens the list of its type.
        getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent list = new Intent(context, MessageListActivity.class).putExtra("msgType", intent.getStringExtra("msgType"));
                // The context here is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
                // start one from it.
                context.startActivity(list.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, new IntentFilter("com.tordalia.app.noti.msg.click"));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Every start launches a fresh thread running the same task, so overlapping starts fetch
        // at the same time. showNotification is synchronized, so their notifications are built one
        // at a time.
        new Thread(task).start();
        super.onStart(intent, startId);
    }

    private Runnable task = new Runnable() {
        public void run() {
            // The request is a POST with an empty body; every parameter travels in the query
            // string.
            String url = MyApplication.APP_URL + "?q=msgList&pushId=" + MyApplication.getPref().pushId + "&appName=" + "CheXingZhePICC";
            Logs.d(TAG, "url=" + url);
            String[] result = OFHttpWork.postResponse(url, "");
            // result[0] is a status and result[1] the response body; any status other than "0"
            // ends the task with no notification or broadcast.
            if (result[0].equals("0")) {
                Logs.d(TAG, result[1]);
                JSONObject root;
                try {
                    root = new JSONObject(result[1]);
                    // A missing "result" field, or any value but "0", falls through and ends the
                    // task silently.
                    if (root.has("result") && root.getString("result").equals("0")) {
                        JSONArray msgList = root.getJSONArray("msgList");
                        for (int i = 0; i < msgList.length(); i++) {
                            JSONObject message = msgList.getJSONObject(i);
                            // A message without "msg" still gets a notification with empty text.
                            // "msgType" is read with getString, so if it is missing a
                            // JSONException stops the remaining messages and the count update.
                            String msg = "";
                            if (message.has("msg"))
                                msg = message.getString("msg");
                            showNotification(message.getString("msgType"), msg);
                        }
                        int allCount = 0;
                        if (root.has("count")) {
                            JSONArray counts = root.getJSONArray("count");
                            // The map is created on first use. Keys are array positions as
                            // strings: counts [3,0,5] store "0"→3, "1"→0, "2"→5.
                            if (MyApplication.messageCounts == null) {
                                MyApplication.messageCounts = new HashMap<String, Integer>();
                            }
                            for (int i = 0; i < counts.length(); i++) {
                                int count = counts.getInt(i);
                                MyApplication.messageCounts.put(i + "", count);
                            }
                            // Without a "count" array allCount stays 0, so no broadcast is sent.
                            allCount = MyApplication.getMessageAllCount();
                        }
                        if (allCount > 0) {
                            // The broadcast carries no extras; the counts are only in
                            // MyApplication.messageCounts.
                            Intent intent = new Intent("com.tordalia.msg.receiver");
                            sendBroadcast(intent);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; nothing is shown and nothing is broadcast.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds and posts one notification whose tap broadcasts the click action carrying msgType. It
     * uses the legacy Notification constructor and setLatestEventInfo.
     */
    private synchronized void showNotification(String msgType, String msg) {
        NotificationManager manager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.cxz_ic_launcher, msg, System.currentTimeMillis());
        // Auto-cancel removes the notification once tapped; DEFAULT_ALL adds the default sound,
        // vibration and lights.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_ALL;
        Intent i = new Intent("com.tordalia.app.noti.msg.click");
        i.putExtra("msgType", msgType);
        // Each PendingIntent gets its own request code. Otherwise FLAG_UPDATE_CURRENT would make
        // every notification share one intent and overwrite the earlier msgType extras with the
        // latest.
        PendingIntent contentItent = PendingIntent.getBroadcast(getBaseContext(), ++MyApplication.notificationNum, i, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(getBaseContext(), "消息提醒", msg, contentItent);
        // The id is one past the request code: with the counter at 4, the request code is 5 and
        // the id 6. Every notification gets a new id, so none replaces another.
        manager.notify(++MyApplication.notificationNum, notification);
    }
}
