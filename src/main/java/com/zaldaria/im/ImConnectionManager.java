/*
 * Manages one XMPP connection kept entirely in static fields, so every instance and the reconnect
 * classes share the same connection, listeners and chat cache. Creating an instance stores the
 * host and port and connects at once. After that, login must succeed before presence is sent and a
 * ReconnectListener is attached. disconnect drops the connection and the chat cache, and connect
 * builds a fresh connection from the stored host and port. createChat hands out one cached Chat
 * per user name until disconnect empties the cache.
 */
package com.zaldaria.im;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class ImConnectionManager {
    /**
     * ReconnectTask reads this field directly after a relogin. It is null after a failed connect
     * or after disconnect.
     */
    static XMPPConnection connection;
	private static String serverHost;
	private static int serverPort;
	/**
	 * Kept here so ReconnectTask can attach it again to the new connection once a relogin
	 * succeeds.
	 */
	static ChatManagerListener chatListener;
	static ReconnectListener listener;
    /**
     * Keys are the bare user names passed to createChat, not full JIDs; values are the Chat
     * objects built for them.
     */
    private static Map chats;

    static{
        // Loading the class runs its static initialization before any connection exists; a failure
        // is only printed.
        try{
        	Class.forName("org.jivesoftware.smack.ReconnectionManager");
        }catch(Exception e){ e.printStackTrace(); }
    	chats = new HashMap();
    }
	public ImConnectionManager(String serverHost,int serverPort) {
		ImConnectionManager.serverHost = serverHost;
		ImConnectionManager.serverPort = serverPort;
		// Connects at once, so a failed connection leaves the field null and a later login returns
		// false without trying.
		connect();
	}
    //服务器连接
	public void connect(){
		org.jivesoftware.smack.ConnectionConfiguration config = new org.jivesoftware.smack.ConnectionConfiguration(serverHost,serverPort);
        config.setSASLAuthenticationEnabled(true);
		config.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.enabled); //设置安全模式
		config.setReconnectionAllowed(true);
		// Presence is not sent automatically at login because login sends an available presence
		// itself after authenticating.
		config.setSendPresence(false);
		// TLS uses the system certificate store in BKS format.
		config.setTruststorePath("/system/etc/security/cacerts.bks");
		config.setTruststorePassword("changeit");
		config.setTruststoreType("bks");
		try {
			// Each call replaces the shared connection. On XMPPException the field is set to null
			// rather than keeping an unconnected object.
			connection = new XMPPConnection(config);
			connection.connect();
		} catch (XMPPException e) {
			System.out.println("IM服务器链接异常！\n"+e);
			connection = null;
		}
	}
	//用户登陆
	public boolean login(String userName, String password){
		org.jivesoftware.smack.packet.Presence pre;
		boolean done = false;
		try {
			// With no connection, nothing is attempted and false is returned.
			if(connection!=null){
				connection.login(userName, password);
                pre = new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.available);
                getConnection().sendPacket((org.jivesoftware.smack.packet.Packet)pre);
                // The listener keeps the credentials so ReconnectTask can log in again with them
                // after the connection closes.
                listener = new ReconnectListener(this,userName,password);
				connection.addConnectionListener(listener);
				done = true;
			}
		} catch (Exception e) {
			// Any failure, including rejected credentials or a failed presence send, is printed
			// and reported as false.
			System.out.println("IM登录异常！\n"+e);
		}
		return done;
    }
	//退出登陆
	public boolean removeListener(){
		try{
			// The reconnect listener is removed before unavailable presence is announced, so a
			// later close no longer schedules a relogin. Any exception, including one from a null
			// connection, yields false.
			connection.removeConnectionListener(listener);
			connection.sendPacket(new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.unavailable));
			return true;
		}catch(Exception e){
		}
		return false;
	}
	
	/**
	 * When a connection exists, closes it if still connected, then nulls the field and empties the
	 * chat cache. This keeps createChat from returning Chat objects bound to the old connection.
	 */
	public void disconnect() {
		if (connection != null) {  
		      if (connection.isConnected()) {
		    	  connection.disconnect();
		      }
		      connection = null;  
		      chats.clear();
	    }
		Log.i("XmppConnection", "关闭连接");
	}
    public static Chat createChat(String user, org.jivesoftware.smack.MessageListener listener) {
        if(connection != null){
	        Iterator iterator = chats.keySet().iterator();
	        while(iterator.hasNext()) {
	            String key = (String)iterator.next();
	            if(key.equals(user))
	            {
	                return (Chat)chats.get(key);
	            }
	        }
	
	        String tempJid = (new StringBuilder(String.valueOf(user))).append("@").append(connection.getServiceName()).toString();
	        Chat chat = connection.getChatManager().createChat(tempJid, listener);
	        chats.put(user, chat);
	        System.out.println("******return******");
	        return chat;
        }
        return null;
    }
	//用户注册
    public String registerUser(String userName,String password){
        // Result codes: 0 for no connection or no reply from the server, 1 for created, 2 for a
        // conflict error, and 3 for any other server error.
        String result = "";
        if(connection==null){
            result = "0";
            return result;
        }
    	Map attributes = new HashMap();
        attributes.put("android", "geolo_createUser_android");
        try {
        	//UID，登陆时密码
        	connection.getAccountManager().createAccount(userName, password, attributes);
    		result = "1";
        } catch (XMPPException e) {
        	// An exception without an XMPPError means the server sent no reply.
        	if (e.getXMPPError() == null) {
        		Log.e("RegistActivity", "No response from server.");
        		result = "0";
        	} else if ("conflict".equalsIgnoreCase(e.getXMPPError().getCondition())) {
    			Log.e("RegistActivity", "IQ.Type.ERROR: "+ e.getXMPPError().toString());
    			result = "2";
    		} else {
    			Log.e("RegistActivity", "IQ.Type.ERROR: "+ e.getXMPPError().toString());
    			result = "3";
    		}
    	}
    	return result;
    }
	
	//返回connection
	public XMPPConnection getConnection(){
		return connection;
	}
	//消息监听
	public void setChatListener(ChatManagerListener listener){
		// Stored even while disconnected so ReconnectTask can attach it after a relogin; it is
		// attached now only if a connection exists.
		chatListener = listener;
        if(connection!=null){
            connection.getChatManager().addChatListener(chatListener);
        }
	}
}
