/*
 * Holds the preferences, callback and handler that AliasCallback and AliasHandler share. They are
 * created when the class is first used, which needs SoukeApplication's instance to exist.
 */
package com.zaldaria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.jpush.android.api.TagAliasCallback;

import com.zaldaria.application.SoukeApplication;

public class JPushAliasManager {

    static SharedPreferences preferences;
    static TagAliasCallback aliasCallback;
    static Handler handler;
    static {
        preferences = SoukeApplication.getInstance().getApplicationContext().getSharedPreferences("jpushalias_sharedpreferences", Context.MODE_PRIVATE);
        aliasCallback = new AliasCallback();
        // The no-argument Handler binds to the looper of the thread that first loads this class,
        // so that thread must have one.
        handler = new AliasHandler();
    }

    /**
     * Posts a registration message only when the alias differs from the one stored after the last
     * successful registration; a null alias throws NullPointerException.
     */
    public static void setAlias(String alias){
        String preAlias = preferences.getString("jpushalias_key", "");
        if(!alias.equals(preAlias)) {
            handler.sendMessage(handler.obtainMessage(1001, alias));
        }
    }

}
