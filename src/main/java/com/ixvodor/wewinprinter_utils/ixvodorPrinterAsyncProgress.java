/*
 * Shows a modal progress dialog while a caller's Runnable runs on a background thread, and
 * dismisses the dialog when that Runnable ends or throws. Callers pick a button mode through one
 * of the public entry methods. Each entry method sets the static button flags and then calls
 * indeterminateInternal, which builds the view tree in createProgressRingDialog, shows the dialog
 * and starts both the worker thread and a 100 ms polling Timer. The static show* text fields are
 * shared state: the worker code can change them at any time, and on each tick the Timer has
 * DialogRefreshClass copy them into the views on the main thread. refreshProgressButton and
 * hiddenProgressButton reach the current dialog through the single static listener, and onDismiss
 * clears that listener again.
 */
package com.ixvodor.wewinprinter_utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步等待提示框
 */
public class ixvodorPrinterAsyncProgress {
    /**
     * Counter behind generateViewId; it starts at 1 and is shared by every dialog built in this
     * process.
     */
    private static AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Timer of the most recently shown dialog; onDismiss clears it only when it still refers to
     * that dialog's own timer.
     */
    private static Timer mTimer;

    /**
     * Texts that the polling refresh reads on the main thread; callers may reassign them while the
     * dialog is open, and the change shows up within about 100 ms. One set is shared by all
     * dialogs.
     */
    public static String showTitle = "";
    public static String showMessage = "";
    public static String showRemark = "";
    public static String showIntro = "";

    /**
     * Button mode flags. They are read while the dialog is built and again at click and refresh
     * time, so they always hold the values from the most recent entry call.
     */
    private static boolean showPauseButton;
    private static boolean showCancelButton;
    private static boolean showRestoreButton;

    /**
     * Link to the views of the dialog built last; it is null before any dialog exists and after
     * that dialog is dismissed.
     */
    private static IDialogRefreshListener mIDialogRefreshListener;

