/*
 * Builds a fresh shared chat connection off the main thread, without logging in, then notifies the
 * caller's handler.
 */
package com.zaldaria.application;

import android.os.Handler;

import com.zaldaria.im.ImConnectionManager;
import com.zaldaria.util.ServerUrls;

class InitChatRunnable implements Runnable {
private final Handler handler;
final  SoukeApplication app;

InitChatRunnable(SoukeApplication app,Handler handler) {
	this.app=app;
	this.handler=handler;
	
}

@Override
public void run() {
	SoukeApplication.chatConnection = new ImConnectionManager(ServerUrls.chatHost("203.0.113.21"), 5222);
	
	// Message what=0 arrives only after chatConnection has been assigned.
	handler.sendMessage(handler.obtainMessage(0));

}
}
