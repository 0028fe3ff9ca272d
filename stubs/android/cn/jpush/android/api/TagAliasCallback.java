package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's tag/alias result callback (the push SDK is not served). The app passes
 * null to JPushInterface.setTags; when one is given, the stand-in answers 0 (done) with the tags
 * it kept, on the main thread.
 */
public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