    /**
     * 提示框，不显示按钮
     */
    public static void progressRingNotButton(final Context context, String showTitle, String showMessage, String showRemark, String showIntro,
                                             final Runnable runnable, final Runnable completeRunnable, Runnable cancelRunnable,
                                             final Runnable pauseButtonRunnable, Runnable restoreButtonRunnable, boolean isCanBack) {
        try {
            // The flags must be set before indeterminateInternal, because createProgressRingDialog
            // reads them while it builds the buttons. With all three false, the button row stays
            // hidden.
            showPauseButton = false;
            showCancelButton = false;
            showRestoreButton = false;
            // isCanBack is passed through to setCancelable and setCanceledOnTouchOutside, so only
            // this entry point lets back or an outside tap cancel the dialog.
            indeterminateInternal(context, showTitle, showMessage, showRemark, showIntro, runnable, completeRunnable, cancelRunnable, pauseButtonRunnable, restoreButtonRunnable, isCanBack);
        } catch (Exception ex) {
            System.out.println("创建禁止关闭进度框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 提示框，所有按钮都可以显示
     */
    public static void progressRingShowAllButton(final Context context, String showTitle, String showMessage, String showRemark, String showIntro,
                                                 final Runnable runnable, final Runnable completeRunnalbe,
                                                 Runnable cancelRunnable, final Runnable pauseButtonRunnable, Runnable restoreButtonRunnable) {
        try {
            // With the pause flag on, the dialog first shows only Pause; tapping it swaps in the
            // Cancel and Continue row.
            showPauseButton = true;
            showCancelButton = true;
            showRestoreButton = true;
            indeterminateInternal(context, showTitle, showMessage, showRemark, showIntro, runnable, completeRunnalbe, cancelRunnable, pauseButtonRunnable, restoreButtonRunnable, false);
        } catch (Exception ex) {
            System.out.println("创建可以关闭进度框异常，原因：" + ex.getMessage());
        }
    }

    public static void progressRingShowCancelButton(final Context context, String showTitle, String showMessage, String showRemark, String showIntro,
                                                    final Runnable runnable, final Runnable completeRunnalbe,
                                                    Runnable cancelRunnable) {
        try {
            showPauseButton = false;
            showCancelButton = true;
            showRestoreButton = false;
            // The pause and restore runnables are null here, but their buttons stay hidden because
            // both flags are false.
            indeterminateInternal(context, showTitle, showMessage, showRemark, showIntro, runnable, completeRunnalbe, cancelRunnable, null, null, false);
        } catch (Exception ex) {
            System.out.println("创建可以关闭进度框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 切换成其他状态
     */
    public static void refreshProgressButton(boolean showOtherButton) {
        // No-op when no dialog has been built yet or the last one was already dismissed.
        if (mIDialogRefreshListener == null) return;
        mIDialogRefreshListener.onRefreshProgressButton(showOtherButton);
    }

    /**
     * 隐藏按钮区域
     */
    public static void hiddenProgressButton() {
        // Same null guard as refreshProgressButton; the listener posts the hide to the main
        // thread.
        if (mIDialogRefreshListener == null) return;
        mIDialogRefreshListener.onHiddenProgressButton();
    }

    private static void indeterminateInternal(final Context context, final String showTitle, String showMessage, String showRemark, String showIntro,
                                              final Runnable runnable, final Runnable completeRunnable, Runnable cancelRunnable, final Runnable pauseButtonRunnable, Runnable restoreButtonRunnable
            , boolean isCanBack) {
        // Returns without showing anything when the context is null, is not an Activity, or is
        // finishing or destroyed, so the Activity cast during dialog creation only ever sees a
        // live Activity.
        if (isDestroyed(context)) return;
        // Main-thread handler used both for dismissal and for every view update the listener
        // makes.
        final Handler handler = new Handler(Looper.getMainLooper());
        ixvodorPrinterAsyncProgress.showTitle = showTitle;
        ixvodorPrinterAsyncProgress.showMessage = showMessage;
        ixvodorPrinterAsyncProgress.showRemark = showRemark;
        ixvodorPrinterAsyncProgress.showIntro = showIntro;
        // Builds the views and, as a side effect, replaces mIDialogRefreshListener with this
        // dialog's listener; the listener is captured on the next line for that reason.
        final Dialog dialog = createProgressRingDialog(context, handler, showTitle, showMessage, showRemark, showIntro, pauseButtonRunnable, restoreButtonRunnable);
        // Captured so that onDismiss clears the global listener only if it still belongs to this
        // dialog, leaving a newer dialog's listener in place.
        final IDialogRefreshListener listener = mIDialogRefreshListener;
        final Timer timer = new Timer();
        dialog.setCancelable(isCanBack);
        dialog.setCanceledOnTouchOutside(isCanBack);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the polling for this dialog whether it closed by dismissal, cancel or back
                // press.
                timer.cancel();
                if (mTimer == timer) {
                    mTimer = null;
                }
                if (mIDialogRefreshListener == listener) {
                    mIDialogRefreshListener = null;
                }
                // Runs on the main thread after every dismissal. After a cancel it therefore runs
                // after cancelRunnable, because Dialog.cancel notifies the cancel listener and
                // then dismisses.
                if (completeRunnable != null)
                    completeRunnable.run();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelRunnable != null) {
                    cancelRunnable.run();
                }
            }
        });
        dialog.show();

        // The listener was set during dialog creation, so the posted hide collapses the button row
        // and the title divider until refreshProgressButton is called.
        hiddenProgressButton();

        mTimer = timer;
        // After a 100 ms delay and then every 100 ms, the timer thread asks the listener to post a
        // text refresh; each tick on a dialog that is no longer showing does nothing.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!dialog.isShowing()) return;
                if (mIDialogRefreshListener != null)
                    mIDialogRefreshListener.onRefreshProgressMessage();
            }
        }, 100, 100);

