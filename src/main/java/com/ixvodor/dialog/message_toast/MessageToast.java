/*
 * Shows one toast at a time through a shared singleton. Each request maps the time and position
 * enums to a toast duration and gravity, then posts a task to the main looper that cancels the
 * previously shown toast before making and showing the new one. The toast field is the only state
 * kept between calls, and failures are caught and printed rather than thrown to the caller.
 */
package com.ixvodor.dialog.message_toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.ixvodor.dialog.DialogUtils;

public class MessageToast {
    private static volatile MessageToast instance;
    /**
     * Last toast shown, kept so the next request can cancel it; in the normal path it is written
     * on the main thread.
     */
    private Toast toast;

    /**
     * The class lock is taken on every call, not only the first, so only one instance is ever
     * created.
     */
    public static MessageToast getInstance() {
        synchronized (MessageToast.class) {
            if (instance == null) {
                instance = new MessageToast();
            }
        }
        return instance;
    }

    /**
     * 显示Toast，显示前先取消上一个Toast
     * @param message 需要显示的字符串
     * @param context 上下文
     * @param timeType 显示的时长
     * @param position 显示的位置
     * @param positionX X轴偏移
     * @param positionY Y轴偏移
     */
    public void ToastMessage(final CharSequence message, final Context context,
                             DialogUtils.TimeType timeType,
                             DialogUtils.PositionType position, final int positionX, final int positionY) {
        try{
            final int duration;
            // Any time type other than shortTime maps to the long duration; a null timeType throws
            // inside the switch and lands in the outer catch.
            switch (timeType) {
                case shortTime:
                    duration = Toast.LENGTH_SHORT;
                    break;
                default:
                    duration = Toast.LENGTH_LONG;
                    break;
            }
            final int pos;
            // Any position not listed gets Gravity.CENTER.
            switch (position) {
                case fill:
                    pos = Gravity.FILL;
                    break;
                case fill_vertical:
                    pos = Gravity.FILL_VERTICAL;
                    break;
                case fill_horizontal:
                    pos = Gravity.FILL_HORIZONTAL;
                    break;
                case left:
                    pos = Gravity.LEFT;
                    break;
                case right:
                    pos = Gravity.RIGHT;
                    break;
                case top:
                    pos = Gravity.TOP;
                    break;
                case bottom:
                    pos = Gravity.BOTTOM;
                    break;
                case center_horizontal:
                    pos = Gravity.CENTER_HORIZONTAL;
                    break;
                case center_vertical:
                    pos = Gravity.CENTER_VERTICAL;
                    break;
                default:
                    pos = Gravity.CENTER;
                    break;
            }
            try {
                runInAllThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling the previous toast first keeps toasts from queueing behind
                        // one another.
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(context, message, duration);
                        // positionX and positionY are offsets from the chosen gravity.
                        toast.setGravity(pos, positionX, positionY);
                        toast.show();
                    }
                }, 0);
            }catch (Exception e)//解决异常Only one Looper may be created per thread
            {
                // Only the looper error is handled, by showing the toast directly on the calling
                // thread, and this path always uses the long duration whatever timeType was; other
                // errors are just printed.
                if(e.getMessage() != null && e.getMessage().contains("Only one Looper may be created per thread"))
                {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                    toast.setGravity(pos, positionX, positionY);
                    toast.show();
                }else
                    e.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("弹出Toast框异常，原因：" + e.getMessage());
        }
    }

    //在各个线程下都可以使用runInAllThread方法
    private void runInAllThread(Runnable runnable, int delaymillis) {
        if (null == runnable) {
            return;
        }
        // On the main thread the task is still posted rather than run inline, so it runs after the
        // current message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, Math.max(delaymillis, 0));
        } else {
            // A background thread without a looper gets one prepared; the task itself is still
            // posted to the main looper and runs there.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, Math.max(delaymillis, 0));
            if (Looper.myLooper() == null) {
                Looper.loop();
            }
        }
    }
}
