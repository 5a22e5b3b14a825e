/*
 * Stand-in for the JPush Android client SDK (push service; not served): the answer to
 * JPushInterface.setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