        // Dismissal is posted to the main-thread handler, whether the runnable ends or throws. The
        // check skips it when the user has already cancelled or the owner Activity is gone.
        final Runnable dismissRunnable = new Runnable() {
            public void run() {
                try {
                    // If the dismissal gets posted twice, for example when something fails after
                    // the first post, the second run finds isShowing false and does nothing.
                    if (dialog.isShowing() && !isDestroyed(dialog.getOwnerActivity())) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                try {
                    // Gives the worker thread its own Looper so the runnable can create Handlers
                    // on it.
                    Looper.prepare();
                    if (runnable != null) {
                        runnable.run();
                    }
                    // The dismissal is posted before the quit message, so the main thread closes
                    // the dialog even while this thread is still draining its queue.
                    handler.post(dismissRunnable);
                    final Looper looper = Looper.myLooper();
                    // The quit is queued behind any messages the runnable posted without delay, so
                    // Looper.loop processes those first and then returns, and the thread ends.
                    new Handler(looper).post(new Runnable() {
                        public void run() {
                            looper.quit();
                        }
                    });
                    Looper.loop();
                } catch (Exception ex) {
                    // If the runnable throws, control jumps here before the dismiss is posted, so
                    // the dismissal is posted here instead.
                    System.out.println("进度框异步执行线程异常，原因：" + ex.getMessage());
                    // Posting here covers failures in the runnable; the existing isShowing check
                    // keeps a duplicate dismissal harmless.
                    handler.post(dismissRunnable);
                }
            }
        }.start();
    }

