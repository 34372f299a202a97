package com.zaldaria.im;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.b.a.aq;
import org.b.a.ar;
import org.b.a.as;
import org.b.a.c_2;
import org.b.a.g_2;

public class ImConnectionManager {
    static ar connection;
	private static String serverHost;
	private static int serverPort;
	static g_2 chatListener;
	static ReconnectListener listener;
    private static Map chats;

    static{
        try{
        	Class.forName("org.b.a.aa");
        }catch(Exception e){ e.printStackTrace(); }
    	chats = new HashMap();
    }
	public ImConnectionManager(String serverHost,int serverPort) {
		ImConnectionManager.serverHost = serverHost;
		ImConnectionManager.serverPort = serverPort;
		connect();
	}
    //服务器连接
	public void connect(){
		org.b.a.k config = new org.b.a.k(serverHost,serverPort);
        config.c(true);
		config.a(org.b.a.l.enabled); //设置安全模式
		config.d(true);
		config.b(false);
		config.b("/system/etc/security/cacerts.bks");
		config.d("changeit");
		config.c("bks");
		try {
			connection = new ar(config);
			connection.k();
		} catch (as e) {
			System.out.println("IM服务器链接异常！\n"+e);
			connection = null;
		}
	}
	//用户登陆
	public boolean login(String userName, String password){
		org.b.a.c.m pre;
		boolean done = false;
		try {
			if(connection!=null){
				connection.a(userName, password);
                pre = new org.b.a.c.m(org.b.a.c.o.available);
                getConnection().a((org.b.a.c.k)pre);
                listener = new ReconnectListener(this,userName,password);
				connection.a(listener);
				done = true;
			}
		} catch (Exception e) {
			System.out.println("IM登录异常！\n"+e);
		}
		return done;
    }
	//退出登陆
	public boolean removeListener(){
		try{
			connection.l().a();
			connection.b(listener);
			return true;
		}catch(Exception e){
		}
		return false;
	}
	
	public void disconnect() {
		if (connection != null) {  
		      if (connection.g()) {
		    	  connection.o();
		      }
		      connection = null;  
		      chats.clear();
	    }
		Log.i("XmppConnection", "关闭连接");
	}
    public static c_2 createChat(String user, org.b.a.o listener) {
        if(connection != null){
	        Iterator iterator = chats.keySet().iterator();
	        while(iterator.hasNext()) {
	            String key = (String)iterator.next();
	            if(key.equals(user))
	            {
	                return (c_2)chats.get(key);
	            }
	        }
	
	        String tempJid = (new StringBuilder(String.valueOf(user))).append("@").append(connection.b()).toString();
	        c_2 chat = connection.m().a(tempJid, listener);
	        chats.put(user, chat);
	        System.out.println("******return******");
	        return chat;
        }
        return null;
    }
	//用户注册
    public String registerUser(String userName,String password){
        String result = "";
        if(connection==null){
            result = "0";
            return result;
        }
    	org.b.a.c.p registerIQ;
    	registerIQ = new org.b.a.c.p();
        registerIQ.a(org.b.a.c.e.b);

    	registerIQ.h(connection.b());
    	//UID
        registerIQ.c(userName);
        //登陆时密码
        registerIQ.d(password);
        registerIQ.a("android", "geolo_createUser_android");
    	org.b.a.b.a_2 filter = new org.b.a.b.a_2(new org.b.a.b.c(registerIQ.i()), new org.b.a.b.d(org.b.a.c.d.class));
    	org.b.a.q collector = connection.a(filter);
        connection.a(registerIQ);
    	org.b.a.c.d response = (org.b.a.c.d)collector.a(aq.b());
        collector.a();
    	if (response == null) {
    		Log.e("RegistActivity", "No response from server.");
    		result = "0";
    	} else if (response.e() == org.b.a.c.e.c) {
    		result = "1";
    	} else {
    		if (response.l().toString().equalsIgnoreCase("conflict(409)")) {
    			Log.e("RegistActivity", "IQ.Type.ERROR: "+ response.l().toString());
    			result = "2";
    		} else {
    			Log.e("RegistActivity", "IQ.Type.ERROR: "+ response.l().toString());
    			result = "3";
    		}
    	}
    	return result;
    }
	
	//返回connection
	public ar getConnection(){
		return connection;
	}
	//消息监听
	public void setChatListener(g_2 listener){
		chatListener = listener;
        connection.m().a(chatListener);
	}
}
