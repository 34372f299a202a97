/*
 * Receives JPush broadcasts and logs their extras. For each custom message it starts a background
 * NotificationTask, which builds the notification. Static state is shared with that task and with
 * callers elsewhere: a lazily created NotificationManager, de-duplicated lists of sender ids whose
 * sizes decide when notifications are summarized, and an optional Handler that is pinged on each
 * arrival. Callers clear the lists to reset the counts, and cancelNotification removes a posted
 * notification by id.
 */
package com.zaldaria.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zaldaria.application.SoukeApplication;

import java.util.ArrayList;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Set by onReceive before the task starts; NotificationTask uses it for resources, intents and
     * the system service.
     */
    Context context;

    /**
     * Reads each extra with the getter that matches its type: the notification id as an int, the
     * connection-change flag as a boolean, and everything else as a String.
     */
    private static String bundleToString(Bundle bundle){
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    public static void clearPendingMessages(){
        pendingMessageIds.clear();
    }

    static NotificationManager notificationManager;
    /**
     * On first use, creates the manager from the application context unless NotificationTask
     * already has. Any exception is printed and ignored.
     */
    public static void cancelNotification(int nId) {
        try {
            if(notificationManager==null){
                notificationManager = (NotificationManager) SoukeApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(nId);
        }catch (Exception e){
            System.out.println(e);
        }
    }

    /**
     * Distinct sender ids counted for type 1 messages; once the size exceeds one, the notification
     * switches to a counted summary.
     */
    static ArrayList pendingMessageIds = new ArrayList();
    public static void addPendingMessage(String msgKey){
        // Duplicates are skipped so the size counts distinct senders. For example, two messages
        // from A and one from B give 2.
        if(!pendingMessageIds.contains(msgKey)){
            pendingMessageIds.add(msgKey);
        }
    }

    /**
     * The same de-duplicated counting as pendingMessageIds, used for type 2 messages.
     */
    static ArrayList pendingAddIds = new ArrayList();
    public static void clearPendingAdds(){
        pendingAddIds.clear();
    }

    public static void addPendingAdd(String msgKey){
        if(!pendingAddIds.contains(msgKey)){
            pendingAddIds.add(msgKey);
        }
    }

    private void processNotification(Bundle bundle){
         // The notification is built on a new thread instead of inside onReceive.
         Thread thread = new Thread(new NotificationTask(this, bundle));
         thread.start();
    }

    /**
     * When non-null, NotificationTask sends it a message with what set to 0 for each custom
     * message.
     */
    public static Handler homeMessageHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        // Only custom messages lead to a notification; other JPush actions are only logged.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            processNotification(bundle);
        }
    }

}