    /**
     * 提示框
     */
    private static Dialog createProgressRingDialog(final Context context, final Handler handler, String showTitle, String showMessage, String showRemark, String showIntro, final Runnable pauseButtonRunnable, final Runnable restoreButtonRunnable) {
        // Builds the dialog tree, from top to bottom: title, divider, message row (message plus
        // remark), intro, divider, and a button area that holds either the Cancel/Continue row or
        // the Pause button.
        int titleTextColor = Color.parseColor("#333333");
        int messageTextColor = Color.parseColor("#333333");
        int dividerColor = Color.parseColor("#dddddc");
        int firstMargin = 15;
        int normalTextSize = 16, largeTextSize = 18, maxLineCount = 2;

        // The second argument is passed to Dialog as its theme resource id.
        final Dialog dialog = new Dialog(context, 3);
        // Records the Activity so that the dismiss step can check whether it has been destroyed;
        // isDestroyed has already confirmed that the context is an Activity.
        dialog.setOwnerActivity((Activity) context);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = getScreenWidth(context);
        float percentage = 0.65f;
        // Takes 65 % of the screen width; for example, 1080 px gives round(702.0) = 702. If no
        // WindowManager was available, width is 0 and the dialog wraps its content instead.
        lp.width = width > 0 ? Math.round(width * percentage) : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        // requestFeature has to run before setContentView, which happens at the end of this
        // method.
        dialogWindow.requestFeature(android.view.Window.FEATURE_NO_TITLE);

        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Loads the rounded background from the classpath. If the resource is missing, the root
        // keeps no background; the stream is closed once the drawable has been decoded.
        InputStream stream = ixvodorPrinterAsyncProgress.class.getResourceAsStream("/com/ixvodor/wewinprinter_resource/dialog_alert_background.png");
        if (stream != null) {
            Drawable drawable = Drawable.createFromStream(stream, null);
            rootLayout.setBackgroundDrawable(drawable);
            try {
                stream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(5, 5, 5, 5);
        rootLayout.setLayoutParams(rootLayoutParams);

        LinearLayout bodyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyLayoutParams.setMargins(0, firstMargin, 5, 0);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(bodyLayout);
        // title
        TextView titleTextView = new TextView(context);
        LinearLayout.LayoutParams titleTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextViewLayoutParams.gravity = Gravity.CENTER;
        titleTextViewLayoutParams.setMargins(0, 10, 0, 35);
        titleTextView.setLayoutParams(titleTextViewLayoutParams);
        titleTextView.setTextColor(titleTextColor);
        titleTextView.setTextSize(17);
        titleTextView.setGravity(Gravity.CENTER);
        bodyLayout.addView(titleTextView);
        // An empty or null title leaves the TextView blank; the polling refresh can fill it in
        // later.
        if (showTitle != null && !showTitle.isEmpty()) {
            titleTextView.setText(showTitle);
        }
        // line
        View lineTitleEndView = new View(context);
        lineTitleEndView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        lineTitleEndView.setBackgroundColor(dividerColor);
        bodyLayout.addView(lineTitleEndView);
        // 提示内容
        LinearLayout messageLayout = new LinearLayout(context);
        LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float percent = 0.1f;
        // Top margin is 10 % of the screen width, for example round(108.0) = 108 for 1080 px.
        messageLayoutParams.setMargins(15, Math.round(width * percent), 15, 0);
        messageLayout.setLayoutParams(messageLayoutParams);
        messageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        messageLayout.setOrientation(LinearLayout.HORIZONTAL);
        bodyLayout.addView(messageLayout);

        float messageWidth = 0;
        float remarkWidth = 0;
        // Space available to message and remark side by side; for 1080 px this is 702 - 15 - 15 =
        // 672. When lp.width is WRAP_CONTENT (-2) the result is -32, so any non-empty text stacks.
        float msgRemarkWidth = lp.width - messageLayoutParams.leftMargin - messageLayoutParams.rightMargin;
        // content
        final TextView contentView = new TextView(context);
        LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentViewLayoutParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(contentViewLayoutParams);
        contentView.setTextColor(messageTextColor);
        contentView.setTextSize(normalTextSize);
        // IDs are set from the counter because these views are built in code without XML ids.
        contentView.setId(generateViewId());
        contentView.setGravity(Gravity.CENTER);
        if (showMessage != null && !showMessage.isEmpty()) {
            // Pixel width of the text on one line, used below to choose between side-by-side and
            // stacked layout.
            messageWidth = contentView.getPaint().measureText(showMessage);
            contentView.setText(showMessage);
        } else {
            contentView.setVisibility(View.GONE);
        }
        messageLayout.addView(contentView);
        // remark
        final TextView remarkView = new TextView(context);
        remarkView.setTextColor(Color.parseColor("#999999"));
        remarkView.setTextSize(normalTextSize - 2);
        remarkView.setGravity(Gravity.CENTER);
        remarkView.setId(generateViewId());
        LinearLayout.LayoutParams remarkLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showRemark != null && !showRemark.isEmpty()) {
            remarkWidth = remarkView.getPaint().measureText(showRemark);
            remarkView.setText(showRemark);
        } else {
            remarkView.setVisibility(View.GONE);
        }
        // With 672 px available, a 400 px message and a 200 px remark total 600 and sit side by
        // side, with the remark 20 px to the right. At 500 + 200 = 700 the row turns vertical and
        // the remark is padded 20 px from the top.
        if (messageWidth + remarkWidth <= msgRemarkWidth) {
            messageLayout.setOrientation(LinearLayout.HORIZONTAL);
            remarkView.setPadding(20, 0, 0, 0);
        } else {
            messageLayout.setOrientation(LinearLayout.VERTICAL);
            remarkView.setPadding(0, 20, 0, 0);
        }
        remarkView.setLayoutParams(remarkLayoutParams);
        messageLayout.addView(remarkView);
        // introduce
        final TextView introView = new TextView(context);
        RelativeLayout.LayoutParams introLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The intro uses the message row's side margins and carries the bottom gap of 10 % of the
        // screen width itself.
        introLayoutParams.setMargins(messageLayoutParams.leftMargin, 0, messageLayoutParams.rightMargin, Math.round(width * percent));
        introView.setLayoutParams(introLayoutParams);
        introView.setPadding(0, 20, 0, 0);
        introView.setTextColor(messageTextColor);
        introView.setTextSize(normalTextSize - 2);
        introView.setGravity(Gravity.CENTER);
        if (showIntro != null && !showIntro.isEmpty()) {
            introView.setText(showIntro);
            // With an intro shown, the message row needs no bottom margin because the intro view
            // supplies the gap; without one, the row takes that gap itself.
            messageLayoutParams.bottomMargin = 0;
        } else {
            introView.setVisibility(View.GONE);
            messageLayoutParams.bottomMargin = Math.round(width * percent);
        }
        messageLayout.setLayoutParams(messageLayoutParams);
        bodyLayout.addView(introView);
        // line
        View lineMessageEndView = new View(context);
        lineMessageEndView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        lineMessageEndView.setBackgroundColor(dividerColor);
        bodyLayout.addView(lineMessageEndView);
        // buttons
        RelativeLayout buttonLayout = new RelativeLayout(context);
        float widthPercent = 0.13f;
        // Fixed height for the button area when no buttons are shown, 13 % of the screen width
        // (about 140 px for 1080 px).
        final int buttonLayoutHeight = Math.round(width * widthPercent);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.gravity = Gravity.CENTER;
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setGravity(Gravity.CENTER);
        rootLayout.addView(buttonLayout);

        final LinearLayout hiddenLayout = new LinearLayout(context);
        final Button button_cancel = new Button(context);
        final Button button_restore = new Button(context);
        final Button button_pause = new Button(context);
        // Pause mode starts with only Pause visible. Otherwise Pause is hidden and the
        // Cancel/Continue row is visible only if at least one of those two buttons is enabled.
        if (showPauseButton) {
            hiddenLayout.setVisibility(View.GONE);
        } else {
            button_pause.setVisibility(View.GONE);

            if (showCancelButton || showRestoreButton) {
                hiddenLayout.setVisibility(View.VISIBLE);
            } else {
                hiddenLayout.setVisibility(View.GONE);
            }
        }
        if (!showCancelButton)
            button_cancel.setVisibility(View.GONE);
        if (!showRestoreButton) {
            button_restore.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams_cancel_restore = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_cancel_restore.addRule(RelativeLayout.CENTER_IN_PARENT);
        hiddenLayout.setLayoutParams(layoutParams_cancel_restore);
        hiddenLayout.setGravity(Gravity.CENTER);
        hiddenLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.addView(hiddenLayout);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cancel and Continue share this params object, so with weight 1 each takes half of the
        // row on either side of the 1 px divider.
        layoutParams.weight = 1.0f;
        layoutParams.setMargins(0, 5, 0, 5);

        button_cancel.setLayoutParams(layoutParams);
        button_cancel.setBackgroundColor(Color.TRANSPARENT);
        button_cancel.setMaxLines(maxLineCount);
        // Button labels are looked up by their Chinese key in the language helper's string map.
        button_cancel.setText(ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("取消"));
        button_cancel.setTextColor(Color.parseColor("#999999"));
        button_cancel.setTextSize(largeTextSize);
        button_cancel.setGravity(Gravity.CENTER);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself before cancel() so it cannot be tapped twice; cancel()
                // then runs cancelRunnable and afterwards the dismiss path with completeRunnable.
                button_cancel.setClickable(false);
                button_cancel.setVisibility(View.GONE);
                button_cancel.setClickable(true);
                dialog.cancel();
            }
        });
        hiddenLayout.addView(button_cancel);

