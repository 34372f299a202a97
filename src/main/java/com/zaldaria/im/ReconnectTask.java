/*
 * Runs on the reconnect Timer. It rebuilds the connection, then logs in with the saved
 * credentials. On success it cancels the timer and re-registers the stored chat listener. On
 * failure it schedules a new copy of itself on the same timer after the same delay, repeating
 * until a login succeeds.
 */
package com.zaldaria.im;

import android.util.Log;

import java.util.TimerTask;

class ReconnectTask extends TimerTask{
	
	final ReconnectListener listener;

	ReconnectTask(ReconnectListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.owner.connect();
		//进行登陆
		if(listener.username!=null&&listener.password!=null){
			Log.i("ReConnectionListener","尝试登录");
			if(listener.owner.login(listener.username,listener.password)){
				Log.i("ReConnectionListener","登录成功");
				// Cancelling the timer ends the retry chain.
				listener.reconnectTimer.cancel();
				//重置popMessage监听
                ImConnectionManager.connection.getChatManager().addChatListener(ImConnectionManager.chatListener);
			}else{
				// The timer is still live here, since only success cancels it.
				Log.i("ReConnectionListener","重新登录");
				listener.reconnectTimer.schedule(new ReconnectTask(listener), listener.delayMillis);
			}
		}
	}
	
}
