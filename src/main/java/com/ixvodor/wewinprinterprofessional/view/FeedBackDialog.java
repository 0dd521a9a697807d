/*
 * Non-cancelable dialog with the feedback layout, created and shown through show; the caller
 * dismisses the returned instance.
 */
package com.ixvodor.wewinprinterprofessional.view;

import android.app.Activity;
import android.app.Dialog;

import com.ixvodor.wewinprinterprofessional.R;

/**
 * Modal "submitting" dialog shown while a feedback is being sent.
 */
public class FeedBackDialog extends Dialog {

    private FeedBackDialog(Activity activity) {
        super(activity, R.style.CustomMyDialog);
        setContentView(R.layout.dialog_feed_back);
        // With cancel turned off, neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
    }

    public static FeedBackDialog show(Activity activity) {
        FeedBackDialog dialog = new FeedBackDialog(activity);
        dialog.show();
        return dialog;
    }
}
