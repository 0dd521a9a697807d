/*
 * Shows a modal loading dialog built from the dialog_custom_loading layout with a hint line. The
 * caller must set the hint before the view is created, because onCreateView copies it into the
 * TextView only once.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;

/**
 * 加载框：转圈加提示文字，只能由代码关闭
 */
public class CustomLoadingDialog extends DialogFragment {

    /**
     * Empty rather than null, so setText shows nothing when no hint is given.
     */
    private String hintMsg = "";

    public void setHintMsg(String hintMsg) {
        this.hintMsg = hintMsg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //GlobalDialogManager记录显示状态，不允许用户自行取消
        setCancelable(false);
        // Theme 0 lets the framework pick its default dialog theme for this style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_loading, container, false);
        TextView hintText = view.findViewById(R.id.loadingHintText);
        hintText.setText(hintMsg);
        return view;
    }
}
