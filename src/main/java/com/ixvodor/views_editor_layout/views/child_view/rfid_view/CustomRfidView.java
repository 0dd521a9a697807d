/*
 * Image view that stands for an RFID element inside a CustomView. Once attached to a window, it
 * finds its CustomView and fires that view's RFID change callback.
 */
package com.ixvodor.views_editor_layout.views.child_view.rfid_view;

import android.content.Context;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public class CustomRfidView extends AppCompatImageView {
    private CustomView mCustomView;

    public CustomRfidView(Context context, CustomView mCustomView) {
        super(context);
        this.mCustomView = mCustomView;
        init();
    }

    /**
     * Skips init, so a view built this way keeps the default focusable and clickable settings.
     */
    public CustomRfidView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The nearest CustomView ancestor, if there is one, replaces the view given to the
        // constructor; with neither, nothing is notified.
        ViewParent curParent = getParent();
        while (curParent != null) {
            if (curParent instanceof CustomView) {
                mCustomView = (CustomView) curParent;
                break;
            }
            curParent = curParent.getParent();
        }
        if (mCustomView == null) {
            return;
        }
        mCustomView.getICustomViewPropertyChangedListener().OnRfidAttributeChanged();
    }

    private void init() {
        setFocusable(false);
        setClickable(false);
    }

}
