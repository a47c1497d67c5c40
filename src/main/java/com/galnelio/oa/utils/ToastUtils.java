/*
 * Every show method shares one static Toast. The first call creates it with that call's context
 * and duration, and later calls only replace its text, so the toast keeps the first call's
 * duration. Each call then goes to isLiving, which shows the toast unless the context belongs to
 * an Activity that is finishing. hideToast cancels the shared toast.
 */
package com.galnelio.oa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

import com.galnelio.oa.dao.BaseDao;

/**
 * 用于toast的统一管理，防止多个toast同时显示的尴尬
 */
public class ToastUtils {

    /**
     * Created on the first show call and never set back to null, so after hideToast the next show
     * call reuses the same instance.
     */
    private static Toast toast;

    public static void showShort(Context context, CharSequence msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        isLiving(context);
    }

    public static void showShort(Context context, int nResId) {
        if (toast == null) {
            toast = Toast.makeText(context, nResId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(nResId);
        }
        isLiving(context);
    }

    public static void showLong(Context context, CharSequence msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        isLiving(context);
    }

    public static void showLong(Context context, int nResId) {
        if (toast == null) {
            toast = Toast.makeText(context, nResId, Toast.LENGTH_LONG);
        } else {
            toast.setText(nResId);
        }
        isLiving(context);
    }

    /**
     * This is the only show method that ignores a null context. It shows the message held in
     * BaseDao.strError.
     */
    public static void showError(Context context) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, BaseDao.strError, Toast.LENGTH_LONG);
            } else {
                toast.setText(BaseDao.strError);
            }
            isLiving(context);
        }
    }

    public static void showNoNet(Context context) {
        if (toast == null) {
            toast = Toast.makeText(context, "网络无连接", Toast.LENGTH_LONG);
        } else {
            toast.setText("网络无连接");
        }
        isLiving(context);
    }

    public static void show(Context context, CharSequence msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, duration);
        } else {
            toast.setText(msg);
        }
        isLiving(context);
    }

    public static void hideToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * The toast is shown when no Activity is found (for example, with an Application context) or
     * when the Activity is not finishing.
     */
    private static void isLiving(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null || !activity.isFinishing())
            toast.show();
    }

    /**
     * 沿 ContextWrapper 链查找所属的 Activity，找不到时返回 null
     */
    private static Activity scanForActivity(Context context) {
        // This also ends the recursion when a wrapper's base context is null.
        if (context == null)
            return null;

        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Unwraps one ContextWrapper layer per call until an Activity or a context that is not
            // a wrapper is reached.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

}
