/*
 * Application subclass that holds process-wide state as statics: the instance itself, the chat
 * connection, a cached secret key and the user preferences. onCreate records the instance, starts
 * push, picks a storage path and then configures the image loader, which depends on that path.
 * Static helpers reach the context through getInstance, so they work only after onCreate has run.
 * Chat is started either bare through startChat or with login through startChatService.
 */
package com.zaldaria.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaldaria.R;
import com.zaldaria.im.AxChatService;
import com.zaldaria.im.ImConnectionManager;
import com.zaldaria.util.NotificationHelper;

import java.io.File;

public class SoukeApplication extends Application {
	/**
	 * Ends with a slash; set by initStoragePath to external storage or, if that throws, to the app
	 * cache directory.
	 */
	public static String storagePath = null;
	private static SoukeApplication instance = null;
	private static SharedPreferences userPrefs;
	
	/**
	 * In-memory copy of the stored key; an empty value makes getScreatKey reload it from
	 * preferences.
	 */
	private static String screatKey = "";
	
	/** 全局聊天连接实例 */
	public static ImConnectionManager chatConnection;
	
	
	/**
	 * 获取店铺朋友圈分享的页面链接
	 * @param uid
	 * @return
	 */
	public static String getTimelineShareUrl(String uid){
		// uid is substituted unescaped into the query string.
		return String.format("http://m.shop.example/tuike/shangjifb/showinfo.php?usid=%s&from=timeline&isappinstalled=1",uid);
	}
	
	/**
	 * 获取店铺单聊分享的页面链接
	 * @param uid
	 * @return
	 */
	public static String getSingleShareUrl(String uid){
		return String.format("http://m.shop.example/tuike/shangjixs/showinfo.php?usid=%s&from=singlemessage&isappinstalled=0",uid);
	}

	public static SoukeApplication getInstance() {
		return instance;
	}
	
	/**
	 * Both start paths set the receiver action before starting AxChatService; this one only
	 * creates the connection and reports back through handler.
	 */
	public  void startChat( Handler handler){
		// 启动聊天service
		AxChatService.setChatReceiverAction("com.zaldaria.im.receiver");
		startService(new Intent(this, AxChatService.class));
		new Thread(new InitChatRunnable(this, handler)).start();
	}
	
	/**
	 * Like startChat, but the worker thread also registers and logs in; either path replaces any
	 * existing chatConnection.
	 */
	public static void startChatService(){
				// 启动聊天service
				AxChatService.setChatReceiverAction("com.zaldaria.im.receiver");
				SoukeApplication.getInstance().startService(new Intent(SoukeApplication.getInstance(), AxChatService.class));
				new Thread(new ChatLoginRunnable()).start();
			}
	
	/**
	 * 获取用户配置信息持久化
	 * 
	 * @return
	 */
	public static SharedPreferences getUserPrefs() {
		// Opened once and cached; later calls return the same object.
		if (userPrefs == null) {
			userPrefs = SoukeApplication.getInstance().getApplicationContext()
					.getSharedPreferences("user_config", Context.MODE_PRIVATE);
		}
		return userPrefs;
	}
	
	/**
	 * 保存screat_key
	 * @param screat_key
	 */
	public static void saveScreatKey(String screat_key){
		SharedPreferences sharedPreferences = SoukeApplication.getInstance().getApplicationContext()
				.getSharedPreferences("screat_sharedPreferences", Context.MODE_PRIVATE);
		Editor editor= sharedPreferences.edit();
		editor.putString("screat_key", screat_key);
		// commit writes synchronously, so the key is on disk before the cache is updated.
		editor.commit();
		screatKey = screat_key;
	}
	
	/**
	 * 清除screatKey
	 */
	public static void clearScreatKey(){
		SharedPreferences sharedPreferences = SoukeApplication.getInstance().getApplicationContext()
				.getSharedPreferences("screat_sharedPreferences", Context.MODE_PRIVATE);
		Editor editor= sharedPreferences.edit();
		editor.remove("screat_key");
		// clear also drops every other entry in this preferences file, not just the key.
		editor.clear();
		editor.commit();
		screatKey = "";
	}
	
	/**
	 * 获取保存的screat_key
	 * @return
	 */
	public static String getScreatKey(){
		// An empty stored value leaves the cache empty, so every call re-reads preferences until a
		// key is saved.
		if(screatKey == null || "".equals(screatKey)){
			SharedPreferences sharedPreferences = SoukeApplication.getInstance().getApplicationContext()
					.getSharedPreferences("screat_sharedPreferences", Context.MODE_PRIVATE);
			screatKey =  sharedPreferences.getString("screat_key", "");
		}
		return screatKey;
	}

	/**
	 * 初始化universalImageloader参数
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.normal_logo)
				.showImageForEmptyUri(R.drawable.normal_logo).showImageOnFail(R.drawable.normal_logo)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Memory cache is capped at 2 MB and disk at 50 MB or 100 files; LIFO order loads the most
		// recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).diskCacheFileCount(100)
				.diskCache(createLimitedDiskCache(new File(storagePath + "cache")))
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 创建有大小限制的磁盘缓存，创建失败时返回null以使用默认缓存
	 */
	private com.nostra13.universalimageloader.cache.disc.DiskCache createLimitedDiskCache(File cacheDir) {
		try {
			// Any exception thrown by the constructor yields null.
			return new com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache(cacheDir,
					null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 初始化存储路径
	 */
	private void initStoragePath() {
		try {
			storagePath = Environment.getExternalStorageDirectory().getPath()
					+ "/ZaldaRia/";
			File file = new File(storagePath + "cache");
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			// Fallback path keeps the trailing slash so storagePath + "cache" still forms a
			// subdirectory.
			storagePath = getCacheDir().getPath() + "/";
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because every static helper reaches the context through getInstance.
		instance = this;
		///极光推送开启日志
		JPushInterface.setDebugMode(true);
		//初始化极光推送服务
		JPushInterface.init(this);
		// 初始化存储路径
		initStoragePath();
		// 初始化universalImageloader
		initImageLoader();
		//初始化通知工具
		NotificationHelper.init(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
