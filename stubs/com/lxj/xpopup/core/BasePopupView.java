// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;

/** A popup is this view holding the inflated getImplLayoutId(), shown as the content of a Dialog. */
public class BasePopupView extends FrameLayout {
    /**
     * Each popup inflates its layout once, on the first show() or getPopupContentView(), and is
     * shown as the content of its own Dialog, built on the first show() and reused afterwards;
     * unlike XPopup, nothing is animated.
     */
    public XPopup.Builder popupInfo;
    private Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() { return 0; }

    protected int getMaxHeight() { return 0; }

    protected void onCreate() { }

    protected void onShow() { }

    protected void onDismiss() { }

    /** true consumes the back key. */
    protected boolean onBackPressed() { return false; }

    /** Places the window: centred here, the subclasses override it. */
    protected void place(Window window) {
        window.setGravity(Gravity.CENTER);
    }

    public View getPopupContentView() {
        create();
        return getChildAt(0);
    }

    private void create() {
        if (created) {
            return;
        }
        created = true;
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this);
        }
        onCreate();
    }

    public BasePopupView show() {
        create();
        if (dialog == null) {
            dialog = new Dialog(getContext()) {
                @Override
                public void onBackPressed() {
                    if (!BasePopupView.this.onBackPressed()) {
                        super.onBackPressed();
                    }
                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setCanceledOnTouchOutside(popupInfo == null || popupInfo.touchOutside);
            dialog.setOnDismissListener(d -> onDismiss());
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (popupInfo != null && !popupInfo.shadowBg) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            place(window);
        }
        dialog.show();
        onShow();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getMaxHeight();
        if (max > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightMeasureSpec) > max)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
