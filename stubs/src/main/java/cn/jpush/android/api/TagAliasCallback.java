// Stand-in for the JPush push SDK's TagAliasCallback (cn.jpush.android.api, old alias/tags API).
// JPushInterface.setAlias answers through it.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * @param code  0 when the alias was set
     * @param alias the alias that was set
     * @param tags  the tags that were set with it (null when none were given)
     */
    void gotResult(int code, String alias, Set<String> tags);
}
