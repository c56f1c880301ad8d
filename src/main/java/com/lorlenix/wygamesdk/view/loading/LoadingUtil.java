/*
 * Holds one progress dialog at a time for the whole process. show closes any earlier dialog
 * through stop, then builds a new spinner on the given Activity that cannot be cancelled. stop
 * dismisses the dialog and forgets it.
 */
package com.lorlenix.wygamesdk.view.loading;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

/**
 * 请求中的加载框（同一时间只显示一个）
 */
public class LoadingUtil {
    private static volatile LoadingUtil sInstance;
    /**
     * The current dialog, or null when there is none; every show replaces it and stop clears it.
     */
    private ProgressDialog dialog;

    public static LoadingUtil getInstance() {
        if (sInstance == null) {
            synchronized (LoadingUtil.class) {
                if (sInstance == null) {
                    sInstance = new LoadingUtil();
                }
            }
        }
        return sInstance;
    }

    public void show(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing the earlier dialog first keeps at most one in use; otherwise the old one would
        // stay on screen with no reference left to dismiss it.
        stop();
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        // Back cannot dismiss it; only stop closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void stop() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 所属窗口已销毁
            }
            // Cleared even when dismiss failed, so the next call starts fresh.
            dialog = null;
        }
    }
}
