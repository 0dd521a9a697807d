/*
 * Shows a centered update-prompt dialog with a title, body text and three actions: update, not
 * now, and do-not-show-again. Views are found in the constructor, so setHideNotShowView works
 * before the dialog is shown, while title and content are copied into their views only in
 * onCreate. The update and do-not-show actions report to OnUpdateListener, and each of the three
 * actions closes the dialog.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;

public class CustomNewVersionDialog extends Dialog {
    private Context context;
    private String title;
    private String content;
    private TextView notShowView;
    private Button updateBtn;
    private Button noUpdateBtn;

    private TextView titleView;
    private TextView contentView;
    private OnUpdateListener onUpdateListener;

    public CustomNewVersionDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_about_make_id_new_version);
        // Replaces the default window background with a transparent one, so only what the layout
        // itself draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        titleView = findViewById(R.id.newVersionDialogTitle);
        contentView = findViewById(R.id.newVersionDialogContent);
        updateBtn = findViewById(R.id.newVersionDialogUpdateBtn);
        noUpdateBtn = findViewById(R.id.newVersionDialogNoUpdateBtn);
        notShowView = findViewById(R.id.newVersionDialogNotShow);
        // Taps outside the dialog no longer close it; this call does not affect the back key.
        setCanceledOnTouchOutside(false);
    }

    public CustomNewVersionDialog(Context context, String title, String content, OnUpdateListener onUpdateListener) {
        // Chains to the view-setup constructor first, so the views exist and the fields set below
        // are ready before onCreate reads them.
        this(context);
        this.title = title;
        this.content = content;
        this.onUpdateListener = onUpdateListener;
    }

    /**
     * GONE, rather than INVISIBLE, means the hidden action takes no space in the layout.
     */
    public void setHideNotShowView(boolean hideNotShowView) {
        if (hideNotShowView) {
            notShowView.setVisibility(View.GONE);
        } else {
            notShowView.setVisibility(View.VISIBLE);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once, on the first show, so setTitle or setContent called after that
        // change only the fields and not the displayed text.
        titleView.setText(title);
        contentView.setText(content);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onUpdateListener != null) onUpdateListener.update();
                dismiss();
            }
        });
        noUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Dismisses without any callback, like a back press does.
                dismiss();
            }
        });
        notShowView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onUpdateListener != null) onUpdateListener.notShow();
                dismiss();
            }
        });
    }

    /**
     * update fires on the update button and notShow on the do-not-show view; neither is called for
     * the not-now button or a back press.
     */
    public interface OnUpdateListener {
        void update();
        void notShow();
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
