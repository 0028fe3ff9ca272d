package cn.jpush.android.api;

/**
 * Stand-in for JPush's tag/alias result callback (the push SDK is not served): only the type of
 * JPushInterface.setTags' last parameter, to which the app passes null.
 */
public interface TagAliasCallback {
}
