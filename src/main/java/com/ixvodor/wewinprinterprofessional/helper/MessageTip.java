/*
 * Builds and shows small PopupWindow tips tied to an anchor view, and a full-screen guide overlay
 * over the title bar's parent. Each static method inflates its own layout, wraps it in a
 * PopupWindow, fills in text or choice buttons, then places it either below the anchor with
 * showAsDropDown or centred above it with showAtLocation. When autoHide is set, a one-shot
 * java.util.Timer waits on its own thread and posts dismiss() to a Handler made on the calling
 * thread, so the popup is only touched there. The choice pickers mark the current pick with a
 * shared check icon and run the caller's Runnable on a tap. No state lives between calls; every
 * call builds fresh views.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.adapter.TemplateListViewAdapter;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息提示（详细见方法）.
 */
public class MessageTip {

    /**
     * Shows a text tip from the tip_left_sharp layout below the anchor view. Pass autoHide to
     * have it close itself after 3000 ms.
     */
    public static void showMessageTipLeft(Context context, String message, View view, int leftMargin, int topMargin, boolean autoHide) {
        // The cast throws ClassCastException for an application or service context, so every
        // method here needs the Activity that hosts the anchor view.
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        // Inflating with a null parent drops the root's layout_width and layout_height from the
        // XML; the WRAP_CONTENT values given to the PopupWindow decide the window size instead.
        View connectView = layoutInflater.inflate(R.layout.tip_left_sharp, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        // A BitmapDrawable with no bitmap draws nothing but still gives the window a non-null
        // background; PopupWindow needs a background before setOutsideTouchable closes it on an
        // outside tap on older platform versions.
        Drawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(drawable);
        // The layout must hold a TextView with id contentText, or findViewById returns null and
        // setText throws.
        TextView textView = connectView.findViewById(R.id.contentText);
        textView.setText(message);
        // new Handler() binds to the Looper of the calling thread and throws if that thread has
        // none, so these methods must be called from the UI thread.
        final Handler handler = new Handler();
        // showAsDropDown puts the popup's top-left at the anchor's bottom-left, moved by
        // leftMargin and topMargin in pixels; the window manager may move it to keep it on screen.
        popupConnect.showAsDropDown(view, leftMargin, topMargin);

        if (autoHide) {
            // The tip closes after 3000 ms no matter what the user does.
            // Each call starts its own Timer. If the popup was already closed by a touch, the late
            // dismiss() finds it not showing and does nothing.
            Timer timer = new Timer();
            // The delay is in milliseconds and the task runs once, on the Timer's own background
            // thread rather than the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling from inside the task lets the Timer's thread end once this single
                    // run returns, so no thread outlives the tip.
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Same flow as showMessageTipLeft but with the tip_center_sharp layout: text is always set,
     * the popup drops below the anchor, and autoHide closes it after 3000 ms.
     */
    public static void showMessageTipCenter(Context context, String message, View view, int leftMargin, int topMargin, boolean autoHide) {
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.tip_center_sharp, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        // Non-null background so an outside tap can close the tip.
        Drawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(drawable);
        TextView textView = connectView.findViewById(R.id.contentText);
        textView.setText(message);
        final Handler handler = new Handler();
        // Offsets are pixels from the anchor's bottom-left; for example leftMargin -40 and
        // topMargin 8 put the popup's left edge 40 px left of the anchor and its top 8 px below
        // the anchor's bottom.
        popupConnect.showAsDropDown(view, leftMargin, topMargin);

        if (autoHide) {
            // A new Timer per call; two tips shown close together each get their own timer and
            // close on their own.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside run ends this Timer's thread after the single run.
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Below-anchor tip with the tip_right_sharp layout; unlike the left and centre tips it keeps
     * the layout's own text when message is empty.
     */
    public static void showMessageTipRight(Context context, String message, View view, int leftMargin, int topMargin, boolean autoHide) {
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.tip_right_sharp, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        Drawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(drawable);
        // message must not be null, since isEmpty is called on it; an empty string skips setText
        // and leaves whatever text tip_right_sharp defines.
        if (!message.isEmpty()) {
            TextView textView = connectView.findViewById(R.id.contentText);
            textView.setText(message);
        }

        // The Handler has to be made here on the UI thread, because the timer task that later uses
        // it runs on another thread.
        final Handler handler = new Handler();
        // Shown below the anchor, shifted by the pixel margins.
        popupConnect.showAsDropDown(view, leftMargin, topMargin);

        if (autoHide) {
            // The 3000 ms close is optional; without autoHide the tip stays until an outside tap
            // or until code elsewhere closes it.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Shows the tip_left_top_sharp tip above the anchor, horizontally centred on it, instead of
     * dropping it below.
     */
    public static void showMessageTipLeftTop(Context context, String message, View view, int leftMargin, int topMargin, boolean autoHide) {
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.tip_left_top_sharp, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        Drawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(drawable);
        TextView textView = connectView.findViewById(R.id.contentText);
        textView.setText(message);

        // Receives the anchor's top-left corner in screen pixels: [0] is x, [1] is y.
        int[] location = new int[2];
        // The anchor must already be laid out; before layout the location and getWidth() can both
        // be 0, which puts the popup near the screen's top-left.
        view.getLocationOnScreen(location);
        // measure(0, 0) passes an UNSPECIFIED spec on both axes, so the content reports its
        // natural size; the popup is not shown yet, so getWidth and getHeight would still be 0.
        connectView.measure(0, 0);
        int heightMeasure = connectView.getMeasuredHeight();
        int widthMeasure = connectView.getMeasuredWidth();
        // x = anchor x + half anchor width - half popup width + leftMargin, y = anchor top - popup
        // height + topMargin; for an anchor at (100, 500) 200 px wide and a 120x60 popup with
        // margins 0 and -10, x = 100 + 100 - 60 = 140 and y = 500 - 60 - 10 = 430.
        popupConnect.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - widthMeasure / 2 + leftMargin, location[1] - heightMeasure + topMargin);

        // Made after the popup is shown; order does not matter, since only the timer task below
        // posts to it.
        final Handler handler = new Handler();

        if (autoHide) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Centred-above tip using tip_center_top_sharp, with the same geometry as
     * showMessageTipLeftTop.
     */
    public static void showMessageTipCenterTop(Context context, String message, View view, int leftMargin, int topMargin, boolean autoHide) {
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.tip_center_top_sharp, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        Drawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(drawable);
        TextView textView = connectView.findViewById(R.id.contentText);
        textView.setText(message);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Natural size of the unattached content, needed because the popup's bottom edge is placed
        // at the anchor's top.
        connectView.measure(0, 0);
        int heightMeasure = connectView.getMeasuredHeight();
        int widthMeasure = connectView.getMeasuredWidth();
        // Centred over the anchor horizontally; topMargin moves it up (negative) or down
        // (positive) from sitting right on the anchor's top edge.
        popupConnect.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - widthMeasure / 2 + leftMargin, location[1] - heightMeasure + topMargin);

        final Handler handler = new Handler();

        if (autoHide) {
            // This tip's timer waits 1000 ms, not the 3000 ms the other tips use.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ends this Timer's thread after its one run.
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * Centred-above tip using tip_right_top_sharp; like showMessageTipRight, an empty message
     * keeps the layout's text.
     */
    public static void showMessageTipRightTop(Context context, String message, View view, int leftMargin, int topMargin, boolean autoHide) {
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.tip_right_top_sharp, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        Drawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(drawable);

        // message must not be null here; an empty string leaves contentText as the layout defines
        // it.
        if (!message.isEmpty()) {
            TextView textView = connectView.findViewById(R.id.contentText);
            textView.setText(message);
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The size is measured after the text is set, so a longer message gives a wider popup, and
        // the centring formula still holds.
        connectView.measure(0, 0);
        int heightMeasure = connectView.getMeasuredHeight();
        int widthMeasure = connectView.getMeasuredWidth();
        // The pointer position inside the layout does not change the maths; any shift sideways
        // comes only from leftMargin.
        popupConnect.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - widthMeasure / 2 + leftMargin, location[1] - heightMeasure + topMargin);

        final Handler handler = new Handler();

        if (autoHide) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Centred-above tip whose text acts as a button: a tap on the text runs runnable and closes
     * the tip.
     */
    public static void showMessageTipCenterTopButton(Context context, String message, Runnable runnable, View view
            , int leftMargin, int topMargin, boolean autoHide) {
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.tip_center_top_sharp, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        Drawable d = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(d);
        TextView textView = connectView.findViewById(R.id.contentText);
        textView.setText(message);
        // The listener sits on the TextView only; taps on other parts of the popup do nothing, and
        // an outside tap closes it without running runnable.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // runnable may be null; the tip then closes on a tap with no other effect.
                if (runnable != null) {
                    runnable.run();
                }
                // Dismiss comes after the runnable, so runnable runs while the popup is still on
                // screen.
                popupConnect.dismiss();
            }
        });
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        connectView.measure(0, 0);
        int heightMeasure = connectView.getMeasuredHeight();
        int widthMeasure = connectView.getMeasuredWidth();
        // Same centred-above placement as showMessageTipLeftTop, from the anchor's screen position
        // and the measured content size.
        popupConnect.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - widthMeasure / 2 + leftMargin, location[1] - heightMeasure + topMargin);

        final Handler handler = new Handler();

        // If the timer closes the tip first, runnable never runs; callers that must always act
        // should not rely on the tap alone.
        if (autoHide) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Below-anchor version of the tappable tip, using tip_center_sharp: a tap on the text runs
     * runnable if it is non-null and then closes the popup.
     */
    public static void showMessageTipCenterButton(Context context, String message, Runnable runnable, View view
            , int leftMargin, int topMargin, boolean autoHide) {
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.tip_center_sharp, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        Drawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(drawable);
        TextView textView = connectView.findViewById(R.id.contentText);
        textView.setText(message);
        // A tap on the text runs the callback first and closes the popup afterwards.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnable != null) {
                    runnable.run();
                }
                popupConnect.dismiss();
            }
        });
        // Shown at the anchor's bottom-left shifted by the pixel margins; there is no measuring
        // step because showAsDropDown needs none.
        popupConnect.showAsDropDown(view, leftMargin, topMargin);
        final Handler handler = new Handler();
        if (autoHide) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Two-choice picker shown below the anchor; checkedIndex picks which button first shows the
     * check icon, and a tap runs that button's Runnable and closes the popup.
     */
    public static void showMessageTipQRCodeTypeButton(Context context, Runnable runnableParams0, Runnable runnableParams1, View view
            , int leftMargin, int topMargin, boolean autoHide, int checkedIndex) {
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.setting_code_qrcode_params_tip, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        Drawable dr = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(dr);

        // One Drawable instance is shared by both buttons; at most one button shows it at any
        // time.
        Drawable checkedDrawable = context.getResources().getDrawable(R.drawable.setting_params_tip_src_selected_icon);
        // setCompoundDrawables draws nothing for a drawable with empty bounds, so bounds are set
        // once to the icon's minimum size.
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());

        Button buttonParams0 = connectView.findViewById(R.id.codeTypeA);
        Button buttonParams1 = connectView.findViewById(R.id.codeTypeB);

        // Clears any compound drawable from the layout so the checkedIndex step further down is
        // the only source of the mark.
        buttonParams0.setCompoundDrawables(null, null, null, null);
        // The mark changes made on a tap last only until dismiss, because the next call inflates
        // fresh views; the caller's Runnable must keep the choice and pass it back as
        // checkedIndex.
        buttonParams0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable runs before the marks move and before dismiss.
                if (runnableParams0 != null) {
                    runnableParams0.run();
                }
                buttonParams0.setCompoundDrawables(null, null, checkedDrawable, null);
                buttonParams1.setCompoundDrawables(null, null, null, null);

                popupConnect.dismiss();
            }
        });

