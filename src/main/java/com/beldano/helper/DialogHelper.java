package com.beldano.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.beldano.R;

import org.lorrerex.library.helper.ViewHelper;

/**
 * The splash screen's dialogs. Every button, and Back, reports to the listener.
 */
public class DialogHelper {

    /**
     * No connection: one button.
     */
    public static void showAlertDialog(Activity activity, DialogInterface.OnClickListener l) {
        ViewHelper.ShowAlertDialog(activity, null, activity.getString(R.string.no_connection), 0, 0, l);
    }

    /**
     * Server error, with a retry button.
     */
    public static void showRetryDialog(Activity activity, DialogInterface.OnClickListener l) {
        ViewHelper.ShowAlertDialog(activity, null, activity.getString(R.string.server_error), R.string.retry, 0, l);
    }

    /**
     * Optional update: the update button reports BUTTON_POSITIVE, the other one and Back
     * BUTTON_NEGATIVE.
     */
    public static void showVersionConfirmDialog(Activity activity, String title, String content, DialogInterface.OnClickListener l) {
        ViewHelper.ShowAlertDialog(activity, title, content, R.string.update, 0, l);
    }

    /**
     * Forced update: one button.
     */
    public static void showVersionDialog(Activity activity, String title, String content, DialogInterface.OnClickListener l) {
        ViewHelper.ShowAlertDialog(activity, title, content, 0, 0, l);
    }
}
