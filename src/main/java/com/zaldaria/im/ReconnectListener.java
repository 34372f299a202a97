/*
 * Reacts to the shared XMPP connection closing by dropping it through the owner and scheduling a
 * ReconnectTask after a fixed delay. It keeps the credentials and the timer that ReconnectTask
 * reuses for its retries.
 */
package com.zaldaria.im;

import android.util.Log;

import java.util.Timer;

public class ReconnectListener implements org.jivesoftware.smack.ConnectionListener{

	final ImConnectionManager owner;
	int delayMillis;
	Timer reconnectTimer;
	String username,password;
	
	public ReconnectListener(ImConnectionManager owner,String username,String password){
		this.owner = owner;
		// The same 2000 ms delay comes before every relogin attempt, with no backoff.
		this.delayMillis = 2000;
		this.username = username;
		this.password = password;
	}
	
	@Override
	public void connectionClosed() {
		Log.i("ReConnectionListener","连接关闭");
		owner.disconnect();
		// Any earlier timer is cancelled first so only one relogin chain is pending.
		if(reconnectTimer != null) reconnectTimer.cancel();
		reconnectTimer = new Timer();
		reconnectTimer.schedule(new ReconnectTask(this), delayMillis);
	}

	@Override
	public void reconnectingIn(int arg0) {
		
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.i("ReConnectionListener","连接关闭异常");
		String msg = e.getMessage();
		// A close caused by a stream conflict error does not trigger a reconnect. The connection
		// is left as it is and no retry is scheduled.
		if(!"stream:error (conflict)".equals(msg)){
			owner.disconnect();
			if(reconnectTimer != null) reconnectTimer.cancel();
			reconnectTimer = new Timer();
		    reconnectTimer.schedule(new ReconnectTask(this), delayMillis);
		}
	}

	@Override
	public void reconnectionSuccessful() {
		
	}

	@Override
	public void reconnectionFailed(Exception e) {
		
	}

}
