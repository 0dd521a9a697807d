/*
 * Shows a bottom-anchored, full-width dialog whose single button forwards its click to the
 * OnClickCallListener registered with setOnClickAgreeListener. The dialog does not close itself on
 * that click, so the listener decides whether to dismiss it.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvodor.wewinprinterprofessional.R;

public class CustomContactUsDialog extends Dialog {
    private Button agreeBtn;
    private OnClickCallListener onClickCallListener;

    public CustomContactUsDialog(Context context) {
        super(context, R.style.CustomMyDialog);
        setContentView(R.layout.change_phone_custom_popup_view_layout);
        // Window size, gravity and animation are set after setContentView, so the dialog spans the
        // screen width, fits its content height, sits at the bottom and uses the bottom-dialog
        // animation style.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.MyBottomDialogAnimation);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button is looked up in onCreate, which runs on first show, and the click reads the
        // listener field at tap time, so the listener may be set before or after showing.
        agreeBtn = findViewById(R.id.agreePrivacyBtn);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallListener != null) onClickCallListener.call();
            }
        });
    }

    public void setOnClickAgreeListener(OnClickCallListener onClickCallListener) {
        this.onClickCallListener = onClickCallListener;
    }

    public interface OnClickCallListener {
        void call();
    }
}
