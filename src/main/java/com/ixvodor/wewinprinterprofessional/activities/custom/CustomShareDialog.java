/*
 * Shows a bottom-anchored, full-width share sheet with two image buttons, each forwarding its
 * click to the matching method of OnShareClickListener. The dialog stays open after either click,
 * so the listener must dismiss it when needed; with no listener set, taps do nothing.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ixvodor.wewinprinterprofessional.R;

public class CustomShareDialog extends Dialog {
    private ImageView weChatShareBtn;
    private ImageView weChatMountsShareBtn;

    private OnShareClickListener onShareClickListener;

    public CustomShareDialog(Context context) {
        super(context, R.style.CustomMyDialog);
        setContentView(R.layout.about_make_id_share_dialog_layout);
        // Setting the window layout after setContentView makes the sheet fill the screen width,
        // fit its height to the content, and stay pinned to the bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.MyBottomDialogAnimation);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are looked up in onCreate, on first show, and each click reads the listener
        // field when tapped, so setOnShareClickListener can be called before or after showing.
        weChatShareBtn = findViewById(R.id.wechatBtn);
        weChatMountsShareBtn = findViewById(R.id.wechatFriendsBtn);
        weChatShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareClickListener != null) onShareClickListener.onWechatShare();
            }
        });
        weChatMountsShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareClickListener != null) onShareClickListener.onWechatFriendsShare();
            }
        });
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    /**
     * onWechatShare answers the wechatBtn view and onWechatFriendsShare answers the
     * wechatFriendsBtn view, which is held in the field weChatMountsShareBtn.
     */
    public interface OnShareClickListener {
        void onWechatShare();
        void onWechatFriendsShare();
    }
}
