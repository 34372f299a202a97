/*
 * Turns one JPush custom message into a status-bar notification that opens HomeActivity. It reads
 * the title, sender id and type from the extras JSON. Types 1 and 2 each record the sender in
 * their own pending list in JPushReceiver, switch to a counted summary once more than one sender
 * is pending, use a fixed notification id so each new notification replaces the last, and set
 * HomeActivity.pendingTab. Other types get an id taken from the clock. Extras that fail to parse
 * as JSON stop the notification from being posted.
 */
package com.zaldaria.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zaldaria.R;
import com.zaldaria.activites.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationTask implements Runnable {

    final JPushReceiver receiver;
    private final Bundle bundle;

    NotificationTask(JPushReceiver receiver, Bundle bundle){
        this.receiver = receiver;
        this.bundle = bundle;
    }

    public void run() {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extrasJson = bundle.getString(JPushInterface.EXTRA_EXTRA);

        try {
            // A JSONException from parsing is caught at the end, so nothing is posted and the home
            // handler is not pinged.
            JSONObject extras = new JSONObject(extrasJson);
            if(JPushReceiver.notificationManager==null){
                JPushReceiver.notificationManager = (NotificationManager) receiver.context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(receiver.context);
            // Auto-cancel removes the notification when it is tapped.
            mBuilder.setAutoCancel(true);

            mBuilder.setSmallIcon(R.drawable.icon_notification);

            // optString returns an empty string when the key is absent, so the title can be blank.
            String title = extras.optString("title");
            mBuilder.setContentTitle(title);

            mBuilder.setContentText(message);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(receiver.context.getResources(), R.drawable.ic_launcher));

            // The current time truncated to int serves as a default id, so messages of other types
            // each get their own notification.
            int nId = (int) System.currentTimeMillis();
            Intent resultIntent = new Intent(receiver.context, HomeActivity.class);

            String fromId = extras.optString("fromid");
            // optInt yields 0 for a missing or non-numeric type, which matches neither case and
            // keeps the time-based id.
            switch (extras.optInt("type")) {
                case 1:
                    JPushReceiver.addPendingMessage(fromId);
                    // For example, after messages from two distinct senders the size is 2, so the
                    // title and text become the summary string formatted with 2. Repeat messages
                    // from one sender keep the original title and message.
                    if(JPushReceiver.pendingMessageIds.size()>1) {
                        mBuilder.setContentTitle(receiver.context.getString(R.string.notification_has_message));
                        message = String.format(receiver.context.getString(R.string.notification_has_message_content), JPushReceiver.pendingMessageIds.size());
                        mBuilder.setContentText(message);
                    }
                    // This fixed id makes each new type 1 notification replace the previous one
                    // instead of stacking.
                    nId = 9527;
                    HomeActivity.pendingTab = R.id.tab_friends;
                    break;
                case 2:
                    JPushReceiver.addPendingAdd(fromId);
                    if(JPushReceiver.pendingAddIds.size()>1) {
                        mBuilder.setContentTitle(receiver.context.getString(R.string.notification_has_add));
                        message = String.format(receiver.context.getString(R.string.notification_has_add_content), JPushReceiver.pendingAddIds.size());
                        mBuilder.setContentText(message);
                    }
                    // This is a separate fixed id, so type 2 notifications replace each other but
                    // not type 1 ones.
                    nId = 9528;
                    HomeActivity.pendingTab = R.id.tab_message;
                    break;
            }

            // The handler gets a bare message with what set to 0 before the notification is
            // posted.
            if(JPushReceiver.homeMessageHandler!=null) {
                Log.d("JPush", "mHomeMessageCountHandler - " + JPushReceiver.homeMessageHandler);
                Message message1 = new Message();
                message1.what = 0;
                JPushReceiver.homeMessageHandler.sendMessage(message1);
            }

            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent; resultIntent carries no extras.
            mBuilder.setContentIntent(PendingIntent.getActivity(receiver.context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Notification notify = mBuilder.build();
            // Assigning defaults directly leaves sound as the only default.
            notify.defaults = Notification.DEFAULT_SOUND;

            // Posting with an id that is already shown updates that notification in place.
            JPushReceiver.notificationManager.notify(nId, notify);

        } catch (JSONException e) {
            System.out.println(e);
        }
    }
}
