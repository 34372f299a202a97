/*
 * Handles the result of a JPush alias registration. On code 0 it stores the alias in
 * JPushAliasManager's preferences, so setAlias will not send the same alias again. On 6002 it
 * posts message 1001 to the shared handler to retry one minute later. Any other code is only
 * logged.
 */
package com.zaldaria.util;

import android.content.SharedPreferences;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class AliasCallback implements TagAliasCallback {

    @Override
    public void gotResult(int code, String alias, Set tags) {
        String logs ;
        switch (code) {
            case 0:
                logs = "***************************Set tag and alias success***************************";
                System.out.println(logs);
                SharedPreferences.Editor editor = JPushAliasManager.preferences.edit();
                editor.putString("jpushalias_key", alias);
                editor.commit();
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                System.out.println(logs);

                JPushAliasManager.handler.sendMessageDelayed(JPushAliasManager.handler.obtainMessage(1001, alias), 1000 * 60);
                break;
            default:
                logs = "Failed with errorCode = " + code;
                System.out.println(logs);
        }
    }
}