        buttonParams1.setCompoundDrawables(null, null, null, null);
        buttonParams1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableParams1 != null) {
                    runnableParams1.run();
                }
                // Swapping the mark: B gets the icon on the right, A loses it.
                buttonParams0.setCompoundDrawables(null, null, null, null);
                buttonParams1.setCompoundDrawables(null, null, checkedDrawable, null);

                popupConnect.dismiss();
            }
        });
        // 0 marks A; any other value, including negatives or 2, marks B.
        if (checkedIndex == 0) {
            buttonParams0.setCompoundDrawables(null, null, checkedDrawable, null);
        } else {
            buttonParams1.setCompoundDrawables(null, null, checkedDrawable, null);
        }
        final Handler handler = new Handler();
        // Dropped below the anchor after the initial mark is in place.
        popupConnect.showAsDropDown(view, leftMargin, topMargin);

        if (autoHide) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Five-choice picker shown centred above the anchor, built the same way as the two-choice one
     * with buttons codeTypeA to codeTypeE.
     */
    public static void showMessageTipBarCodeTypeButton(Context context, Runnable runnableParams0, Runnable runnableParams1, Runnable runnableParams2, Runnable runnableParams3, Runnable runnableParams4, View view
            , int leftMargin, int topMargin, boolean autoHide, int checkedIndex) {
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.setting_code_barcode_params_tip, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        Drawable dr = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(dr);

        Drawable checkedDrawable = context.getResources().getDrawable(R.drawable.setting_params_tip_src_selected_icon);
        // Bounds are needed for setCompoundDrawables to draw the icon; one instance is shared by
        // all five buttons.
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());

        Button buttonParams0 = connectView.findViewById(R.id.codeTypeA);
        Button buttonParams1 = connectView.findViewById(R.id.codeTypeB);
        Button buttonParams2 = connectView.findViewById(R.id.codeTypeC);
        Button buttonParams3 = connectView.findViewById(R.id.codeTypeD);
        Button buttonParams4 = connectView.findViewById(R.id.codeTypeE);

        // Each button starts with no compound drawable; the switch below sets the single initial
        // mark.
        buttonParams0.setCompoundDrawables(null, null, null, null);
        buttonParams0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener follows the same order: run its Runnable if non-null, mark its own
                // button, clear the other four, then close.
                if (runnableParams0 != null) {
                    runnableParams0.run();
                }
                buttonParams0.setCompoundDrawables(null, null, checkedDrawable, null);
                buttonParams1.setCompoundDrawables(null, null, null, null);
                buttonParams2.setCompoundDrawables(null, null, null, null);
                buttonParams3.setCompoundDrawables(null, null, null, null);
                buttonParams4.setCompoundDrawables(null, null, null, null);

                popupConnect.dismiss();
            }
        });

        buttonParams1.setCompoundDrawables(null, null, null, null);
        buttonParams1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableParams1 != null) {
                    runnableParams1.run();
                }
                buttonParams0.setCompoundDrawables(null, null, null, null);
                buttonParams1.setCompoundDrawables(null, null, checkedDrawable, null);
                buttonParams2.setCompoundDrawables(null, null, null, null);
                buttonParams3.setCompoundDrawables(null, null, null, null);
                buttonParams4.setCompoundDrawables(null, null, null, null);

                popupConnect.dismiss();
            }
        });

        buttonParams2.setCompoundDrawables(null, null, null, null);
        buttonParams2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableParams2 != null) {
                    runnableParams2.run();
                }
                buttonParams0.setCompoundDrawables(null, null, null, null);
                buttonParams1.setCompoundDrawables(null, null, null, null);
                buttonParams2.setCompoundDrawables(null, null, checkedDrawable, null);
                buttonParams3.setCompoundDrawables(null, null, null, null);
                buttonParams4.setCompoundDrawables(null, null, null, null);

                popupConnect.dismiss();
            }
        });

        buttonParams3.setCompoundDrawables(null, null, null, null);
        buttonParams3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableParams3 != null) {
                    runnableParams3.run();
                }
                buttonParams0.setCompoundDrawables(null, null, null, null);
                buttonParams1.setCompoundDrawables(null, null, null, null);
                buttonParams2.setCompoundDrawables(null, null, null, null);
                buttonParams3.setCompoundDrawables(null, null, checkedDrawable, null);
                buttonParams4.setCompoundDrawables(null, null, null, null);

                popupConnect.dismiss();
            }
        });

        buttonParams4.setCompoundDrawables(null, null, null, null);
        buttonParams4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableParams4 != null) {
                    runnableParams4.run();
                }
                buttonParams0.setCompoundDrawables(null, null, null, null);
                buttonParams1.setCompoundDrawables(null, null, null, null);
                buttonParams2.setCompoundDrawables(null, null, null, null);
                buttonParams3.setCompoundDrawables(null, null, null, null);
                buttonParams4.setCompoundDrawables(null, null, checkedDrawable, null);

                popupConnect.dismiss();
            }
        });

        // 1 to 4 mark buttons B to E; 0 and every value outside 1 to 4, such as -1 or 7, fall to
        // default and mark A.
        switch (checkedIndex) {
            case 1:
                buttonParams1.setCompoundDrawables(null, null, checkedDrawable, null);
                break;
            case 2:
                buttonParams2.setCompoundDrawables(null, null, checkedDrawable, null);
                break;
            case 3:
                buttonParams3.setCompoundDrawables(null, null, checkedDrawable, null);
                break;
            case 4:
                buttonParams4.setCompoundDrawables(null, null, checkedDrawable, null);
                break;
            default:
                buttonParams0.setCompoundDrawables(null, null, checkedDrawable, null);
                break;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Measured after the mark is set, so the icon's width is part of the size used for
        // centring.
        connectView.measure(0, 0);
        int heightMeasure = connectView.getMeasuredHeight();
        int widthMeasure = connectView.getMeasuredWidth();
        // Centred above the anchor as in showMessageTipLeftTop; for an anchor at x 300 and 100 px
        // wide and a 160 px wide popup, x = 300 + 50 - 80 + leftMargin = 270 + leftMargin.
        popupConnect.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - widthMeasure / 2 + leftMargin, location[1] - heightMeasure + topMargin);

        final Handler handler = new Handler();

        if (autoHide) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ends the Timer's thread after its single run.
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Three-choice picker dropped below the anchor, with buttons splitStyleA to splitStyleC and
     * the same tap flow as the other pickers.
     */
    public static void showMessageTipSplitStyleButton(Context context, Runnable runnableParams0, Runnable runnableParams1, Runnable runnableParams2, View view
            , int leftMargin, int topMargin, boolean autoHide, int checkedIndex) {
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.setting_time_split_style_tip, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        Drawable dr = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(dr);

        // Shared check icon; its bounds must be set before setCompoundDrawables can draw it.
        Drawable checkedDrawable = context.getResources().getDrawable(R.drawable.setting_params_tip_src_selected_icon);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());

        Button buttonParams0 = connectView.findViewById(R.id.splitStyleA);
        Button buttonParams1 = connectView.findViewById(R.id.splitStyleB);
        Button buttonParams2 = connectView.findViewById(R.id.splitStyleC);

        buttonParams0.setCompoundDrawables(null, null, null, null);
        buttonParams0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable runs first; the mark update that follows is lost once the popup
                // closes.
                if (runnableParams0 != null) {
                    runnableParams0.run();
                }
                buttonParams0.setCompoundDrawables(null, null, checkedDrawable, null);
                buttonParams1.setCompoundDrawables(null, null, null, null);
                buttonParams2.setCompoundDrawables(null, null, null, null);
                popupConnect.dismiss();
            }
        });

        buttonParams1.setCompoundDrawables(null, null, null, null);
        buttonParams1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableParams1 != null) {
                    runnableParams1.run();
                }
                buttonParams0.setCompoundDrawables(null, null, null, null);
                buttonParams1.setCompoundDrawables(null, null, checkedDrawable, null);
                buttonParams2.setCompoundDrawables(null, null, null, null);
                popupConnect.dismiss();
            }
        });

        buttonParams2.setCompoundDrawables(null, null, null, null);
        buttonParams2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableParams2 != null) {
                    runnableParams2.run();
                }
                buttonParams0.setCompoundDrawables(null, null, null, null);
                buttonParams1.setCompoundDrawables(null, null, null, null);
                buttonParams2.setCompoundDrawables(null, null, checkedDrawable, null);
                popupConnect.dismiss();
            }
        });

        // 0 marks A and 1 marks B; every other value, such as 2, 5 or -1, marks C.
        if (checkedIndex == 0) {
            buttonParams0.setCompoundDrawables(null, null, checkedDrawable, null);
        } else if (checkedIndex == 1) {
            buttonParams1.setCompoundDrawables(null, null, checkedDrawable, null);
        } else {
            buttonParams2.setCompoundDrawables(null, null, checkedDrawable, null);
        }
        final Handler handler = new Handler();
        // Shown below the anchor, shifted by the pixel margins.
        popupConnect.showAsDropDown(view, leftMargin, topMargin);

        if (autoHide) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Five-choice picker shown centred above the anchor, with buttons formatTypeA to formatTypeE;
     * same index mapping and tap flow as the barcode picker.
     */
    public static void showMessageTipFormatTypeButton(Context context, Runnable runnableParams0, Runnable runnableParams1, Runnable runnableParams2, Runnable runnableParams3, Runnable runnableParams4, View view
            , int leftMargin, int topMargin, boolean autoHide, int checkedIndex) {
        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.setting_time_format_type_tip, null);
        PopupWindow popupConnect = new PopupWindow(connectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupConnect.setTouchable(true);
        popupConnect.setOutsideTouchable(true);
        Drawable dr = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupConnect.setBackgroundDrawable(dr);

        // Shared check icon with bounds set so setCompoundDrawables can draw it.
        Drawable checkedDrawable = context.getResources().getDrawable(R.drawable.setting_params_tip_src_selected_icon);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());

        Button buttonParams0 = connectView.findViewById(R.id.formatTypeA);
        Button buttonParams1 = connectView.findViewById(R.id.formatTypeB);
        Button buttonParams2 = connectView.findViewById(R.id.formatTypeC);
        Button buttonParams3 = connectView.findViewById(R.id.formatTypeD);
        Button buttonParams4 = connectView.findViewById(R.id.formatTypeE);

        buttonParams0.setCompoundDrawables(null, null, null, null);
        buttonParams0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the other pickers: callback, then marks, then dismiss.
                if (runnableParams0 != null) {
                    runnableParams0.run();
                }
                buttonParams0.setCompoundDrawables(null, null, checkedDrawable, null);
                buttonParams1.setCompoundDrawables(null, null, null, null);
                buttonParams2.setCompoundDrawables(null, null, null, null);
                buttonParams3.setCompoundDrawables(null, null, null, null);
                buttonParams4.setCompoundDrawables(null, null, null, null);

                popupConnect.dismiss();
            }
        });

        buttonParams1.setCompoundDrawables(null, null, null, null);
        buttonParams1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableParams1 != null) {
                    runnableParams1.run();
                }
                buttonParams0.setCompoundDrawables(null, null, null, null);
                buttonParams1.setCompoundDrawables(null, null, checkedDrawable, null);
                buttonParams2.setCompoundDrawables(null, null, null, null);
                buttonParams3.setCompoundDrawables(null, null, null, null);
                buttonParams4.setCompoundDrawables(null, null, null, null);

                popupConnect.dismiss();
            }
        });

        buttonParams2.setCompoundDrawables(null, null, null, null);
        buttonParams2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableParams2 != null) {
                    runnableParams2.run();
                }
                buttonParams0.setCompoundDrawables(null, null, null, null);
                buttonParams1.setCompoundDrawables(null, null, null, null);
                buttonParams2.setCompoundDrawables(null, null, checkedDrawable, null);
                buttonParams3.setCompoundDrawables(null, null, null, null);
                buttonParams4.setCompoundDrawables(null, null, null, null);

                popupConnect.dismiss();
            }
        });

        buttonParams3.setCompoundDrawables(null, null, null, null);
        buttonParams3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableParams3 != null) {
                    runnableParams3.run();
                }
                buttonParams0.setCompoundDrawables(null, null, null, null);
                buttonParams1.setCompoundDrawables(null, null, null, null);
                buttonParams2.setCompoundDrawables(null, null, null, null);
                buttonParams3.setCompoundDrawables(null, null, checkedDrawable, null);
                buttonParams4.setCompoundDrawables(null, null, null, null);

                popupConnect.dismiss();
            }
        });

        buttonParams4.setCompoundDrawables(null, null, null, null);
        buttonParams4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnableParams4 != null) {
                    runnableParams4.run();
                }
                buttonParams0.setCompoundDrawables(null, null, null, null);
                buttonParams1.setCompoundDrawables(null, null, null, null);
                buttonParams2.setCompoundDrawables(null, null, null, null);
                buttonParams3.setCompoundDrawables(null, null, null, null);
                buttonParams4.setCompoundDrawables(null, null, checkedDrawable, null);

                popupConnect.dismiss();
            }
        });

        // 1 to 4 mark buttons B to E; 0 and any out-of-range value mark A.
        switch (checkedIndex) {
            case 1:
                buttonParams1.setCompoundDrawables(null, null, checkedDrawable, null);
                break;
            case 2:
                buttonParams2.setCompoundDrawables(null, null, checkedDrawable, null);
                break;
            case 3:
                buttonParams3.setCompoundDrawables(null, null, checkedDrawable, null);
                break;
            case 4:
                buttonParams4.setCompoundDrawables(null, null, checkedDrawable, null);
                break;
            default:
                buttonParams0.setCompoundDrawables(null, null, checkedDrawable, null);
                break;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Natural size of the filled content, used to centre the popup over the anchor and to set
        // its bottom at the anchor's top.
        connectView.measure(0, 0);
        int heightMeasure = connectView.getMeasuredHeight();
        int widthMeasure = connectView.getMeasuredWidth();
        // Placed above the anchor, centred on it, then shifted by leftMargin and topMargin.
        popupConnect.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - widthMeasure / 2 + leftMargin, location[1] - heightMeasure + topMargin);

        final Handler handler = new Handler();

        if (autoHide) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ends the Timer's thread after its one run.
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupConnect.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Lists stored templates in a 140dp-wide popup below the anchor. The popup closes on an item
     * pick, on the "more" row, on a touch on the popup body, or after 3000 ms when autoHide is
     * set.
     */
    public static void showMessageTipTemplateButton(Context context, TemplateListViewAdapter.TemplateItemListener listener, View view, Runnable moreTemplate
            , int leftMargin, int topMargin, boolean autoHide, SQLiteService.LanguageType languageType) {

        // The database query runs on the calling thread, before any view exists; the list it
        // returns feeds the adapter directly.
        SQLiteService sqLiteService = new SQLiteService(context);
        final List<M_Model> models = sqLiteService.getTemplatesDataByCustom(4, languageType);
        final int templateCount = models.size();
        // With no templates the method returns before inflating, so nothing is shown and no timer
        // starts; the caller gets no sign of this.
        if (templateCount <= 0) {
            return;
        }

        Activity appCompatActivity = (Activity) context;
        LayoutInflater layoutInflater = appCompatActivity.getLayoutInflater();
        View connectView = layoutInflater.inflate(R.layout.tip_template_high_freq, null);

        //设置 PopupWindow 的宽度，这里设置为 140dp
        int popupWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, context.getResources().getDisplayMetrics()));

        //设置 PopupWindow 并显示在指定位置
        PopupWindow popupTemplate = new PopupWindow(connectView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 140dp width is scaled by screen density and rounded, e.g. density 3.0 gives 420 px
        // and density 2.625 gives 367.5, which rounds to 368 px.
        popupTemplate.setTouchable(true);
        popupTemplate.setOutsideTouchable(true);
        Drawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) null);
        popupTemplate.setBackgroundDrawable(drawable);

        // The moreTemplate row runs its callback, if any, and then closes the popup.
        RelativeLayout relativeLayout = connectView.findViewById(R.id.moreTemplate);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreTemplate != null) {
                    moreTemplate.run();
                }
                popupTemplate.dismiss();
            }
        });

        // 创建一个列表视图
        ListView listView = connectView.findViewById(R.id.templateList);
        // 创建适配器用于将数据绑定到列表视图
        TemplateListViewAdapter adapter = new TemplateListViewAdapter(models, context, listener, TemplateListViewAdapter.ModelType.simple);
        // The adapter gets the caller's listener and the simple mode; item events go to that
        // listener, not to this method.
        listView.setAdapter(adapter);
        // Whenever the adapter fires this callback, the popup closes, so a pick from the list also
        // closes it.
        adapter.setTemplateSimpleItemClickListener(new TemplateListViewAdapter.TemplateSimpleItemClickListener() {
            @Override
            public void setOnClickItemListener() {
                popupTemplate.dismiss();
            }
        });

        final Handler handler = new Handler();
        // Touches that reach the content view itself, rather than being taken by a child such as
        // the list or the more row, close the popup.
        popupTemplate.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // performClick keeps click and accessibility handling tied to touches handled
                // here; the dismiss itself is posted, so it runs after this touch has finished
                // being dispatched.
                v.performClick();

                // 隐藏PopupWindow
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        popupTemplate.dismiss();
                    }
                });

                // Every event of a gesture (down, move, up) posts its own dismiss; after the
                // first, the rest find the popup closed.
                return true; // 消费该触摸事件
            }
        });
        // Shown below the anchor at the fixed pixel width, shifted by the margins.
        popupTemplate.showAsDropDown(view, leftMargin, topMargin);

        if (autoHide) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ends the Timer's thread once the 3000 ms close has been posted.
                    timer.cancel();
                    //发送队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupTemplate.dismiss();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Adds a full-size overlay over the title bar's parent layout, and after 3000 ms puts a
     * centred button on it; tapping the button runs runnableOK and removes the overlay.
     */
    public static void showGuideView(Context context, Runnable runnableOK) {
        Activity activity = (Activity) context;
        // The search covers the whole window; if the current layout has no titleBar view the
        // method returns and runnableOK never runs.
        View titleView = activity.getWindow().getDecorView().findViewById(R.id.titleBar);
        if (titleView == null) {
            return;
        }

        ViewParent viewParent = titleView.getParent();
        // Only a RelativeLayout parent gets the overlay; with any other parent type nothing is
        // added and runnableOK is never called.
        if (viewParent instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) viewParent;
            final LinearLayout linearLayout = new LinearLayout(context);
            // MATCH_PARENT on both axes fills the RelativeLayout; being added last puts the
            // overlay above its siblings.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setBackgroundResource(R.drawable.monlayer_icon_all);
            // Centres the button once it is added.
            linearLayout.setGravity(Gravity.CENTER);
            relativeLayout.addView(linearLayout);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Pixel size of the default display, used only to size the button.
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            final Button IKnown = new Button(context);
            // Width is 117/480 and height 44/640 of the screen, with integer division; on
            // 1080x1920 that gives 126360/480 = 263 px by 84480/640 = 132 px.
            IKnown.setLayoutParams(new ViewGroup.LayoutParams(screenWidth * 117 / 480, screenHeight * 44 / 640));
            IKnown.setBackgroundResource(R.drawable.monlayer_button_background);
            IKnown.setText(context.getString(R.string.knownBtn));
            IKnown.setTextColor(Color.rgb(255, 255, 255));
            // Text size is in sp, so it follows the user's font scale even though the button size
            // does not.
            IKnown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            IKnown.setGravity(Gravity.CENTER);
            // Zero padding keeps the 16sp text centred inside a button whose height comes from the
            // screen size.
            IKnown.setPadding(0, 0, 0, 0);

            IKnown.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // runnableOK runs before the overlay goes, so it still sees the overlay
                    // attached.
                    if (runnableOK != null) {
                        runnableOK.run();
                    }
                    // Removing the overlay removes the button with it, since the button is its
                    // only child.
                    relativeLayout.removeView(linearLayout);
                }
            });

            Handler handler = new Handler();
            // The button only appears 3000 ms after the overlay, so the overlay cannot be closed
            // through it before then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    linearLayout.addView(IKnown);
                }
            }, 3000);
        }
    }
}
