/*
 * Stand-in for the JPush client SDK callback (cn.jpush.android.api.TagAliasCallback), which can't be
 * had here.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
