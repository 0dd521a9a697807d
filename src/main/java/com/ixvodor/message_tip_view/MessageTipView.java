/*
 * Shows a popup menu of buttons anchored to a view and keeps the newest popup in a static field so
 * CloseMessageTip can dismiss it. ShowMessageTip inflates the layout and shows or adds rows to
 * match the button count. It gives every row the width of the widest label, wires clicks to each
 * button's runnable and an optional listener, then places the popup above or below the anchor.
 * Afterwards it either dismisses the popup after three seconds or polls every second and dismisses
 * it once the anchor is no longer shown.
 */
package com.ixvodor.message_tip_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MessageTipView {
    /*
    提示信息框位置
     */
    public enum  ShowTipPosition{
        left_top,
        right_top,
        center_top,
        left_bottom,
        right_bottom,
        center_bottom,
    }

    /**
     * Receives the index of a clicked row when it differs from the selectedIndex given at show
     * time.
     */
    public interface IMessageTipCheckStatusChangedListener{
        void onCheckStatusChanged(int selectedIndex);
    }

    /**
     * Holds the most recently created popup; its dismiss listener sets it back to null.
     */
    private static PopupWindow mPopupWindow = null;


    /*
    展示提示信息
     */
    public static void ShowMessageTip(final Context context, final View parentView, final ShowTipPosition tipPosition,
                                      final int offsetX, final int offsetY, final boolean autoDismiss, final boolean isShowCheckedIcon,
                                      final int selectedIndex, final MessageTipButton... buttons){
        // Delegates to the full overload with no listener.
        ShowMessageTip(context, parentView, tipPosition, offsetX, offsetY, autoDismiss, isShowCheckedIcon, selectedIndex,
                null, buttons);
    }

    /*
    展示提示信息
     */
    public static void ShowMessageTip(final Context context, final View parentView, final ShowTipPosition tipPosition,
                                      final int offsetX, final int offsetY, final boolean autoDismiss, final boolean isShowCheckedIcon,
                                      final int selectedIndex, final IMessageTipCheckStatusChangedListener listener, final MessageTipButton... buttons){
        // A missing context, anchor or button array, or an empty array, shows nothing.
        if (context == null || parentView == null || buttons == null || buttons.length < 1){
            return;
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.ixvodor__messsage_tip_layout, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupWindow = null;
            }
        });

        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can close the popup; with a null
        // bitmap it draws nothing.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        final LinearLayout mTipContentLayout = (LinearLayout) contentView.findViewById(R.id.tipContent);
        LinearLayout mMiddleButtonLayout = (LinearLayout) contentView.findViewById(R.id.buttonMiddle);

        Paint pTextPaint = new Paint();
        // Labels are measured at the same 15-unit size that the rows use for text.
        pTextPaint.setTextSize(dp2px(context, 15));

        int maxTextWidth = 0;
        for (MessageTipButton button : buttons) {
            int textWidth = (int) Math.ceil(pTextPaint.measureText(button.getName()));
            // A row's width is the 35 dp icon slot plus the label plus 8 dp of padding on each
            // side, maximised over all labels. For example, at density 2 a 100 px label gives 70 +
            // 100 + 32 = 202 px.
            maxTextWidth = Math.max(dp2px(context, 35)+textWidth+dp2px(context,8)*2, maxTextWidth);
        }

        // The content layout is expected to hold a top row, divider, middle row, divider and
        // bottom row at indices 0 to 4. One button keeps only the middle row, which takes the
        // whole-box background. Two buttons keep the top row, first divider and bottom row.
        if (buttons.length == 1){
            mMiddleButtonLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ixvodor__message_tip_content_background_selector));
            mTipContentLayout.getChildAt(0).setVisibility(View.GONE);
            mTipContentLayout.getChildAt(1).setVisibility(View.GONE);
            mTipContentLayout.getChildAt(3).setVisibility(View.GONE);
            mTipContentLayout.getChildAt(4).setVisibility(View.GONE);
        }else if (buttons.length == 2){
            mTipContentLayout.getChildAt(2).setVisibility(View.GONE);
            mTipContentLayout.getChildAt(3).setVisibility(View.GONE);
        }else {
            // 布局中已有上、中、下三个按钮，多出的按钮插入到中间
            for (int i = 2; i < buttons.length - 1; i++) {
                ImageView iconImageView = new ImageView(context);
                LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(dp2px(context,35), LinearLayout.LayoutParams.MATCH_PARENT);
                iconLayoutParams.gravity = Gravity.CENTER;
                iconImageView.setLayoutParams(iconLayoutParams);
                iconImageView.setScaleType(ImageView.ScaleType.CENTER);
                iconImageView.setPadding(0,0,dp2px(context,8),0);

                TextView textView = new TextView(context);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                textView.setTextColor(context.getResources().getColor(R.color.ixvodor__white));
                textView.setTextSize(15);
                textView.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
                textView.setMaxLines(1);
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp2px(context, 40)));
                linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ixvodor__message_tip_middle_background_selector));
                linearLayout.setClickable(true);
                linearLayout.setFocusable(true);
                linearLayout.setPadding(dp2px(context,8),dp2px(context,8),dp2px(context,8),dp2px(context,8));
                linearLayout.addView(iconImageView);
                linearLayout.addView(textView);
                mTipContentLayout.addView(linearLayout, i*2);

                View view = new View(context);
                // Half a dp rounds up to at least 1 px at density 1.
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 0.5f)));
                view.setBackgroundColor(context.getResources().getColor(R.color.ixvodor__low_dark_black));
                mTipContentLayout.addView(view, i*2+1);
            }
        }
        final Drawable drawable = context.getResources().getDrawable(R.drawable.ixvodor__message_tip_src_selected_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Dividers fail the LinearLayout check. position counts only visible rows in order, so the
        // n-th visible row gets buttons[n].
        for (int i = 0, position = 0; i < mTipContentLayout.getChildCount(); i++) {
            View view = mTipContentLayout.getChildAt(i);
            if (view instanceof LinearLayout){
                final LinearLayout linearLayout = (LinearLayout) view;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                // Hidden rows are sized too, before they are skipped below.
                layoutParams.width = maxTextWidth;
                linearLayout.setLayoutParams(layoutParams);
                final int buttonIndex = position;
                if (isShowCheckedIcon){
                    linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
                }else {
                    linearLayout.getChildAt(0).setVisibility(View.GONE);
                }
                // The skip comes before position++, so a hidden row takes no button index.
                if (linearLayout.getVisibility() == View.GONE){
                    continue;
                }
                ((TextView)linearLayout.getChildAt(1)).setText(buttons[position].getName());
                final Runnable runnable = buttons[position].getRunnable();
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check mark is cleared on every row and then set on the clicked row.
                        if (isShowCheckedIcon){
                            for (int j = 0; j < mTipContentLayout.getChildCount(); j++){
                                View child = mTipContentLayout.getChildAt(j);
                                if (child instanceof LinearLayout){
                                    LinearLayout row = (LinearLayout) child;
                                    ((ImageView)row.getChildAt(0)).setImageDrawable(null);
                                }
                            }
                            ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(drawable);
                        }
                        if (runnable != null){
                            runnable.run();
                        }
                        // selectedIndex is fixed when the popup is shown, so clicking a row other
                        // than the initially selected one always notifies, even if that row was
                        // clicked before.
                        if (listener != null && selectedIndex != buttonIndex){
                            listener.onCheckStatusChanged(buttonIndex);
                        }
                        // The dismissal waits 30 ms; the null check skips it if the static field
                        // has been cleared in the meantime.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mPopupWindow == null){
                                    return;
                                }
                                mPopupWindow.dismiss();
                            }
                        }, 30);
                    }
                });
                // An index that matches no visible row leaves every row unchecked.
                if (selectedIndex == buttonIndex){
                    ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(drawable);
                }else {
                    ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(null);
                }
                position++;
            }
        }

        ImageView tipArrowUp = (ImageView) contentView.findViewById(R.id.tipArrowUp);
        ImageView tipArrowDown = (ImageView) contentView.findViewById(R.id.tipArrowDown);
        LinearLayout.LayoutParams arrowUpParams = (LinearLayout.LayoutParams) tipArrowUp.getLayoutParams();
        LinearLayout.LayoutParams arrowDownParams = (LinearLayout.LayoutParams) tipArrowDown.getLayoutParams();
        // Right positions align the arrows to the end, center positions to the center, and left
        // positions, through default, to the start.
        switch (tipPosition){
            case right_bottom:
            case right_top:{
                arrowUpParams.gravity = Gravity.END;
                arrowDownParams.gravity = Gravity.END;
                break;
            }
            case center_bottom:
            case center_top:{
                arrowUpParams.gravity = Gravity.CENTER;
                arrowDownParams.gravity = Gravity.CENTER;
                break;
            }
            default:{
                arrowUpParams.gravity = Gravity.START;
                arrowDownParams.gravity = Gravity.START;
                break;
            }
        }
        tipArrowUp.setLayoutParams(arrowUpParams);
        tipArrowDown.setLayoutParams(arrowDownParams);
        // This depends on the enum constant names ending in _top.
        if (tipPosition.toString().endsWith("_top")){
            tipArrowUp.setVisibility(View.GONE);
            tipArrowDown.setVisibility(View.VISIBLE);
            final int[] location = new int[2];
            parentView.getLocationOnScreen(location);

            // Zero specs mean UNSPECIFIED, which gives the content's natural size before it is
            // shown.
            contentView.measure(0, 0);
            int balloonHeight = contentView.getMeasuredHeight();
            // These sizes centre the popup over the anchor. For example, an anchor at x = 100 that
            // is 200 wide, with a 160-wide balloon, gives x = 100 + 100 - 80 = 120, plus offsetX.
            // y is the anchor's top minus the balloon height, plus offsetY.
            int balloonWidth = contentView.getMeasuredWidth();

            // 显示在目标视图上方，水平居中
            mPopupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,
                    location[0] + parentView.getWidth() / 2 - balloonWidth / 2 + offsetX, location[1] - balloonHeight + offsetY);
        }else {
            tipArrowUp.setVisibility(View.VISIBLE);
            tipArrowDown.setVisibility(View.GONE);
            // Drops the popup below the anchor, shifted by the offsets.
            mPopupWindow.showAsDropDown(parentView,offsetX,offsetY);
        }

        // The Handler binds to the calling thread's looper, and the Timer tasks, which run on a
        // background thread, post their dismissals back through it.
        final Handler handler = new Handler();
        // A local copy keeps the timers acting on this popup even after the static field is
        // replaced or cleared.
        final PopupWindow popupWindow = mPopupWindow;
        // Auto-dismiss closes the popup 3000 ms after showing. The catch absorbs any failure
        // when it was already dismissed.
        if (autoDismiss){
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task ends the timer thread after this one run.
                    timer.cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                popupWindow.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 3000);
        }else {
            // An anchor that is already hidden gets no watcher. Otherwise the check runs
            // immediately and then every 1000 ms.
            if (!parentView.isShown()){
                return;
            }
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // If the anchor is still shown but the popup was closed some other way, the
                    // timer just stops.
                    if (parentView.isShown()){
                        if (!popupWindow.isShowing()){
                            try {
                                timer.cancel();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else {
                        // When the anchor is hidden, a popup that is still showing is dismissed on
                        // the handler's thread and the timer is cancelled there; otherwise the
                        // timer stops at once.
                        if (popupWindow.isShowing()){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        popupWindow.dismiss();
                                        timer.cancel();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else {
                            try {
                                timer.cancel();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    /*
    关闭提示信息框
     */
    public static void CloseMessageTip(){
        // Only the popup in the static field is affected, and nothing happens if it is not
        // showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    /**
     * Uses the given context's density. For example, 8 dp at density 1.5 gives 12 + 0.5 = 12.5,
     * which truncates to 12.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
