/*
 * Long-lived Android service that holds the shared state for incoming chat: the broadcast action
 * and application context that ChatBroadcastForwarder reads, and the ChatConnectionListener it
 * hands out for a Smack chat manager. onCreate looks up the foreground-service methods by
 * reflection, preferring startForeground and stopForeground and falling back to setForeground.
 * stopForegroundCompat uses whichever of these was found. The service is sticky and, while
 * restartOnDestroy is set, starts itself again from onDestroy.
 */
package com.zaldaria.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jivesoftware.smack.ChatManagerListener;

/**
 * 聊天服务：连接收到的消息通过广播的方式发送给接收者。
 */
public class AxChatService extends Service {
	//服务销毁后是否重新启动服务
	private static boolean restartOnDestroy = true;
	/**
	 * One shared listener for every caller of getEventListener; each chat it sees gets its own
	 * ChatBroadcastForwarder.
	 */
	private static ChatManagerListener eventListener = new ChatConnectionListener();
	//聊天广播的ACTION
	static String chatReceiverAction;
	//相应的上下文对象
	static Context appContext;
	public static String getChatReceiverAction() {
		return chatReceiverAction;
	}
	/**
	 * Must be set to a non-empty action before any message arrives, or ChatBroadcastForwarder
	 * throws; ChatReceiver also compares incoming intents against this value.
	 */
	public static void setChatReceiverAction(String action) {
		chatReceiverAction = action;
	}
	
	public static ChatManagerListener getEventListener() {
		return eventListener;
	}
	
	private NotificationManager notificationManager;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private Method setForegroundMethod;
	/**
	 * Argument arrays reused on every reflective call, sized to the parameter lists below.
	 */
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];
	private Object[] setForegroundArgs = new Object[1];
	private static final Class[] setForegroundParams = new Class[] { boolean.class };
	private static final Class[] startForegroundParams = new Class[] {
			int.class, Notification.class };
	private static final Class[] stopForegroundParams = new Class[] { boolean.class };

	/**
	 * Calls stopForeground(true), which also removes the notification, when onCreate found it;
	 * otherwise it cancels the notification with the given id and calls setForeground(false).
	 */
	void stopForegroundCompat(int id) {
		if (stopForegroundMethod != null) {
			stopForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(stopForegroundMethod, stopForegroundArgs);

		} else {
			notificationManager.cancel(id);

			setForegroundArgs[0] = Boolean.FALSE;
			invokeMethod(setForegroundMethod, setForegroundArgs);

		}
	}

	/**
	 * Invocation failures are logged and swallowed, so a foreground change that throws leaves the
	 * service as it was.
	 */
	void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {

			Log.w("ApiDemos", "Unable to invoke method", e);
		} catch (IllegalAccessException e) {
			Log.w("ApiDemos", "Unable to invoke method", e);
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("AxChatService", "AxChatService：onCreate()");
		// Stored statically so ChatBroadcastForwarder can send broadcasts; it is null until this
		// method has run.
		appContext = AxChatService.this;
		
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		try {
			startForegroundMethod = getClass().getMethod("startForeground",
					startForegroundParams);
			stopForegroundMethod = getClass().getMethod("stopForeground",
					stopForegroundParams);
		} catch (NoSuchMethodException e) {

			// Both are cleared so stopForegroundCompat takes the setForeground path.
			startForegroundMethod = stopForegroundMethod = null;
			try {
				setForegroundMethod = getClass().getMethod("setForeground", setForegroundParams);
			} catch (NoSuchMethodException ee) {
				// With neither API present the service cannot be created at all.
				throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopForegroundCompat(StringIds.foreground_service_started);
		Log.i("AxChatService", "AxChatService：onDestroy()");
		// Starting a fresh instance here brings the service back even after a stop request, as
		// long as the flag stays true.
		if(AxChatService.restartOnDestroy){
			Intent intent = new Intent(this, AxChatService.class);
			this.startService(intent);
		}
	}
		
	@Override
  	public int onStartCommand(Intent intent, int flags, int startId) {
		 // START_STICKY asks the system to recreate the service after its process is killed,
		 // delivering a null intent.
		 return START_STICKY;
  	}
}
