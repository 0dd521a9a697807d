// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/** Popup at the builder's offsetX/offsetY in screen coordinates (or centred across when isCenterHorizontal). */
public class PositionPopupView extends BasePopupView {
    public PositionPopupView(Context context) {
        super(context);
    }

    @Override
    protected void place(Window window) {
        boolean centre = popupInfo != null && popupInfo.centerHorizontal;
        window.setGravity(Gravity.TOP | (centre ? Gravity.CENTER_HORIZONTAL : Gravity.START));
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (popupInfo != null) {
            lp.x = centre ? 0 : popupInfo.offsetX;
            lp.y = popupInfo.offsetY;
        }
        window.setAttributes(lp);
    }
}
