/*
 * Shows toast messages through a single reused Toast. Before showing new text, it cancels whatever
 * that Toast is currently displaying. Each call starts a short-lived thread whose only job is to
 * post the real work to a Handler on the main looper, so the Toast is created and updated on the
 * UI thread. The String and resource-id overloads share identical logic, and the two-argument
 * forms default to LENGTH_SHORT.
 */
package com.rendania.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类
 * 复用同一个Toast，连续调用时取消上一个并显示新内容
 */
public class ToastUtil {

    /**
     * This handler is bound to the main looper, so posted Runnables run on the UI thread no matter
     * which thread called showMessage.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This one Toast is shared by all calls. It is created lazily on the first call from the
     * application context, so it does not keep any caller's Activity alive.
     */
    private static Toast toast = null;
    /**
     * This lock guards the check-then-create of the shared toast.
     */
    private static Object synObj = new Object();

    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final String msg, final int len) {
        // The background thread does nothing except post to the main handler. Display order
        // therefore follows the order in which these posts land, which is not necessarily the
        // order of the calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                // Cancelling first hides the message currently showing, so the
                                // updated text replaces it instead of queueing behind it.
                                toast.cancel();
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else {
                                toast = Toast.makeText(act.getApplicationContext(), msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * This variant takes a string resource id. Both makeText and setText resolve the id to text,
     * so otherwise it behaves like the String version.
     */
    public static void showMessage(final Context act, final int msg, final int len) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.cancel();
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else {
                                toast = Toast.makeText(act.getApplicationContext(), msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }
}