        View lineButtonEndView = new View(context);
        lineButtonEndView.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        lineButtonEndView.setBackgroundColor(dividerColor);
        hiddenLayout.addView(lineButtonEndView);

        button_restore.setLayoutParams(layoutParams);
        button_restore.setBackgroundColor(Color.TRANSPARENT);
        button_restore.setMaxLines(maxLineCount);
        button_restore.setText(ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("继续"));
        button_restore.setTextColor(Color.parseColor("#007aff"));
        button_restore.setTextSize(largeTextSize);
        button_restore.setGravity(Gravity.CENTER);
        button_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_restore.setClickable(false);
                // The caller's restore action runs on the main thread before the row swaps back to
                // Pause, and only in pause mode.
                restoreButtonRunnable.run();
                hiddenLayout.setVisibility(View.GONE);
                button_restore.setClickable(true);
                if (showPauseButton) {
                    button_pause.setVisibility(View.VISIBLE);
                }
            }
        });
        hiddenLayout.addView(button_restore);

        RelativeLayout.LayoutParams layoutParams_pause = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_pause.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams_pause.setMargins(0, 5, 0, 5);

        button_pause.setLayoutParams(layoutParams_pause);
        button_pause.setBackgroundColor(Color.TRANSPARENT);
        button_pause.setMaxLines(maxLineCount);
        button_pause.setText(ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("暂停"));
        button_pause.setTextColor(Color.parseColor("#007aff"));
        button_pause.setTextSize(largeTextSize);
        button_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_pause.setClickable(false);
                // After the pause action, Pause is replaced by the Cancel/Continue row, provided
                // one of those buttons is enabled.
                pauseButtonRunnable.run();
                button_pause.setVisibility(View.GONE);
                button_pause.setClickable(true);
                if (showCancelButton || showRestoreButton) {
                    hiddenLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        buttonLayout.addView(button_pause);

        dialog.setContentView(rootLayout);
        // Passes every view that later refreshes need; this replaces any listener from an earlier
        // dialog.
        mIDialogRefreshListener = new DialogRefreshClass(context, handler, hiddenLayout, button_pause, buttonLayout, lineTitleEndView, buttonLayoutHeight, titleTextView, contentView, messageLayout, remarkView, introView);
        return dialog;
    }

    private static int getScreenWidth(final Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) return 0;
        Display display = manager.getDefaultDisplay();
        // Width in pixels of the default display; 0 is returned when no WindowManager is
        // available, and callers fall back to wrapping content.
        return display.getWidth();
    }

    /**
     * activity run over
     */
    private static boolean isDestroyed(Context context) {
        // Treats null, non-Activity contexts (the failed cast leaves activity null) and finishing
        // or destroyed Activities alike as gone.
        if (context == null) return true;
        Activity activity = null;
        try {
            activity = (Activity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity == null) return true;

        return activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * Generate a value suitable for use in setId(int).
     *
     * @return a generated ID value.
     */
    private static int generateViewId() {
        // Lock-free loop: it reads the counter, computes the next value and retries if another
        // thread changed the counter in the meantime.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            // Wraps around after 0x00FFFFFF, so IDs stay between 1 and 0x00FFFFFF and never use
            // the top byte that app resource IDs carry; a call that sees 0x00FFFFFF returns it and
            // resets the counter to 1.
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Calls from static code into the views of the current dialog; each implementation posts its
     * work to the main thread.
     */
    private interface IDialogRefreshListener {
        /**
         * 改变button
         */
        void onRefreshProgressButton(boolean showOtherButton);

        /**
         * 长时间时刷新本方法
         */
        void onRefreshProgressMessage();

        /**
         * 隐藏所有按钮和分割线
         */
        void onHiddenProgressButton();
    }

    /**
     * 动态刷新进度框
     */
    static class DialogRefreshClass implements IDialogRefreshListener {
        /**
         * Holds references to the views of one dialog so that static calls from other threads can
         * update them through the main-thread handler.
         */
        private Context mContext;
        private LinearLayout hiddenLayout;
        private Button pauseButton;
        private RelativeLayout buttonLayout;
        private View lineTitleEndView;
        private Handler mHandler;
        private int buttonLayoutHeight;

        private TextView titleView, contentView, remarkView, introView;
        private LinearLayout contentLayout;

        public DialogRefreshClass(Context context, Handler handler, LinearLayout layout, Button button, RelativeLayout buttonLayout, View lineTitleEndView, int buttonLayoutHeight
                , TextView titleView, TextView contentView, LinearLayout contentLayout, TextView remarkView, TextView introView) {
            mContext = context;
            mHandler = handler;
            hiddenLayout = layout;
            pauseButton = button;
            this.buttonLayout = buttonLayout;
            this.lineTitleEndView = lineTitleEndView;
            this.buttonLayoutHeight = buttonLayoutHeight;

            this.titleView = titleView;
            this.contentView = contentView;
            this.contentLayout = contentLayout;
            this.remarkView = remarkView;
            this.introView = introView;
        }

        @Override
        public void onHiddenProgressButton() {
            if (mHandler == null) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hiddenLayout.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.GONE);
                    lineTitleEndView.setVisibility(View.GONE);
                    // Keeps the empty button area at its fixed height so the dialog does not
                    // collapse when all buttons are hidden.
                    buttonLayout.getLayoutParams().height = buttonLayoutHeight;
                }
            });
        }

        @Override
        public void onRefreshProgressButton(final boolean show) {
            if (mHandler == null) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pauseButton == null || hiddenLayout == null || lineTitleEndView == null) {
                        return;
                    }
                    // Shows the title divider again, which onHiddenProgressButton had hidden.
                    lineTitleEndView.setVisibility(View.VISIBLE);
                    int layouParamsHeight;
                    // 暂停（显示的时候）
                    if (show) {
                        pauseButton.setVisibility(View.GONE);

                        if (showCancelButton || showRestoreButton) {
                            hiddenLayout.setVisibility(View.VISIBLE);
                            layouParamsHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            layouParamsHeight = buttonLayoutHeight;
                        }
                    } else {
                        if (showPauseButton) {
                            pauseButton.setVisibility(View.VISIBLE);
                            hiddenLayout.setVisibility(View.GONE);
                            layouParamsHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            layouParamsHeight = buttonLayoutHeight;
                        }
                    }
                    // The height is written straight into the existing params, so WRAP_CONTENT is
                    // used whenever a row of buttons is visible.
                    buttonLayout.getLayoutParams().height = layouParamsHeight;
                }
            });
        }

        @Override
        public void onRefreshProgressMessage() {
            if (mHandler == null) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the outer static show* fields, so this picks up whatever the caller
                    // last assigned. Views are only rewritten when their text differs, which keeps
                    // the 100 ms polling cheap.
                    try {
                        if (titleView != null) {
                            String text = titleView.getText().toString();
                            if (!showTitle.equals(text)) {
                                titleView.setText(showTitle);
                            }
                        }

                        if (contentView != null) {
                            String text = contentView.getText().toString();
                            if (!showMessage.equals(text)) {
                                contentView.setText(showMessage);

                                if (showMessage.isEmpty()) {
                                    contentView.setVisibility(View.GONE);
                                } else {
                                    contentView.setVisibility(View.VISIBLE);

                                    LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                                    // Uses the laid-out width of the message row minus its side
                                    // margins; text wider than that is aligned to the start so
                                    // that wrapped lines read naturally.
                                    float msgRemarkWidth = contentLayout.getMeasuredWidth() - messageLayoutParams.leftMargin - messageLayoutParams.rightMargin;
                                    float messageWidth = contentView.getPaint().measureText(showMessage);
                                    if (messageWidth <= msgRemarkWidth) {
                                        contentView.setGravity(Gravity.CENTER);
                                    } else {
                                        contentView.setGravity(Gravity.START);
                                    }
                                }
                            }
                        }

                        if (remarkView != null) {
                            String text = remarkView.getText().toString();
                            // A changed remark repeats the layout choice made at build time,
                            // comparing message plus remark width against the row's measured
                            // width.
                            if (!text.equals(showRemark)) {
                                remarkView.setText(showRemark);
                                float messageWidth = 0;
                                float remarkWidth = 0;
                                if (showMessage != null && !showMessage.isEmpty()) {
                                    messageWidth = contentView.getPaint().measureText(showMessage);
                                }
                                if (showRemark != null && !showRemark.isEmpty()) {
                                    remarkView.setVisibility(View.VISIBLE);
                                    remarkWidth = remarkView.getPaint().measureText(showRemark);
                                } else {
                                    remarkView.setVisibility(View.GONE);
                                }
                                LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                                float msgRemarkWidth = contentLayout.getMeasuredWidth() - messageLayoutParams.leftMargin - messageLayoutParams.rightMargin;
                                if (messageWidth + remarkWidth <= msgRemarkWidth) {
                                    contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    remarkView.setPadding(20, 0, 0, 0);
                                } else {
                                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                                    remarkView.setPadding(0, 20, 0, 0);
                                }
                            }
                        }

                        if (introView != null) {
                            String text = introView.getText().toString();
                            if (!text.equals(showIntro)) {
                                introView.setText(showIntro);

                                LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                                // An empty intro gives the message row back a bottom gap of 10 %
                                // of the current screen width; a shown intro sets that margin to 0
                                // because the intro carries the gap.
                                if (showIntro == null || showIntro.isEmpty()) {
                                    introView.setVisibility(View.GONE);
                                    float percent = 0.1f;
                                    messageLayoutParams.bottomMargin = Math.round(getScreenWidth(mContext) * percent);
                                } else {
                                    introView.setVisibility(View.VISIBLE);
                                    float msgRemarkWidth = contentLayout.getMeasuredWidth() - messageLayoutParams.leftMargin - messageLayoutParams.rightMargin;
                                    float introWidth = introView.getPaint().measureText(showIntro);
                                    if (introWidth <= msgRemarkWidth) {
                                        introView.setGravity(Gravity.CENTER);
                                    } else {
                                        introView.setGravity(Gravity.START);
                                    }
                                    messageLayoutParams.bottomMargin = 0;
                                }
                                contentLayout.setLayoutParams(messageLayoutParams);
                            }
                        }

                    } catch (Exception ex) {
                        // Any failure during a refresh tick is printed and dropped, so the next
                        // tick tries again.
                        System.out.println("显示进度框信息异常，原因：" + ex.getMessage());
                    }
                }
            });

        }
    }

}
