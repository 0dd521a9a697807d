/*
 * Finishes the given activity once five minutes pass without a call to onActivity; the constructor
 * starts the countdown, each onActivity call restarts it and shutdown cancels it.
 */
package com.ixvodor.wewinprinterprofessional.scancode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面闲置 5 分钟后自动关闭
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishRunnable;

    public InactivityTimer(final Activity activity) {
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /**
     * 有操作时重新计时
     */
    public void onActivity() {
        // Removing first keeps a single pending finish; otherwise an older posting would still
        // fire five minutes after that earlier call.
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishRunnable);
    }
}
