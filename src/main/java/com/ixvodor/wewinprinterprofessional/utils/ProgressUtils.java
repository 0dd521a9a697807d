package com.ixvodor.wewinprinterprofessional.utils;

import android.app.Activity;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;

import io.reactivex.ObservableTransformer;

import java.lang.ref.WeakReference;

/**
 * Shows the shared loading dialog while a request runs and closes it when the request ends,
 * fails or is disposed. Both steps are posted to the activity's main thread.
 */
public class ProgressUtils {

    public static <T> ObservableTransformer<T, T> applyProgressBar(Activity activity) {
        WeakReference<Activity> activityReference = new WeakReference<>(activity);
        return upstream -> upstream
                .doOnSubscribe(disposable -> {
                    Activity context = activityReference.get();
                    if (context != null && !context.isFinishing()) {
                        context.runOnUiThread(() -> GlobalDialogManager.getInstance()
                                .show(context.getFragmentManager(), context.getString(R.string.loadingstr)));
                    }
                })
                .doFinally(() -> {
                    Activity context = activityReference.get();
                    if (context != null) {
                        context.runOnUiThread(() -> GlobalDialogManager.getInstance().dismiss());
                    }
                });
    }
}
