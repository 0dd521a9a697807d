/*
 * Shows a modal progress dialog, either a spinner ring or a bar with a counter, while a Runnable
 * runs on a new worker thread, and closes the dialog when that Runnable returns. The public entry
 * points only pick the cancel behaviour and catch exceptions. progressRing and progressBar build
 * the dialog through createProgressRingDialog or createProgressBarDialog, attach a dismiss
 * listener, show it and then start the worker. State is shared through static fields: the last
 * dialog created, the isRunning flag that cancel buttons poll for up to 3 seconds, and the
 * progressBar_* fields that the work writes and a polling thread reads every 50 ms.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * All state here is static, so only one progress dialog is tracked at a time; opening a second one
 * replaces the stored dialog and shares isRunning and the progressBar_* values with the first.
 */
public class AsyncProgress {
    /**
     * 是否正在执行耗时操作
     */
    private static boolean isRunning = false;

    /**
     * 模式对话框
     */
    private static Dialog dialog;

    /**
     * 判断是否有模式对话框显示
     *
     * @return true : 对话框正在显示
     */
    public static boolean isShowingMessageBox() {
        // Before any dialog has been created the stored reference is null, so the answer is false.
        // Afterwards it reflects the most recent dialog only.
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * 显示不可取消的进度环对话框，workRunnable在工作线程执行，如果需要在UI线程上面执行代码，使用handler
     */
    public static void progressRingNotCancel(final Context context,
                                             final Handler handler, final String strText, final Runnable workRunnable,
                                             final Runnable dialogDismissRunnable) {
        // Any exception from building or showing the dialog is caught here and printed together
        // with its message, so the caller gets no signal that the dialog did not appear.
        try {
            // With isCancelable false and no button, neither the back key nor an outside touch
            // closes the dialog; only the worker finishing dismisses it.
            progressRing(context, handler, strText, workRunnable,
                    dialogDismissRunnable, null, false, false);
        } catch (Exception e) {
            System.out.println("\u8c03\u7528\u7981\u6b62\u53d6\u6d88\u8fdb\u5ea6\u6846\u5f02\u5e38\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 允许用户取消
     *
     * @param context
     * @param handler
     * @param strText
     * @param workRunnable
     * @param dialogDismissRunnable
     * @param cancelRunnable
     */
    public static void progressRingCanCancel(final Context context,
                                             final Handler handler, final String strText, final Runnable workRunnable,
                                             final Runnable dialogDismissRunnable, final Runnable cancelRunnable) {
        try {
            // The back key and an outside touch cancel the dialog here, but cancelRunnable is only
            // consulted by the cancel button, which this variant hides, so it is not run on those
            // cancels.
            progressRing(context, handler, strText, workRunnable,
                    dialogDismissRunnable, cancelRunnable, true, false);
        } catch (Exception e) {
            System.out.println("\u8c03\u7528\u53ef\u53d6\u6d88\u8fdb\u5ea6\u6846\u5f02\u5e38\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }


    /**
     * 允许用户取消,带有取消按钮
     *
     * @param context
     * @param handler
     * @param strText
     * @param workRunnable
     * @param dialogDismissRunnable
     * @param cancelRunnable
     */
    public static void progressRingCanCancelByButton(final Context context,
                                                     final Handler handler, final String strText, final Runnable workRunnable,
                                                     final Runnable dialogDismissRunnable, final Runnable cancelRunnable) {
        try {
            // The cancel button is shown while the back key and outside touches stay disabled, so
            // the button is the only way for the user to close the dialog early.
            progressRing(context, handler, strText, workRunnable,
                    dialogDismissRunnable, cancelRunnable, false, true);
        } catch (Exception e) {
            System.out.println("\u8c03\u7528\u5e26\u53d6\u6d88\u6309\u94ae\u8fdb\u5ea6\u6846\u5f02\u5e38\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 显示一个进度环对话框
     *
     * @param context               上下文环境
     * @param handler               消息队列，发送消息到ui线程
     * @param strText               提示字符串内容
     * @param workRunnable          工作线程，执行耗时任务
     * @param dialogDismissRunnable 对话框取消时执行的任务
     * @param isCancelable          是否可以通过后退键或点击外部取消
     * @param isCancelByButton      是否显示取消按钮
     */
    private static void progressRing(final Context context,
                                     final Handler handler, final String strText, final Runnable workRunnable,
                                     final Runnable dialogDismissRunnable, final Runnable cancelRunnable, boolean isCancelable, boolean isCancelByButton) {
        // 实例化一个dialog，显示进度
        final Dialog dialog = createProgressRingDialog(context, strText, isCancelByButton, cancelRunnable);
        // 按后退键是否取消
        dialog.setCancelable(isCancelable);

        // 点击外部是否取消
        dialog.setCanceledOnTouchOutside(isCancelable);
        // 当dialog消失的时候的处理
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // This listener fires both when the worker dismisses the dialog and when the dialog is
            // cancelled, because Dialog.cancel ends in a dismiss, so dialogDismissRunnable runs
            // once in either case.
            public void onDismiss(DialogInterface dialog) {// 执行完毕
                if (dialogDismissRunnable != null) {
                    dialogDismissRunnable.run();
                }
            }
        });
        // 显示窗口
        dialog.show();

        // The dialog is shown before this thread starts, so it is already visible when the work
        // begins.
        final Thread workThread = new Thread() {
            public void run() {
                // Gives the worker thread its own message queue, so the work, or code it calls,
                // can create a Handler bound to this thread.
                Looper.prepare();
                // 工作线程设置为运行中
                isRunning = true;
                // 执行比较耗时的操作
                if (workRunnable != null) {
                    workRunnable.run();
                }
                // Cleared before the dismiss so that a cancel-button waiter polling isRunning
                // stops waiting as soon as the work has returned.
                isRunning = false;
                // ui事件在非ui线程中执行
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Keeps the thread handling messages already posted to its queue. It returns when
                // the quit message posted here is reached.
                new Handler(Looper.myLooper()).post(new Runnable() {
                    public void run() {
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            }
        };

        workThread.start();
    }


    /**
     * @param context          上下文
     * @param strText          显示的文本内容
     * @param isCancelByButton 是否显示取消按钮
     * @return 创建的对话框
     */
    private static Dialog createProgressRingDialog(Context context,
                                                   String strText, boolean isCancelByButton, final Runnable cancelRunnable) {
        // 实例化对话框指定主题
        final Dialog dialog = new Dialog(context, R.style.dialog_progress);
        // Stores the new dialog in the static field that isShowingMessageBox reads; each new
        // dialog overwrites the previous reference.
        AsyncProgress.dialog = dialog;
        // 设置dialog布局
        dialog.setContentView(R.layout.dialog_progress_ring);

        // 控制对话框的尺寸
        int screenWidth = getScreenWidth(context);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // getScreenWidth returns 0 when no WindowManager is available; the theme's width is
            // then kept. For a 1080 px wide screen the width becomes 432.
            if (screenWidth > 0) {
                layoutParams.width = (int) (screenWidth * 0.4f);
            }
        }

        // 提示语
        final TextView textView = (TextView) dialog.findViewById(R.id.tvLoad);
        // An empty or null text uses the default string resource and skips the width adjustment
        // below.
        if (strText == null || strText.length() == 0) {
            textView.setText(R.string.loadingstr);
        } else {
            textView.setText(strText);
            if (window != null) {
                Paint paint = textView.getPaint();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // 如果字符串超出默认宽度，那么宽度设置为字符串宽度的1.5倍
                int dTextWidth = (int) paint.measureText(strText);
                // Widens the dialog to 1.5 times the measured text, then caps it at 60% of the
                // screen. On a 1080 px screen, a 500 px text against a 432 px width gives 750,
                // which is capped to 648, and the wrapped lines are centred.
                if (dTextWidth > layoutParams.width) {
                    layoutParams.width = dTextWidth + dTextWidth / 2;
                }
                // 超出60%大小，设置为60%，换行显示居中
                if (layoutParams.width > (int) (screenWidth * 0.6f)) {
                    layoutParams.width = (int) (screenWidth * 0.6f);
                    textView.setGravity(Gravity.CENTER);
                }
            }
        }
        // 取消按钮的处理
        final Button bCancel = (Button) dialog.findViewById(R.id.cancel_btn);
        // The button path runs cancelRunnable, if there is one, and then waits for the work before
        // closing the dialog.
        if (isCancelByButton) {
            bCancel.setVisibility(View.VISIBLE);
            bCancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    // Without a cancelRunnable the dialog is cancelled at once. This runs the
                    // dismiss listener, but the worker thread itself is not stopped here.
                    if (cancelRunnable == null) {
                        textView.setText(R.string.cancelingString);
                        bCancel.setClickable(false);
                        dialog.cancel();
                    } else {
                        // The label changes and the button stops taking clicks, so a second click
                        // cannot run cancelRunnable again. cancelRunnable itself runs on the
                        // thread that delivers the click.
                        textView.setText(R.string.cancelingString);
                        bCancel.setClickable(false);
                        // 先执行退出的消息
                        cancelRunnable.run();
                        // 线程不结束前一直显示等待取消
                        // 如果线程在3秒内还没有执行完毕，那么强制取消对话框

                        new Thread(new Runnable() {
                            // The waiter checks isRunning every 50 ms. It leaves the loop when the
                            // worker clears the flag, or once more than 3000 ms have passed, and
                            // then cancels the dialog either way.
                            @Override
                            public void run() {
                                Date date = new Date();
                                while (isRunning) {
                                    Date newDate = new Date();
                                    // 如果等待时间超过3秒
                                    if ((newDate.getTime() - date.getTime()) > 3000) {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                dialog.cancel();
                            }
                        }).start();
                    }
                }
            });
        } else {
            bCancel.setVisibility(View.GONE);
        }
        return dialog;
    }

    // ////////////////////////////////进度条显示////////////////////////////////////////

    /**
     * 显示带取消按钮的进度条对话框
     *
     * @param context
     * @param handler
     * @param title
     * @param strText
     * @param workRunnable
     * @param dialogDismissRunnable
     * @param cancelRunnable
     */
    public static void progressBarCanCancelByButton(final Context context,
                                                    final Handler handler, final String title, final String strText,
                                                    final Runnable workRunnable, final Runnable dialogDismissRunnable,
                                                    final Runnable cancelRunnable) {
        try {
            // Shows the cancel button but disables the back key and outside touches; exceptions
            // are caught and printed with their message.
            progressBar(context, handler, title, strText, workRunnable, dialogDismissRunnable, cancelRunnable, false, true);
        } catch (Exception e) {
            System.out.println("\u8c03\u7528\u5e26\u53d6\u6d88\u6309\u94ae\u8fdb\u5ea6\u6846\u5f02\u5e38\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 显示可取消的进度条对话框
     *
     * @param context
     * @param handler
     * @param title
     * @param strText
     * @param workRunnable
     * @param dialogDismissRunnable
     * @param cancelRunnable
     */
    public static void progressBarCanCancel(final Context context,
                                            final Handler handler, final String title, final String strText,
                                            final Runnable workRunnable, final Runnable dialogDismissRunnable,
                                            final Runnable cancelRunnable) {
        try {
            // Back key and outside touch cancel the dialog. As with the ring, cancelRunnable is
            // only used by the button, which is hidden here.
            progressBar(context, handler, title, strText, workRunnable, dialogDismissRunnable, cancelRunnable, true, false);
        } catch (Exception e) {
            System.out.println("\u8c03\u7528\u53ef\u53d6\u6d88\u8fdb\u5ea6\u6846\u5f02\u5e38\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * @param context               当前activity上下文环境
     * @param handler               当前activity消息队列
     * @param strText               弹出框问题
     * @param workRunnable          工作线程，执行下载任务
     * @param dialogDismissRunnable 对话框取消时执行的任务
     */
    public static void progressBarNotCancel(final Context context,
                                            final Handler handler, final String title, final String strText,
                                            final Runnable workRunnable, final Runnable dialogDismissRunnable) {
        try {
            // No button and no back or outside cancel, so the dialog only closes when the worker
            // returns.
            progressBar(context, handler, title, strText, workRunnable, dialogDismissRunnable, null, false, false);
        } catch (Exception e) {
            System.out.println("\u8c03\u7528\u7981\u6b62\u53d6\u6d88\u8fdb\u5ea6\u6846\u5f02\u5e38\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 显示一个进度条框样式对话框
     *
     * @param context
     * @param handler
     * @param title
     * @param strText
     * @param workRunnable
     * @param dialogDismissRunnable
     */
    private static void progressBar(final Context context,
                                    final Handler handler, final String title, final String strText,
                                    final Runnable workRunnable, final Runnable dialogDismissRunnable,
                                    final Runnable cancelRunnable, boolean isCancelable, boolean isCancelByButton) {
        // 实例化一个dialog，显示进度
        final Dialog dialog = createProgressBarDialog(context, handler, title, strText, isCancelByButton, cancelRunnable);
        // 按后退键是否取消
        dialog.setCancelable(isCancelable);
        // 点击外部是否取消
        dialog.setCanceledOnTouchOutside(isCancelable);
        // 当dialog消失的时候的处理
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Setting isCancelProgress makes the polling thread leave its loop at its next check.
            // The progress fields are reset to number mode, max 100 and progress 0 because the
            // next createProgressBarDialog reads them as its starting values.
            public void onDismiss(DialogInterface dialog) {

                // 结束线程
                isCancelProgress = true;

                // 重置值，为下一次进度条初始化
                progressBar_progressEnum = progressBar_Enum.number;
                progressBar_maxNum = 100;
                progressBar_progressNum = 0;

                // 执行完毕
                if (dialogDismissRunnable != null) {
                    dialogDismissRunnable.run();
                }
            }
        });
        // 显示窗口
        dialog.show();
        // 执行比较耗时的操作
        final Thread workThread = new Thread() {
            // Same worker sequence as the ring dialog: prepare a looper, run the work with
            // isRunning set, clear the flag, dismiss if still showing, then drain the queue and
            // quit.
            public void run() {
                Looper.prepare();
                // 工作线程设置为运行中
                isRunning = true;
                if (workRunnable != null) {
                    workRunnable.run();
                }

                isRunning = false;
                // ui事件在非ui线程中执行
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                new Handler(Looper.myLooper()).post(new Runnable() {
                    public void run() {
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            }
        };

        workThread.start();
    }

    /**
     * 创建进度条对话框，并启动同步进度的线程
     *
     * @param context
     * @param handler
     * @param title
     * @param strText
     * @return 创建的对话框
     */
    private static Dialog createProgressBarDialog(final Context context,
                                                  final Handler handler, final String title, final String strText, boolean isCancelByButton, final Runnable cancelRunnable) {
        // 实例化对话框并指定主题
        final Dialog dialog = new Dialog(context, R.style.dialog_progress);
        // Publishes the bar dialog in the shared static field, replacing any earlier dialog
        // reference.
        AsyncProgress.dialog = dialog;
        dialog.setContentView(R.layout.dialog_progress_bar);
        // 设置窗口的标题
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.progressTitle);
        // An empty or null title falls back to a default title resource.
        if (title == null || title.length() == 0) {
            tvTitle.setText(R.string.alertTitleString);
        } else {
            tvTitle.setText(title);
        }
        // 设置提示信息()
        final TextView textView = (TextView) dialog.findViewById(R.id.progressBody);

        // An empty body hides the text view. Its text stays empty, so the measurement below gives
        // zero lines and a height of 0 whenever the layout width is positive.
        if (strText == null || strText.length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(strText);
        }


        // Estimates the body height. The text width is measured at the view's text size and
        // divided by the fixed width of the grandparent layout to get a line count, which is
        // multiplied by one line's height. For example, 700 px of text in a 300 px layout gives
        // ceil(2.33) = 3 lines, and with a 40 px line height the view becomes 120 px tall.
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        float length = paint.measureText(textView.getText().toString());

        View layout = (View) textView.getParent().getParent();
        int layoutWidth = layout.getLayoutParams().width;

        int line = 1;
        // A non-positive width means MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather than pixels, so
        // the text is counted as one line.
        if (layoutWidth > 0) {
            line = (int) Math.ceil(length / layoutWidth);
        }

        Paint.FontMetrics fm = paint.getFontMetrics();

        int dstHeight = (int) Math.ceil(fm.descent - fm.ascent + fm.leading);

        dstHeight *= line;

        // The layout params are replaced only when the height changes; the new params fill the
        // parent's width.
        if (dstHeight != textView.getLayoutParams().height) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dstHeight);
            textView.setLayoutParams(layoutParams);
        }

        final ProgressBar progressBar = (ProgressBar) dialog
                .findViewById(R.id.progressDownload);
        // The bar starts from the static values, so a caller can set progressBar_maxNum and
        // progressBar_progressNum before showing the dialog.
        progressBar.setMax(progressBar_maxNum);
        progressBar.setProgress(progressBar_progressNum);

        // 取消按钮的处理
        final Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        // Same button behaviour as the ring dialog: cancel at once without a cancelRunnable,
        // otherwise run it and wait up to 3 seconds for isRunning to clear.
        if (isCancelByButton) {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    if (cancelRunnable == null) {
                        textView.setText(R.string.cancelingString);
                        cancelBtn.setClickable(false);
                        dialog.cancel();
                    } else {
                        textView.setText(R.string.cancelingString);
                        cancelBtn.setClickable(false);
                        // 先执行退出的消息
                        cancelRunnable.run();
                        // 线程不结束前一直显示等待取消
                        // 如果线程在3秒内还没有执行完毕，那么强制取消对话框

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Date date = new Date();
                                while (isRunning) {
                                    Date newDate = new Date();
                                    // 如果等待时间超过3秒
                                    if ((newDate.getTime() - date.getTime()) > 3000) {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                dialog.cancel();
                            }
                        }).start();
                    }
                }
            });
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        // 启动新线程进行循环同步
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // This flag is set to false just before this thread starts and set to true by
                    // the dismiss listener.
                    if (isCancelProgress) {
                        break;
                    }
                    // 马上更新进度条
                    progressBar.setProgress(progressBar_progressNum);
                    progressBar.setMax(progressBar_maxNum);
                    // 更新进度数字
                    String showProgressText = progressBar_progressNum + "/"
                            + progressBar_maxNum;
                    // 文件大小显示
                    if (progressBar_progressEnum == progressBar_Enum.storage) {

                        float tmpProgressNum = progressBar_progressNum;
                        float tmpMaxNum = progressBar_maxNum;
                        String progressStr = "";
                        String sumStr = "";
                        DecimalFormat df = new DecimalFormat("#.##");
                        for (int i = 0; i < 5; i++) {
                            if (tmpProgressNum < 1024) {
                                progressStr = df.format(tmpProgressNum) + reCountStr(i);
                                break;
                            } else {
                                tmpProgressNum /= 1024;
                            }
                            if (i == 4) {
                                progressStr = df.format(tmpProgressNum) + reCountStr(i);
                            }
                        }
                        for (int i = 0; i < 5; i++) {
                            if (tmpMaxNum < 1024) {
                                sumStr = df.format(tmpMaxNum) + reCountStr(i);
                                break;
                            } else {
                                tmpMaxNum /= 1024;
                            }
                            if (i == 4) {
                                sumStr = df.format(tmpMaxNum) + reCountStr(i);
                            }
                        }
                        showProgressText = progressStr + "/" + sumStr;
                        // 结束了，显示全部长度
                        if (progressBar_progressNum >= progressBar_maxNum) {
                            showProgressText = sumStr + "/" + sumStr;
                        }
                    }

                    final String showProgressText_final = showProgressText;
                    boolean isFinish = false;
                    // 进度结束进行处理
                    if (progressBar_progressNum >= progressBar_maxNum) {
                        cancelBtn.setClickable(false);
                        handler.post(new Runnable() {
                            public void run() {

                                // The caller's handler may run on any looper, so the text change
                                // is re-posted to the main looper unless it is already running
                                // there.
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    Handler handler1 = new Handler(Looper.getMainLooper());
                                    handler1.post(new Runnable() {
                                        public void run() {
                                            textView.setText(context
                                                    .getString(R.string.downloadingOverWaiting));
                                        }
                                    });
                                } else {
                                    textView.setText(context
                                            .getString(R.string.downloadingOverWaiting));
                                }

                            }
                        });


                        isFinish = true;
                    }
                    // 更新进度数字显示
                    handler.post(new Runnable() {
                        public void run() {

                            // 防止在ui线程中空指针错误异常
                            final TextView showProgressTextView = (TextView) dialog
                                    .findViewById(R.id.progressNumber);
                            // The counter view is looked up when the update runs and the update is
                            // skipped if the view is not found.
                            if (showProgressTextView == null) {
                                return;
                            }
                            if (Looper.myLooper() != Looper.getMainLooper()) {
                                Handler handler1 = new Handler(Looper.getMainLooper());
                                handler1.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressTextView
                                                .setText(showProgressText_final);
                                    }
                                });
                            } else {
                                showProgressTextView
                                        .setText(showProgressText_final);
                            }
                        }
                    });

                    // 下载完成后跳出循环
                    if (isFinish) {
                        break;
                    }
                    // 线程休眠50毫秒
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        });
        // The flag is reset before the thread starts, so a true value left by the previous
        // dialog's dismiss does not stop the new poller at once.
        isCancelProgress = false;
        // 开始线程
        thread.start();
        return dialog;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    @SuppressWarnings("deprecation")
    private static int getScreenWidth(Context context) {
        // Returns the display width in pixels through the deprecated Display.getWidth, or 0 when
        // the window service is unavailable.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        } else {
            return wm.getDefaultDisplay().getWidth();
        }
    }

    /**
     * 进度条的数字显示类型
     */
    public enum progressBar_Enum {
        /**
         * 数字
         */
        number(0),

        /**
         * 存储单位
         */
        storage(1);

        /**
         * Instantiates a new type of progressbar.
         *
         * @param value the value
         */
        progressBar_Enum(int value) {
            // Stores the numeric value that getValue returns: 0 for number and 1 for storage.
            this.value = value;
        }

        /**
         * 进度条显示类型的辅助值
         */
        private final int value;

        /**
         * Gets the int value of progressbar type.
         *
         * @return the value
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * progressBar最大值
     */
    public static int progressBar_maxNum = 100;
    /**
     * progressBar进度值
     */
    public static int progressBar_progressNum = 0;
    /**
     * 表示显示进度值的单位
     */
    public static progressBar_Enum progressBar_progressEnum = progressBar_Enum.number;
    /**
     * 是否取消进度条，需要主动停止
     */
    private static boolean isCancelProgress;

    /**
     * 返回进度条单位
     *
     * @param i 单位级别
     * @return 单位字符串
     */
    private static String reCountStr(int i) {
        // Maps the number of 1024 divisions to a unit, from 0 for B up to 4 for TB; any other
        // value falls back to B.
        switch (i) {
            case 0:
                return "B";
            case 1:
                return "KB";
            case 2:
                return "MB";
            case 3:
                return "GB";
            case 4:
                return "TB";
            default:
                return "B";

        }
    }
}
