/*
 * Shows a centered tip dialog with a transparent window background, a content line, a confirm
 * button and an optional title, cancel button and divider. The visibility flags and click
 * listeners are only read in onCreate, which Dialog runs on first show, so they must be set before
 * then. The text setters write to views looked up in onCreate, so they need it to have run first.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;

public class CustomAlterDialog extends Dialog {
    private Button cancelBtn;
    private Button confirmBtn;

    private View.OnClickListener onCancelClickListener;
    private View.OnClickListener onConfirmClickListener;

    private TextView titleView;
    private TextView contentView;
    private View lineView;

    /**
     * Both default to false, so the cancel button, its divider line and the title stay hidden
     * unless enabled before the dialog is created.
     */
    private boolean showCancelBtn;
    private boolean showTitleBtn;

    private Context context;

    public CustomAlterDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.custom_dialog_tips);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Needs onCreate to have run, since titleView is null until then and the call would throw
     * NullPointerException.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
  public void setContent(String content) {
        contentView.setText(content);
    }
    public void setConfirmName(String confirm) {
        confirmBtn.setText(confirm);
    }
    public void setCancelName(String cancel) {
        cancelBtn.setText(cancel);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelBtn = findViewById(R.id.tv_cancel);
        confirmBtn = findViewById(R.id.tv_confirm);

        // Listeners are copied into the buttons once, here; setting one after creation does not
        // reach the button, and a null listener leaves the button without an action.
        confirmBtn.setOnClickListener(onConfirmClickListener);
        cancelBtn.setOnClickListener(onCancelClickListener);

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        lineView = findViewById(R.id.lineView);

        if (showCancelBtn) {
                cancelBtn.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        if (showTitleBtn) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;


    }

    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setShowCancelBtn(boolean showCancelBtn) {
        this.showCancelBtn = showCancelBtn;
    }

    public void setShowTitleBtn(boolean showTitleBtn) {
        this.showTitleBtn = showTitleBtn;
    }
}
