/*
 * Builds and shows a popup menu of MessageTipButton rows beside an anchor view, with an arrow
 * pointing at the anchor. ShowMessageTip inflates the layout, hides or adds rows to match the
 * button count, gives every row the width of the widest label, and binds the visible rows to the
 * buttons in order. A tap marks that row, runs its Runnable, reports a changed index to the
 * listener and dismisses the popup. The popup goes above the anchor for _top positions and below
 * it otherwise, and is dismissed after 3 seconds or once the anchor stops being shown.
 */
package com.ixvodor.MessageTipView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MessageTipView {
    // The position where to show the message tip view
    public enum ShowTipPosition {
        /**
         * Names ending in _top place the popup above the anchor with the lower arrow; the rest
         * drop it below with the upper arrow. The left, center or right part only sets the arrow's
         * gravity.
         */
        left_top,
        right_top,
        center_top,
        left_bottom,
        right_bottom,
        center_bottom,
    }

    /**
     * Receives the zero-based index of a tapped button when it differs from the selectedIndex the
     * popup was opened with.
     */
    public interface IMessageTipCheckStatusChangedListener {
        void onCheckStatusChanged(int index);
    }

    /**
     * Same as the full overload but with no check-status listener.
     */
    public static void ShowMessageTip(Context context, final View parentView, ShowTipPosition position, int xOffset, int yOffset, boolean isAutoDismiss, boolean isShowCheckedIcon, int selectedIndex, MessageTipButton... args) {
        ShowMessageTip(context, parentView, position, xOffset, yOffset, isAutoDismiss, isShowCheckedIcon, selectedIndex, null, args);
    }

    /**
     * <p>Create and show the message tip.</p>
     * @param context            The context instance of current activity.
     * @param parentView         The widget to align.
     * @param position           The position.
     * @param xOffset            The x offset.
     * @param yOffset            The y offset.
     * @param isAutoDismiss      If <code>true</code>, the message tip view automatically disappear after 3 seconds.
     * @param selectedIndex      The position index to set the checked status after show the view.
     * @param listener           The callback method to listen the check status changed of any button.
     * @param args               The button array to show.
     */
    public static void ShowMessageTip(Context context, final View parentView, ShowTipPosition position, int xOffset, int yOffset, boolean isAutoDismiss, boolean isShowCheckedIcon, final int selectedIndex, final IMessageTipCheckStatusChangedListener listener, MessageTipButton... args) {
        // Nothing is shown for a missing context or anchor or for an empty button list.
        if(context == null || parentView == null || args == null || args.length < 1) return;

        // Init local variables
        View contentView = LayoutInflater.from(context).inflate(R.layout.ixvodor__messsage_tip_layout, null);
        // The content size wraps, so the popup takes the size of the rows laid out below.
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Make the pop up window outside or whatever clickable
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap)null));

        // The content layout object
        final LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.tipContent);
        final LinearLayout buttonLayout = (LinearLayout) contentView.findViewById(R.id.buttonMiddle);

        // Calculate the max button width
        Paint paint = new Paint();
        paint.setTextSize(dp2px(context, 15f));
        int buttonWidth = 0;
        for (MessageTipButton arg : args) {
            // Row width is the 35 dp icon plus the label width plus 8 dp padding on each side; at
            // density 2 a 100 px label gives 70 + 100 + 32 = 202 px, and the widest label sets the
            // width.
            buttonWidth = Math.max(dp2px(context, 35f) + (int) Math.ceil(paint.measureText(arg.getName())) + dp2px(context, 8f) * 2, buttonWidth);
        }

        // The template's children at indices 0 to 4 are reduced or extended to match the button
        // count; with one button only child 2 stays, with this background.
        if(args.length == 1) {
            // Change the selector
            buttonLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ixvodor__message_tip_content_background_selector));

            // Hide the unused children of the content layout
            contentLayout.getChildAt(0).setVisibility(View.GONE);
            contentLayout.getChildAt(1).setVisibility(View.GONE);
            contentLayout.getChildAt(3).setVisibility(View.GONE);
            contentLayout.getChildAt(4).setVisibility(View.GONE);
        }
        else if(args.length == 2) {
            // Hide the unused children of the content layout
            contentLayout.getChildAt(2).setVisibility(View.GONE);
            // Two buttons keep children 0, 1 and 4.
            contentLayout.getChildAt(3).setVisibility(View.GONE);
        }
        else {
            // For three buttons this loop runs zero times; each further button adds a row at index
            // i*2 with a divider after it, so with four buttons a row lands at 4 and a divider at
            // 5, ahead of the template's last child.
            for (int i = 2; i < args.length - 1; i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(dp2px(context, 35f), LayoutParams.MATCH_PARENT);
                imageViewLayoutParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(imageViewLayoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setPadding(0, 0, dp2px(context, 8f), 0);
                TextView textView = new TextView(context);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                textView.setTextColor(context.getResources().getColor(R.color.ixvodor__white));
                textView.setTextSize(15f);
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                textView.setMaxLines(1);

                // Create the button
                LinearLayout buttonLinearLayout = new LinearLayout(context);
                buttonLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp2px(context, 40f)));
                buttonLinearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ixvodor__message_tip_middle_background_selector));
                buttonLinearLayout.setClickable(true);
                buttonLinearLayout.setFocusable(true);
                buttonLinearLayout.setPadding(dp2px(context, 8f), dp2px(context, 8f), dp2px(context, 8f), dp2px(context, 8f));

                // The icon must stay the first child and the label the second, because the binding
                // code reads child 0 as the ImageView and child 1 as the TextView.
                buttonLinearLayout.addView(imageView);
                buttonLinearLayout.addView(textView);

                contentLayout.addView(buttonLinearLayout, i * 2);

                // Add divider for the button
                View dividerView = new View(context);
                dividerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2px(context, 0.5f)));
                dividerView.setBackgroundColor(context.getResources().getColor(R.color.ixvodor__low_dark_black));
                contentLayout.addView(dividerView, i * 2 + 1);
            }
        }

        // Bind the buttons to the visible button views
        final Drawable drawable = context.getResources().getDrawable(R.drawable.ixvodor__message_tip_src_selected_icon);
        // The bounds come from the drawable's minimum size, and this one instance serves as the
        // checked mark for every row.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // i walks all children, while j counts only visible rows, so args[j] goes to the j-th
        // visible LinearLayout; every LinearLayout child, hidden or not, gets the common width.
        for (int i = 0, j = 0; i < contentLayout.getChildCount(); i++) {
            View view = contentLayout.getChildAt(i);
            if(view instanceof LinearLayout) {
                final LinearLayout linearLayout = (LinearLayout) view;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.width = buttonWidth;
                linearLayout.setLayoutParams(layoutParams);

                if(isShowCheckedIcon) {
                    linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
                }
                else {
                    linearLayout.getChildAt(0).setVisibility(View.GONE);
                }

                // Hidden rows get no label, no click handler and no index.
                if(linearLayout.getVisibility() != View.GONE) {
                    ((TextView)linearLayout.getChildAt(1)).setText(args[j].getName());
                    final Runnable runnable = args[j].getRunnable();
                    final int index = j;
                    final LinearLayout rootLayout = contentLayout;
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the mark on every row and then sets it on the tapped one, so
                            // only one row is marked.
                            if(isShowCheckedIcon) {
                                // Loop all buttons to set the unchecked status
                                for (int i = 0; i < rootLayout.getChildCount(); i++) {
                                    View view = rootLayout.getChildAt(i);
                                    if(view instanceof LinearLayout) {
                                        ((ImageView)((LinearLayout) view).getChildAt(0)).setImageDrawable(null);
                                    }
                                }

                                // Only set the current button's checked status
                                ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(drawable);
                            }

                            if (runnable != null) {
                                runnable.run();
                            }

                            // selectedIndex is the value passed in, not the last tap, so the
                            // listener fires for every tap on any other row and never for the
                            // initially selected one.
                            if(listener != null && selectedIndex != index) {
                                listener.onCheckStatusChanged(index);
                            }

                            // The popup is dismissed 30 ms after the tap, once the Runnable and
                            // the listener have returned; new Handler uses the looper of the
                            // thread handling the click.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    popupWindow.dismiss();
                                }
                            }, 30);
                        }
                    });

                    // The initial mark follows selectedIndex even when icons are hidden, in which
                    // case it is set on a gone ImageView.
                    if(selectedIndex == j) {
                        ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(drawable);
                    }
                    else {
                        ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(null);
                    }
                    j++;
                }
            }
        }

        // Apply arrow layout
        ImageView topImageView = (ImageView) contentView.findViewById(R.id.tipArrowUp);
        ImageView bottomImageView = (ImageView) contentView.findViewById(R.id.tipArrowDown);
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topImageView.getLayoutParams();
        LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomImageView.getLayoutParams();
        // Only the arrows' horizontal gravity depends on the left, center or right part of the
        // position.
        switch (position) {
            case left_bottom:
            case left_top:
                topLayoutParams.gravity = Gravity.START;
                bottomLayoutParams.gravity = Gravity.START;
                break;
            case center_bottom:
            case center_top:
                topLayoutParams.gravity = Gravity.CENTER;
                bottomLayoutParams.gravity = Gravity.CENTER;
                break;
            case right_bottom:
            case right_top:
                topLayoutParams.gravity = Gravity.END;
                bottomLayoutParams.gravity = Gravity.END;
                break;
        }
        topImageView.setLayoutParams(topLayoutParams);
        bottomImageView.setLayoutParams(bottomLayoutParams);

        // Show the popup window
        if(position.toString().endsWith("_top")) {
            topImageView.setVisibility(View.GONE);
            bottomImageView.setVisibility(View.VISIBLE);

            // Get the parentView's location
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);

            // Placing the popup above the anchor needs its size before it is shown, so the content
            // view is measured with unspecified specs.
            contentView.measure(0, 0);
            int messageTipHeight = contentView.getMeasuredHeight();
            int messageTipWidth = contentView.getMeasuredWidth();

            // Centred horizontally on the anchor: anchor x 100, width 200 and popup width 120 give
            // x = 100 + 100 - 60 = 140 plus xOffset; the popup's bottom edge sits at the anchor's
            // top plus yOffset.
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] + parentView.getWidth() / 2 - messageTipWidth / 2 + xOffset, location[1] - messageTipHeight + yOffset);
        }
        else {
            topImageView.setVisibility(View.VISIBLE);
            bottomImageView.setVisibility(View.GONE);
            // Below the anchor, the offsets are passed straight to showAsDropDown.
            popupWindow.showAsDropDown(parentView, xOffset, yOffset);
        }

        // Hide the message tip after 3 seconds, or once the parent view is no longer shown
        final Handler handler = new Handler();
        // Timer tasks run on the Timer's own thread, so dismissal is posted to the Handler created
        // above on the calling thread's looper.
        if(isAutoDismiss) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // One-shot: cancelling ends the Timer's thread after the 3000 ms delay.
                    timer.cancel();
                    handler.post(new Runnable() {
                        public void run() {
                            popupWindow.dismiss();
                        }
                    });
                }
            }, 3000);
        }
        else {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Polls every second from the start and dismisses once the anchor view is no
                    // longer shown; the timer ends then, or once the popup is gone.
                    if(parentView.isShown() && popupWindow.isShowing()) return;
                    timer.cancel();
                    handler.post(new Runnable() {
                        public void run() {
                            popupWindow.dismiss();
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
