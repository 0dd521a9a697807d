/*
 * Builds two kinds of modal progress dialog from one shared instance: a spinning ring with a title
 * and an optional cancel button, and a bar whose value is read from static fields on DialogUtils.
 * Callers get a dialog from progressRing or progressBar, which set the cancel rules and a dismiss
 * listener on the dialog made by the matching private factory. For the bar, a background thread
 * polls the DialogUtils progress every 50 ms and posts text updates through the caller's Handler.
 * The dismiss listener records the dialog in a weak set, which stops that thread, and resets the
 * shared progress fields to their defaults.
 */
package com.ixvodor.dialog.progress_box;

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

import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.dialog.R;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 进度对话框处理类
 */
public class AsyncProgress {
    /**
     * 单例对象
     */
    private volatile static AsyncProgress instance;
    /*
     * 取消进度
    */
    private boolean isCancelProgress = false;
    /*
     * 已关闭的进度条对话框
     */
    private final Set<DialogInterface> dismissedProgressBars = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<DialogInterface, Boolean>()));

    /**
     * Lazily creates the single instance. The check and the creation both run under the class
     * lock, so two threads calling at once get the same object.
     */
    public static AsyncProgress getInstance() {
        synchronized (AsyncProgress.class) {
            if (instance == null) {
                instance = new AsyncProgress();
            }
        }
        return instance;
    }

    /**
     * 等待进度条
     *
     * @param context                       上下文
     * @param title                         进度条的标题文字
     * @param dismissRunnable               进度条消失的回调
     * @param cancelRunnable                点击取消按钮后执行的回调，不传则直接关闭对话框
     * @param isCanCancel                   进度条是否允许取消
     * @param isCancelVisible               是否显示取消按钮
     */
    public Dialog progressRing(Context context, String title, final Runnable dismissRunnable, final Runnable cancelRunnable, boolean isCanCancel, boolean isCancelVisible) {
        //获得等待进度适配器
        final Dialog dialog = createProgressRingDialog(context, title, isCancelVisible, cancelRunnable);
        //是否允许取消
        dialog.setCancelable(isCanCancel);
        //点击屏幕以外区域取消
        dialog.setCanceledOnTouchOutside(isCanCancel);
        // The dismiss listener fires however the dialog closes: the cancel button, the back key, a
        // touch outside, or a direct dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissRunnable != null) {
                    dismissRunnable.run();
                }
            }
        });
        // The dialog is returned without being shown, so the caller must call show() itself.
        return dialog;
    }


    /**
     * 获得自定义等待进度条适配器
     *
     * @param context                       上下文
     * @param title                         标题内容
     * @param isCancelVisible               是否显示取消按钮
     * @param cancelRunnable                点击取消按钮后执行的回调，不传则直接关闭对话框
     */
    private Dialog createProgressRingDialog(Context context, String title, boolean isCancelVisible, final Runnable cancelRunnable) {
        // Builds the ring dialog from a fixed style and layout, sizes the window from the screen
        // width, fills in the title and wires the cancel button. Whether the dialog can be
        // cancelled is set afterwards by progressRing.
        final Dialog dialog = new Dialog(context, R.style.ixvodor__dialog_progress);
        //设置显示布局
        dialog.setContentView(R.layout.ixvodor__dialog_progress_ring);

        //获取屏幕宽度
        int sWidth = getScreenWidth(context);
        // 设置窗口大小
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // The window starts at 70% of the screen width; for example, a 1080 px screen gives
            // 756 px. If the screen width could not be read, getScreenWidth returns 0 and the
            // layout's own width is kept.
            if (sWidth > 0) {
                params.width = (int) (sWidth * 0.7f);
            }
        }
        //标题
        final TextView titleText = (TextView) dialog.findViewById(R.id.tvLoad);
        // A null or empty title shows the default loading text and skips the width adjustment
        // below.
        if (title == null || title.length() == 0) {
            titleText.setText(R.string.ixvodor__loading_title);
        } else {
            titleText.setText(title);
            if (dialogWindow != null) {   //文字内容超过指定最大宽度后，改为换行显示（文字居中）
                Paint paint = titleText.getPaint();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                int measureTextWidth = (int) paint.measureText(title);
                // A title wider than the window widens it to 1.5 times the measured text width;
                // for example, 600 px of text sets 900 px.
                if (measureTextWidth > params.width) {
                    params.width = measureTextWidth + measureTextWidth / 2;
                }
                // The window is capped at 60% of the screen and the text is centred, since it will
                // wrap there; on a 1080 px screen the 900 px above becomes 648 px. The starting
                // width is 70%, so whenever the screen width is known this cap applies to every
                // non-empty title.
                if (params.width > (int) (sWidth * 0.6f)) { //窗口最大宽度
                    params.width = (int) (sWidth * 0.6f);
                    titleText.setGravity(Gravity.CENTER);
                }
            }
        }
        //取消按钮
        final Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        if (isCancelVisible) {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first click shows the canceling text and makes the button unclickable,
                    // so repeated taps do not run the callback twice.
                    titleText.setText(R.string.ixvodor__canceling_title);
                    cancelBtn.setClickable(false);
                    // With no cancel callback, the dialog is cancelled at once and no wait thread
                    // is started.
                    if (cancelRunnable == null) {
                        dialog.cancel();
                        return;
                    }
                    cancelRunnable.run();
                    // After the callback runs, a worker thread checks
                    // DialogUtils.isShowingDialog() every 50 ms for up to 3000 ms, then cancels
                    // the dialog either way. The dialog therefore closes within about three
                    // seconds even if the callback never clears that flag.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Date start = new Date();
                            //等待ui线程的取消
                            while (DialogUtils.isShowingDialog() && new Date().getTime() - start.getTime() <= 3000) {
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
            });
        } else {
            cancelBtn.setVisibility(View.GONE);
        }
        return dialog;
    }


    /**
     * 以下是实现进度条
     *
     * @param context                       上下文
     * @param handler                       主线程handle
     * @param title                         标题
     * @param body                          内容
     * @param dismissRunnable               进度条消失的回调
     * @param cancelRunnable                点击取消按钮后执行的回调，不传则直接关闭对话框
     * @param isCanCancel                   进度条是否支持取消
     * @param isCancelVisible               是否显示取消按钮
     */
    public Dialog progressBar(final Context context, final Handler handler, String title, String body, final Runnable dismissRunnable, final Runnable cancelRunnable, boolean isCanCancel, boolean isCancelVisible) {
        //获得等待进度适配器
        final Dialog dialog = createProgressBarDialog(context, handler, title, body, isCancelVisible, cancelRunnable);
        //是否允许取消
        dialog.setCancelable(isCanCancel);
        //点击屏幕以外区域取消
        dialog.setCanceledOnTouchOutside(isCanCancel);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // isCancelProgress is written here, but the polling thread decides when to stop by
                // looking this dialog up in dismissedProgressBars.
                isCancelProgress = true;
                // Adding the dialog to the set is what ends its own polling thread. The set holds
                // keys weakly, so an entry goes away once nothing else references that dialog.
                dismissedProgressBars.add(dialog);
                //销毁后重新初始化值
                DialogUtils.progressBar_progressEnum = DialogUtils.ProgressBar_Enum.number;
                DialogUtils.progressBar_maxNum = 100;
                DialogUtils.progressBar_progressNum = 0;
                if (dismissRunnable != null) {
                    dismissRunnable.run();
                }
            }
        });
        return dialog;
    }


    /*---------------------------进度条（后台下载）---------------------------*/

    /**
     * @param cancelRunnable 点击取消按钮后执行的回调，不传则直接关闭对话框
     */
    private Dialog createProgressBarDialog(final Context context, final Handler handler, String title, final String body, boolean isCancelVisible, final Runnable cancelRunnable) {
        // Builds the bar dialog: a title, a body sized to its line count, a bar seeded from the
        // DialogUtils values and an optional cancel button. It then starts a thread that keeps the
        // bar and its text in step with those shared values.
        final Dialog dialog = new Dialog(context, R.style.ixvodor__dialog_progress);
        //设置显示布局
        dialog.setContentView(R.layout.ixvodor__dialog_progress_bar);

        //标题
        final TextView progressTitle = (TextView) dialog.findViewById(R.id.progressTitle);
        // A null or empty title falls back to the default alert title.
        if (title == null || title.length() == 0) {
            progressTitle.setText(R.string.ixvodor__alert_title);
        } else {
            progressTitle.setText(title);
        }
        //内容
        final TextView bodyText = (TextView) dialog.findViewById(R.id.progressBody);
        // An empty body is hidden. Its measured text width is then 0, so when the parent width is
        // fixed the height computed below is also 0.
        if (body == null || body.length() == 0) {
            bodyText.setVisibility(View.GONE);
        } else {
            bodyText.setText(body);
        }
        //当内容多行时需计算行数修改高度为：高度*行数
        Paint paint = new Paint();
        paint.setTextSize(bodyText.getTextSize());
        // The line count is the text width divided by the width of the body's grandparent layout,
        // rounded up; for example, 900 px of text in a 400 px box gives 3 lines. A width that is
        // not a fixed positive size, such as MATCH_PARENT or WRAP_CONTENT (both negative), counts
        // as one line.
        float textWidth = paint.measureText(bodyText.getText().toString());
        //控件宽度
        int intrinsicWidth = ((View) bodyText.getParent().getParent()).getLayoutParams().width;
        //获取内容显示的行数
        int allLine = intrinsicWidth > 0 ? (int) Math.ceil(textWidth / intrinsicWidth) : 1;
        // One line's height is descent minus ascent plus leading (ascent is negative), rounded up
        // and then multiplied by the line count; for example, 30.4 px per line over 3 lines gives
        // 31 × 3 = 93 px.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        //多行文字后，整体高度（单行高度*行数）
        int viewHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading) * allLine;
        //修改内容高度
        if (viewHeight != bodyText.getLayoutParams().height) {
            bodyText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight));
        }
        //进度条
        final ProgressBar progressBar_pb = (ProgressBar) dialog.findViewById(R.id.progressDownload);
        // The bar starts from the current shared maximum and progress before polling begins, so a
        // bar opened mid-task does not flash at 0.
        progressBar_pb.setMax(DialogUtils.progressBar_maxNum);
        progressBar_pb.setProgress(DialogUtils.progressBar_progressNum);

        final Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        if (isCancelVisible) {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the canceling text replaces the body, not the title, and the button
                    // stops taking clicks.
                    bodyText.setText(R.string.ixvodor__canceling_title);
                    cancelBtn.setClickable(false);
                    if (cancelRunnable == null) { //若无页面内部控件的回调，则直接退出当前进度条
                        dialog.cancel();
                        return;
                    }
                    cancelRunnable.run();
                    // The same bounded wait as the ring dialog: checks every 50 ms, up to 3000 ms,
                    // then cancels.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Date start = new Date();
                            //等待ui线程的取消
                            while (DialogUtils.isShowingDialog() && new Date().getTime() - start.getTime() <= 3000) {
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
            });
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        //监听缓存进度
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each thread stops on the dismissal of its own dialog, so a new bar never keeps
                // an earlier one's thread alive. Every 50 ms this thread copies the shared
                // progress and max into the bar and its text. It stops when progress reaches max
                // or the dialog is dismissed. If progress already equals max at start, the final
                // text is shown once.
                isCancelProgress = false;
                while (true) {
                    if (dismissedProgressBars.contains(dialog)) {
                        return;
                    }
                    progressBar_pb.setProgress(DialogUtils.progressBar_progressNum);
                    progressBar_pb.setMax(DialogUtils.progressBar_maxNum);
                    String showProgressText = DialogUtils.progressBar_progressNum + "/" + DialogUtils.progressBar_maxNum;
                    //若是文件大小，需要将总文件与当前文件大小转换为合适的单位显示
                    if (DialogUtils.progressBar_progressEnum == DialogUtils.ProgressBar_Enum.storage) {
                        float totalKb = DialogUtils.progressBar_maxNum;
                        float useKb = DialogUtils.progressBar_progressNum;
                        // The pattern "#.##" keeps at most two decimals and drops trailing zeros,
                        // so 1.5 prints as "1.5" and 2.0 as "2".
                        DecimalFormat df = new DecimalFormat("#.##");
                        String strUse_subKb = "";
                        String strTotal_subKb = "";
                        //进度值
                        for (int i = 0; i < 5; i++) {
                            // The value is divided by 1024 until it drops below 1024, and each
                            // step moves the unit from B through KB, MB, GB to TB. For example,
                            // 1536000 becomes 1500 and then 1.46…, which prints as "1.46MB".
                            if (useKb < 1024) {
                                strUse_subKb = df.format(useKb) + unitName(i);
                                break;
                            }
                            useKb = useKb / 1024;
                            if (i == 4) {
                                strUse_subKb = df.format(useKb) + unitName(i);
                            }
                        }
                        //总进度
                        for (int i = 0; i < 5; i++) {
                            if (totalKb < 1024) {
                                strTotal_subKb = df.format(totalKb) + unitName(i);
                                break;
                            }
                            totalKb = totalKb / 1024;
                            if (i == 4) {
                                strTotal_subKb = df.format(totalKb) + unitName(i);
                            }
                        }
                        showProgressText = strUse_subKb + "/" + strTotal_subKb;
                        // At or past the maximum, both sides show the total, so the text never
                        // shows more used than total.
                        if (DialogUtils.progressBar_progressNum >= DialogUtils.progressBar_maxNum) { //直接显示总容量
                            showProgressText = strTotal_subKb + "/" + strTotal_subKb;
                        }
                    }
                    final String finalShowProgressText = showProgressText;
                    // Set to 1 when progress has reached the maximum; the loop then returns after
                    // posting that final count text.
                    final int[] isFinished = {0};
                    if (DialogUtils.progressBar_progressNum >= DialogUtils.progressBar_maxNum) {
                        isFinished[0] = 1;
                        // Once the transfer is complete, the cancel button no longer responds.
                        cancelBtn.setClickable(false);
                        //文件下载完毕操作
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted on the caller's handler and then posted again to the main
                                // looper by runInAllThread, which switches the body to the waiting
                                // text.
                                runInAllThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bodyText.setText(context.getString(R.string.ixvodor__downloading_waiting_title));
                                    }
                                }, 0);

                            }
                        });
                    }
                    //进度标题显示
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The count view is looked up on every update; if the layout has no
                            // such view, the text update is skipped.
                            final TextView txtProgress = (TextView) dialog.findViewById(R.id.progressNumber);
                            if (txtProgress == null) return;
                            runInAllThread(new Runnable() {
                                @Override
                                public void run() {
                                    txtProgress.setText(finalShowProgressText);
                                }
                            }, 0);
                        }
                    });
                    if (isFinished[0] == 1) {
                        return;
                    }
                    try {
                        // Sets the polling rate: each pass reads the shared values at most once
                        // every 50 ms.
                        Thread.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return dialog;
    }


    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth(Context context) {
        // Returns 0 when no window service is available, which callers treat as an unknown width.
        // Display.getWidth() is the older, deprecated raw pixel width of the default display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return 0;
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 在主线程延时执行一个runnable（主、子线程均可调用）
     */
    private void runInAllThread(final Runnable runnable, int delay) {
        // Both branches post to the main looper, with negative delays clamped to 0. The runnable
        // therefore always runs later through the queue, even when the caller is already on the
        // main thread.
        if (runnable == null) return;
        //处理主、子线程同时执行
        if (Looper.myLooper() == Looper.getMainLooper()) { //主线程
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, Math.max(delay, 0));
        } else { //子线程
            // A worker thread with no looper gets one prepared before the handler is created; the
            // post itself always targets the main looper.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, Math.max(delay, 0));
            if (Looper.myLooper() == null) {
                Looper.loop();
            }
        }
    }

    /**
     * 单位对应转换
     */
    private String unitName(int type) {
        // Maps steps 0 to 4 onto B, KB, MB, GB and TB; any other value falls back to B.
        String str = "B";
        switch (type) {
            case 1:
                str = "KB";
                break;
            case 2:
                str = "MB";
                break;
            case 3:
                str = "GB";
                break;
            case 4:
                str = "TB";
                break;
        }
        return str;
    }
}
