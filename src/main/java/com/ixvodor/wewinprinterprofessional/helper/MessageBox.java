/*
 * Builds and shows the app's dialogs and toasts through static methods that share state. Each
 * public dialog method first checks isShowingMessageBox; if a box is up it dismisses it, re-posts
 * the same call to the main looper 100 ms later and returns; otherwise it builds a new Dialog and
 * stores it in the static dialog field. Message-style boxes are assembled by createMessageDialog
 * and input boxes by createInputDialog, while the image, scan and list boxes build their own
 * views. The input box hands its entered values back through the static getInputValues array,
 * which is filled on confirm and reset to null on dismiss. The ToastMessage overloads share the
 * static toast field, so each new toast cancels the one before.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvodor.gif_view.GifView;
import com.ixvodor.wewinprinterprofessional.R;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every member is static, so all callers in the process share dialog, toast and getInputValues.
 * The dialog methods build their views on the calling thread; only their 100 ms retry and the
 * ToastMessage re-post go through the main looper.
 */
public class MessageBox {

    /**
     * Holds the most recently created dialog: both create helpers and the image, scan and list
     * methods assign it. Button listeners that name dialog inside these methods read this field at
     * click time rather than a captured local, so a click dismisses whatever dialog the field
     * holds then. Inside the onCancel listeners the parameter of the same name shadows the field.
     */
    private static Dialog dialog;
    /**
     * Output of the input dialog. createInputDialog allocates it with one slot per input title,
     * and the confirm button fills it before running confirmEvent. The dismiss listeners set in
     * showInputConfirmBox then reset it to null, so callers should read it from inside their
     * confirmEvent.
     */
    public static String[] getInputValues;
    /**
     * The last toast shown by the ToastMessage overloads; each new toast cancels this one first,
     * so toasts replace each other instead of queueing.
     */
    private static Toast toast;

    /**
     * 是否正在显示消息框
     *
     * @return
     */
    public static boolean isShowingMessageBox() {
        // Null until the first dialog is created, which counts as nothing showing.
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    /**
     * 关闭消息框
     */
    public static void closeMessageBox() {
        // With no dialog ever created there is nothing to close; otherwise the stored dialog is
        // dismissed, whichever show method built it.
        if (dialog == null) {
            return;
        } else {
            dialog.dismiss();
        }
    }

    /**
     * 创建并显示警告消息框
     *
     * @param context           当前窗口上下文
     * @param title             消息框标题，传null或空字符串将使用默认标题
     * @param messageBody       消息框内容信息
     * @param messageIntro      消息框内容提示信息，传null或空字符串将不会显示
     * @param closeDialogEvent  点击确定按钮后触发的无参无返回值委托事件
     * @param cancelEvent       取消消息框时触发的无参无返回值委托事件
     * @param cancelable        触发是否可点空白处关闭消息框
     */
    public static void showAlertBox(final Context context, final String title, final String messageBody, final String messageIntro, final Runnable closeDialogEvent, final Runnable cancelEvent, final boolean cancelable) {
        try {
            // If a box is already up it is dismissed, and this same call with the same captured
            // arguments is posted to the main looper 100 ms later; the method then returns without
            // building anything. The retry checks isShowingMessageBox again, so if another box
            // appeared in those 100 ms it is dismissed and the call is delayed again. Every other
            // public show method repeats this pattern.
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAlertBox(context, title, messageBody, messageIntro, closeDialogEvent, cancelEvent, cancelable);
                    }
                }, 100);
                return;
            }

            // The flags false, false, true hide both the abort and cancel buttons and show the
            // title, so only the confirm button remains and closeDialogEvent runs on it.
            // cancelEvent is not attached to any button here; it is reached only through the
            // cancel listener below.
            dialog = createMessageDialog(context, title, messageBody, messageIntro, null, null, null, closeDialogEvent, null, null, false, false, true);
            // setCancelable covers the back key and setCanceledOnTouchOutside covers taps outside
            // the box; both follow the one flag, so a non-cancelable alert closes only through its
            // confirm button or closeMessageBox.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            // The listener is only registered when cancelling is allowed and there is an event to
            // run. It runs cancelEvent and then dismisses the dialog passed in, which is the
            // cancelled one.
            if (cancelable && cancelEvent != null) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelEvent.run();
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        } catch (Exception ex) {
            // Any exception while building is printed to standard output and swallowed, so the
            // caller gets no signal and the box does not appear.
            System.out.println("弹出警告消息框异常，原因：" + ex.getMessage());
        }
    }


    /**
     * 创建并显示Toast消息提示框
     *
     * @param context     当前窗口上下文
     * @param icon        图片，传null或空字符串时则隐藏图片
     * @param textBlack   黑色文字，传null或空字符串时则隐藏
     * @param textRed     红色文字，传null或空字符串时则隐藏
     */
    public static void showImageToastBox(final Context context, final Bitmap icon, final String textBlack, final String textRed) {
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showImageToastBox(context, icon, textBlack, textRed);
                    }
                }, 100);
                return;
            }
            // A fresh Dialog with its own style and layout; unlike the message boxes this one does
            // not go through createMessageDialog.
            dialog = new Dialog(context, R.style.dialog_image_alert);
            dialog.setContentView(R.layout.dialog_image);

            ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
            // A null icon hides the image view with GONE, so it takes no space and only the text
            // rows remain.
            if (icon != null) {
                imageView.setImageBitmap(icon);
            } else {
                imageView.setVisibility(View.GONE);
            }

            TextView blackTextView = (TextView) dialog.findViewById(R.id.textView1);
            // Null or empty black or red text hides that row the same way, so passing only an icon
            // gives an image-only box.
            if (textBlack != null && !textBlack.isEmpty()) {
                blackTextView.setText(textBlack);
            } else {
                blackTextView.setVisibility(View.GONE);
            }

            TextView redTextView = (TextView) dialog.findViewById(R.id.textView2);
            if (textRed != null && !textRed.isEmpty()) {
                redTextView.setText(textRed);
            } else {
                redTextView.setVisibility(View.GONE);
            }

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The image box cannot be closed by the user (not cancelable). A new Timer closes it
            // 3000 ms after show, and the task dismisses the box it was created for.
            final Dialog imageDialog = dialog;
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread; Android's Dialog.dismiss may be called
                    // from any thread and hands the work to the dialog's thread.
                    imageDialog.dismiss();
                    // Cancelling the timer after its single run ends its background thread.
                    timer.cancel();
                }
            };
            timer.schedule(task, 3000);
        } catch (Exception ex) {
            System.out.println("弹出图像提示框异常，原因：" + ex.getMessage());
        }
    }


    /**
     * 图像确认框（显示多帧图片，点击确定或取消后会关闭）
     *
     * @param context
     * @param title         标题
     * @param titleIntro    提示语，不需要的时候传null
     * @param arrImageRID   要播放的图片数组ID
     * @param cancelButton  取消按钮
     * @param confirmButton 确定按钮
     */
    public static void showImageConfirmBox(final Context context, final String title, final String titleIntro, final int[] arrImageRID, final ButtonUtil cancelButton, final ButtonUtil confirmButton) {
        // Image confirm box: a title, an optional intro, an optional animated frame sequence and
        // two buttons described by ButtonUtil objects.
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showImageConfirmBox(context, title, titleIntro, arrImageRID, cancelButton, confirmButton);
                    }
                }, 100);
                return;
            }
            dialog = new Dialog(context, R.style.dialog_image_alert);
            dialog.setContentView(R.layout.dialog_gifview);

            // The title only replaces the layout's own text when non-empty; null or empty keeps
            // whatever the layout shows.
            TextView titleTextView = (TextView) dialog.findViewById(R.id.alertTitle);
            if (title != null && !title.isEmpty()) {
                titleTextView.setText(title);
            }

            // The intro row is made visible only for non-empty text and removed with GONE
            // otherwise.
            TextView titleIntroTextView = (TextView) dialog.findViewById(R.id.alertTitleIntro);
            if (titleIntro != null && !titleIntro.isEmpty()) {
                titleIntroTextView.setText(titleIntro);
                titleIntroTextView.setVisibility(View.VISIBLE);
            } else {
                titleIntroTextView.setVisibility(View.GONE);
            }

            // The frame ids go to GifView as an array; a null or empty array hides the view
            // instead.
            GifView gifView = (GifView) dialog.findViewById(R.id.gifView);
            if (arrImageRID != null && arrImageRID.length > 0) {
                gifView.setGifResource(arrImageRID);
            } else {
                gifView.setVisibility(View.GONE);
            }

            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
            // A null ButtonUtil leaves that button with its layout text and no click listener.
            // With both null and the box not cancelable, it closes only through closeMessageBox or
            // another show call.
            if (cancelButton != null) {
                // mButtonTitle is private to ButtonUtil but readable here because both classes are
                // nested in MessageBox. An empty title keeps the layout's text.
                if (cancelButton.mButtonTitle != null && !cancelButton.mButtonTitle.isEmpty()) {
                    cancelBtn.setText(cancelButton.mButtonTitle);
                }
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The runnable is fetched at click time, so calling setButtonRunnable
                        // after the box is shown changes what runs. The dialog is dismissed
                        // whether or not a runnable was set.
                        if (cancelButton.getButtonRunnable() != null) {
                            cancelButton.getButtonRunnable().run();
                        }
                        dialog.dismiss();
                    }
                });
            }

            Button confirmBtn = (Button) dialog.findViewById(R.id.confirm_btn);
            if (confirmButton != null) {
                if (confirmButton.mButtonTitle != null && !confirmButton.mButtonTitle.isEmpty()) {
                    confirmBtn.setText(confirmButton.mButtonTitle);
                }
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmButton.getButtonRunnable() != null) {
                            confirmButton.getButtonRunnable().run();
                        }
                        dialog.dismiss();
                    }
                });
            }

            // Neither the back key nor an outside tap closes it; only the two buttons do.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            System.out.println("弹出图像确认弹出框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 扫描结果弹出框
     *
     * @param context       上下文
     * @param title         标题
     * @param scanIntro     说明
     * @param btnRunnable1  按钮1回调
     * @param btnRunnable2  按钮2回调
     * @param btnRunnable3  按钮3回调
     * @param btnCanClose1  按钮1是否可关闭弹出框
     * @param btnCanClose2  按钮2是否可关闭弹出框
     * @param btnCanClose3  按钮3是否可关闭弹出框
     */
    public static void showScanResultBox(final Context context, final String title, final String scanIntro, final Runnable btnRunnable1, final Runnable btnRunnable2, final Runnable btnRunnable3, final boolean btnCanClose1, final boolean btnCanClose2, final boolean btnCanClose3) {
        // Scan result box with a title, a scrollable text, three action buttons and a cancel
        // button; each action button can keep the box open.
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showScanResultBox(context, title, scanIntro, btnRunnable1, btnRunnable2, btnRunnable3, btnCanClose1, btnCanClose2, btnCanClose3);
                    }
                }, 100);
                return;
            }
            dialog = new Dialog(context, R.style.dialog_scan);
            dialog.setContentView(R.layout.dialog_scan);

            TextView titleTextView = (TextView) dialog.findViewById(R.id.scanTitle);
            if (title != null && !title.isEmpty()) {
                titleTextView.setText(title);
            }

            // The text is only set and made scrollable when non-empty.
            TextView tvUrl = (TextView) dialog.findViewById(R.id.tv_url);
            if (scanIntro != null && !scanIntro.isEmpty()) {
                tvUrl.setText(scanIntro);
                WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
                // Falls back to 640 px when no window manager or display is available. The view's
                // maximum height is a quarter of the screen, e.g. a 1920 px screen gives 480 px,
                // and the scrolling movement method lets longer text scroll inside that height.
                int height = windowManager != null && windowManager.getDefaultDisplay() != null ? windowManager.getDefaultDisplay().getHeight() : 640;
                tvUrl.setMaxHeight(height / 4);
                tvUrl.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                tvUrl.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                //移动显示方式
                tvUrl.setMovementMethod(ScrollingMovementMethod.getInstance());
            }

            Button btnNum1 = (Button) dialog.findViewById(R.id.btn_num1);
            // Each action runnable is called without a null check, so all three must be non-null
            // or the click throws.
            btnNum1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnRunnable1.run();
                    // When btnCanClose1 is false the action runs and the box stays open; only true
                    // dismisses it afterwards. Buttons 2 and 3 follow the same rule with their own
                    // flags.
                    if (!btnCanClose1) {
                        return;
                    }

                    dialog.dismiss();
                }
            });

            Button btnNum2 = (Button) dialog.findViewById(R.id.btn_num2);
            btnNum2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnRunnable2.run();
                    if (!btnCanClose2) {
                        return;
                    }

                    dialog.dismiss();
                }
            });

            Button btnNum3 = (Button) dialog.findViewById(R.id.btn_num3);
            btnNum3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnRunnable3.run();
                    if (!btnCanClose3) {
                        return;
                    }
                    dialog.dismiss();
                }
            });



            // The cancel button runs no callback; it only dismisses.
            Button cancelBtn = (Button) dialog.findViewById(R.id.btnCancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Not cancelable by back key or outside tap, so the four buttons are the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            System.out.println("弹出字体串列表框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 创建并显示自定义(支持两个自定义按钮)消息框
     *
     * @param context                   当前窗口上下文
     * @param title                     消息框标题，传null或空字符串将使用默认标题
     * @param messageBody               消息框内容信息
     * @param messageIntro              消息框内容提示信息，传null或空字符串将不会显示
     * @param confirmButtonName         确定按钮显示文本
     * @param cancelButtonName          取消按钮显示文本
     * @param positiveEvent             确定按钮所触发的无参无返回值委托事件
     * @param negativeEvent             取消按钮所触发的无参无返回值委托事件
     */
    public static void showCustomConfirmBox(final Context context, final CharSequence title, final CharSequence messageBody, final CharSequence messageIntro, final CharSequence confirmButtonName, final CharSequence cancelButtonName, final Runnable positiveEvent, final Runnable negativeEvent) {
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCustomConfirmBox(context, title, messageBody, messageIntro, confirmButtonName, cancelButtonName, positiveEvent, negativeEvent);
                    }
                }, 100);
                return;
            }
            // The local final Dialog shadows the static field, but createMessageDialog already
            // stored the same instance there, so isShowingMessageBox still sees it. The flags keep
            // abort hidden and show cancel and title; positiveEvent goes to confirm and
            // negativeEvent to cancel, with the two custom button names.
            final Dialog dialog = createMessageDialog(context, title, messageBody, messageIntro, confirmButtonName, null, cancelButtonName, positiveEvent, null, negativeEvent, false, true, true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            System.out.println("弹出确认消息框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 删除消息框
     *
     * @param context
     * @param title             消息框标题
     * @param messageBody       消息框内容
     * @param messageIntro      消息框提示内容
     * @param confirmEvent      确定按钮回调
     * @param cancelEvent       取消按钮回调
     */
    public static void showDeleteBox(Context context, final String title, final String messageBody, final String messageIntro, final Runnable confirmEvent, final Runnable cancelEvent) {
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDeleteBox(context, title, messageBody, messageIntro, confirmEvent, cancelEvent);
                    }
                }, 100);
                return;
            }

            // The confirm button gets its text from the deletebtn string; the cancel button keeps
            // its layout text. confirmEvent and cancelEvent follow confirm and cancel as in
            // showConfirmBox.
            final Dialog dialog = createMessageDialog(context, title, messageBody, messageIntro, context.getString(R.string.deletebtn), null, null, confirmEvent, null, cancelEvent, false, true, true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            System.out.println("弹出确认消息框异常，原因：" + ex.getMessage());
        }
    }
    /**
     * 创建并显示确认(支持两个按钮)消息框
     *
     * @param context                   当前窗口上下文
     * @param title                     消息框标题，传null或空字符串将使用默认标题
     * @param messageBody               消息框内容信息
     * @param messageIntro              消息框内容提示信息，传null或空字符串将不会显示
     * @param confirmEvent              确定按钮所触发的无参无返回值委托事件,传null时默认只关闭消息框
     * @param cancelEvent               取消按钮所触发的无参无返回值委托事件,传null时默认只关闭消息框
     */
    public static void showConfirmBox(Context context, final String title, final String messageBody, final String messageIntro, final Runnable confirmEvent, final Runnable cancelEvent) {
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showConfirmBox(context, title, messageBody, messageIntro, confirmEvent, cancelEvent);
                    }
                }, 100);
                return;
            }

            // Confirm and cancel with the layout's default button texts; a null event just closes
            // the box, because createMessageDialog checks each event before running it.
            final Dialog dialog = createMessageDialog(context, title, messageBody, messageIntro, null, null, null, confirmEvent, null, cancelEvent, false, true, true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            System.out.println("弹出确认消息框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 创建并显示自定义(支持两个按钮)没标题消息框
     *
     * @param context                   当前窗口上下文
     * @param messageBody               消息框内容信息
     * @param messageIntro              消息框内容提示信息，传null或空字符串将不会显示
     * @param confirmEvent              确定按钮所触发的无参无返回值委托事件,传null时默认只关闭消息框
     * @param cancelEvent               取消按钮所触发的无参无返回值委托事件,传null时默认只关闭消息框
     */
    public static void showNoTitleConfirmBox(Context context, final String messageBody, final String messageIntro, final Runnable confirmEvent, final Runnable cancelEvent) {
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNoTitleConfirmBox(context,  messageBody, messageIntro, confirmEvent, cancelEvent);
                    }
                }, 100);
                return;
            }

            // showTitle is false, so createMessageDialog never touches the title view and the
            // empty title passed here is never read.
            final Dialog dialog = createMessageDialog(context, "", messageBody, messageIntro, null, null, null, confirmEvent, null, cancelEvent, false, true, false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            System.out.println("弹出确认消息框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 创建并显示带有输入提示的确认消息框
     *
     * @param context                   当前窗口上下文
     * @param title                     消息框标题
     * @param inputTitles               边输入框前的提示信息
     * @param inputTypes                输入框类型
     * @param hintInputs                默认提示信息，不需要时传null即可
     * @param inputMax                  限制边输入最大字数，大于0有效，传null可不受限
     * @param confirmEvent              确认时执行事件
     * @param cancelEvent               取消时执行事件
     */
    public static void showInputConfirmBox(Context context, final String title, final String[] inputTitles, final TextInputType[] inputTypes, final String[] hintInputs, final int[] inputMax, final Runnable confirmEvent, final Runnable cancelEvent) {
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInputConfirmBox(context, title, inputTitles, inputTypes, hintInputs, inputMax, confirmEvent, cancelEvent);
                    }
                }, 100);
                return;
            }
            // No default values and the layout's own button texts; inputDefaults,
            // confirmButtonTitle and cancelButtonTitle are all null.
            final Dialog dialog = createInputDialog(context, title, inputTitles, inputTypes, null, hintInputs, inputMax, confirmEvent, cancelEvent, null, null);

            // The reset runs after the confirm handler has filled getInputValues and called
            // confirmEvent, because the handler dismisses last. It also runs after cancel.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //将输入值重置
                    MessageBox.getInputValues = null;
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            System.out.println("弹出确认消息框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 创建并显示带有输入提示的确认消息框
     *
     * @param context                   当前窗口上下文
     * @param title                     消息框标题
     * @param inputTitles               边输入框前的提示信息
     * @param inputTypes                输入框类型
     * @param inputDefaults             默认值信息，不需要时传null即可
     * @param hintInputs                提示输入信息，不需要时传null即可
     * @param inputMax                  限制边输入最大字数，大于0有效，传null可不受限
     * @param confirmEvent              确认时执行事件
     * @param cancelEvent               取消时执行事件
     * @param confirmButtonTitle        确定按钮标题
     * @param cancelButtonTitle         取消按钮标题
     */
    public static void showInputConfirmBox(Context context, String title, String[] inputTitles, TextInputType[] inputTypes, String[] inputDefaults, String[] hintInputs, int[] inputMax, Runnable confirmEvent, Runnable cancelEvent, String confirmButtonTitle, String cancelButtonTitle) {
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInputConfirmBox(context, title, inputTitles, inputTypes, inputDefaults, hintInputs, inputMax, confirmEvent, cancelEvent, confirmButtonTitle, cancelButtonTitle);
                    }
                }, 100);
                return;
            }

            // Same as the shorter overload but with default texts and custom button titles passed
            // through.
            final Dialog dialog = createInputDialog(context, title, inputTitles, inputTypes, inputDefaults, hintInputs, inputMax, confirmEvent, cancelEvent, confirmButtonTitle, cancelButtonTitle);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //将输入值重置
                    MessageBox.getInputValues = null;
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            System.out.println("弹出确认消息框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 创建并显示中止消息框
     *
     * @param context           当前窗口上下文
     * @param title             消息框标题，传null或空字符串将使用默认标题
     * @param message           消息框内容信息
     * @param messageIntro      消息框内容提示信息，传null或空字符串将不会显示
     * @param confirmEvent      确定按钮所触发的无参无返回值委托事件
     * @param stopEvent         中止按钮所触发的无参无返回值委托事件
     * @param cancelEvent       取消按钮所触发的无参无返回值委托事件
     */
    public static void showAbortBox(Context context, final String title, final String message, final String messageIntro, final Runnable confirmEvent, final Runnable stopEvent, final Runnable cancelEvent) {
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAbortBox(context, title, message, messageIntro, confirmEvent, stopEvent, cancelEvent);
                    }
                }, 100);
                return;
            }
            // Both optional buttons are shown (flags true, true, true): confirmEvent goes to
            // confirm, stopEvent to the abort button and cancelEvent to cancel. Default button
            // texts are kept since no names are passed.
            Dialog dialog = createMessageDialog(context, title, message, messageIntro, null, null, null, confirmEvent, stopEvent, cancelEvent, true, true, true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            System.out.println("弹出三按钮消息框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 创建并显示字体串列表框(提供点击事件委托)
     *
     * @param context             当前窗口上下文
     * @param title               消息框标题，传null或空字符串将使用默认标题
     * @param stringList          字体串列表框值
     * @param listViewEvent       列表项目点击事件
     * @param cancelEvent         取消按钮事件
     * @param cancelable          触发是否可点空白处关闭消息框
     * @param clickItemCanCancel  触发列表项目被点击后是否可以关闭按钮
     */
    public static void showStringListBox(final Context context, final String title, final String[] stringList, final AdapterView.OnItemClickListener listViewEvent, final Runnable cancelEvent, final boolean cancelable, final boolean clickItemCanCancel) {
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showStringListBox(context, title, stringList, listViewEvent, cancelEvent, cancelable, clickItemCanCancel);
                    }
                }, 100);
                return;
            }
            // Plain string list box built directly, without createMessageDialog.
            dialog = new Dialog(context, R.style.dialog_alert);
            dialog.setContentView(R.layout.dialog_string_array);

            TextView titleTextView = (TextView) dialog.findViewById(R.id.alertTitle);
            // Null or empty title falls back to the default title string.
            if (title == null || title.length() == 0) {
                titleTextView.setText(R.string.alertTitleString);
            } else {
                titleTextView.setText(title);
            }

            ListView listView = (ListView) dialog.findViewById(R.id.alertBodyList);
            // No states map is given to this adapter, so every row's radio button is GONE.
            ListAdapter adapter = new StringListViewAdapter(context, stringList, R.layout.dialog_string_array_item);
            listView.setAdapter(adapter);

            // Without listViewEvent no click listener is set, so tapping a row does nothing and
            // the box stays open.
            if (listViewEvent != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    //列表项目点击事件
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //调用该项目点击事件
                        listViewEvent.onItemClick(parent, view, position, id);
                        if (clickItemCanCancel) {
                            //关闭弹出层
                            dialog.dismiss();
                        }
                    }
                });
            }

            //调整列表框大小
            int maxShowCount = 7;
            // stringList.length is read without a null check; a null list throws here, the outer
            // catch prints it and the box is never shown. Beyond 7 entries the list gets a fixed
            // 500 px height and scrolls, e.g. 8 entries give 500 px while 7 keep the layout's own
            // height.
            if (stringList.length > maxShowCount) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) listView.getLayoutParams();
                p.height = 500;//高度设置为固定值
                listView.setLayoutParams(p);
            }
            Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
            // A non-cancelable list hides its cancel button as well as ignoring back and outside
            // taps, so the user can only leave by tapping a row when clickItemCanCancel is true.
            if (!cancelable) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelEvent != null) {
                            cancelEvent.run();
                        }
                        dialog.dismiss();
                    }
                });
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            // Back or an outside tap runs cancelEvent just like the cancel button does.
            if (cancelable && cancelEvent != null) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelEvent.run();
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        } catch (Exception ex) {
            System.out.println("弹出字体串列表框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 单选字体串列表框(带有当前选中值,当前选中值会被设置为选中状态)
     * @param context   上下文
     * @param title     标题
     * @param explainString   说明
     * @param strList   列表数据
     * @param selNum    选中序号
     * @param listViewEvent 列表项目点击事件回调
     * @param cancelEvent   取消按钮回调的
     * @param cancelable    触发是否可点空白处关闭消息框
     * @param clickItemCanCancel    触发列表项目被点击后是否可以关闭按钮
     * @param showSelectButton      是否显示选择按钮
     */
    public static void showRadioSingleListBox(final Context context, final String title, final String explainString, final String[] strList, final int selNum, final AdapterView.OnItemClickListener listViewEvent, final Runnable cancelEvent, final boolean cancelable, final boolean clickItemCanCancel,final boolean showSelectButton) {
        // Single-choice list: like showStringListBox but with an optional explain line and a radio
        // per row, initially checked at selNum.
        try {
            if (isShowingMessageBox()) {
                dialog.dismiss();
                //延时显示消息框
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRadioSingleListBox(context, title, explainString, strList, selNum, listViewEvent, cancelEvent, cancelable, clickItemCanCancel,showSelectButton);
                    }
                }, 100);
                return;
            }
            dialog = new Dialog(context, R.style.dialog_alert);
            dialog.setContentView(R.layout.dialog_string_array);

            TextView titleTextView = (TextView) dialog.findViewById(R.id.alertTitle);
            if (title == null || title.length() == 0) {
                titleTextView.setText(R.string.alertTitleString);
            } else {
                titleTextView.setText(title);
            }
            // The explain line shows only for non-empty text and is removed with GONE otherwise.
            TextView explainTextView = (TextView) dialog.findViewById(R.id.explain);
            if(explainString!=null&&!explainString.isEmpty()){
                explainTextView.setText(explainString);
                explainTextView.setVisibility(View.VISIBLE);
            }else{
                explainTextView.setVisibility(View.GONE);
            }

            ListView listView = (ListView) dialog.findViewById(R.id.alertBodyList);
            //将列表框的项目点击事件放在外部--开始
            final StringListViewAdapter adapter = new StringListViewAdapter(context, strList, R.layout.dialog_string_array_item);
            //将单选按钮状态换成字符类型
            if (strList != null) {
                // State map keyed by the row index as a decimal string. With 3 items and selNum 1
                // it is {"0": false, "1": true, "2": false}; a selNum outside 0..length-1 leaves
                // every row unchecked.
                HashMap<String, Boolean> status = new HashMap<String, Boolean>();
                for (int i = 0; i < strList.length; i++) {
                    if (i == selNum) {
                        status.put(String.valueOf(i), true);
                    } else {
                        status.put(String.valueOf(i), false);
                    }
                }
                adapter.setStates(status);
            }
            // Controls whether the radios are visible or INVISIBLE and whether the title takes
            // full row width; see the adapter's getView.
            adapter.setShowRadio(showSelectButton);
            listView.setAdapter(adapter);
            //将列表框的项目点击事件放在外部--结束
            if (listViewEvent != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    //列表项目点击事件
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The selection only moves when the tapped row is a LinearLayout whose
                        // first child is a RelativeLayout holding a RadioButton. Then every entry
                        // is set to false, the tapped position to true, and notifyDataSetChanged
                        // redraws the rows. For example, tapping row 2 after row 1 leaves only "2"
                        // true. With another row structure the states stay as they were, but
                        // listViewEvent below still runs.
                        if (view instanceof LinearLayout) {
                            LinearLayout selectLinearLayout = (LinearLayout) view;
                            //将单选按钮状态改成选中
                            if (selectLinearLayout != null) {
                                View childView = selectLinearLayout.getChildAt(0);
                                if (childView instanceof RelativeLayout) {
                                    RelativeLayout relativeLayout = (RelativeLayout) childView;
                                    if (relativeLayout != null) {
                                        //获取单选按钮
                                        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                                            View radioButton = relativeLayout.getChildAt(i);
                                            if (radioButton instanceof RadioButton) {
                                                //设置状态集
                                                HashMap<String, Boolean> status = adapter.getStates();
                                                Set<String> key = status.keySet();
                                                for (String k : key) {
                                                    status.put(k, false);
                                                }
                                                status.put(String.valueOf(position), true);
                                                adapter.setStates(status);
                                                adapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //调用该项目点击事件
                        listViewEvent.onItemClick(parent, view, position, id);
                        if (clickItemCanCancel) {
                            //关闭弹出层
                            dialog.dismiss();
                        }
                    }
                });
            }

            //调整列表框大小
            int maxShowCount = 7;
            // Unlike showStringListBox, a null list is checked here before reading its length.
            if (strList != null && strList.length > maxShowCount) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) listView.getLayoutParams();
                p.height = 500;//高度设置为固定值
                listView.setLayoutParams(p);
            }

            Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
            if (!cancelable) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelEvent != null) {
                            cancelEvent.run();
                        }
                        dialog.dismiss();
                    }
                });
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            // As in showStringListBox, back or an outside tap runs cancelEvent when cancelling is
            // allowed.
            if (cancelable && cancelEvent != null) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelEvent.run();
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        } catch (Exception ex) {
            System.out.println("弹出字体串列表框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 创建并显示信息提示消息框
     *
     * @param context               当前窗口上下文
     * @param title                 消息框标题，传null或空字符串将使用默认标题
     * @param messageBody           消息框内容信息
     * @param messageIntro          消息框内容提示信息，传null或空字符串将不会显示
     * @param confirmButtonName     确定按钮显示文本
     * @param abortButtonName       终止按钮显示文本
     * @param cancelButtonName      取消按钮显示文本
     * @param confirmEvent          确定按钮所触发的无参无返回值委托事件
     * @param abortEvent            终止按钮所触发的无参无返回值委托事件
     * @param cancelEvent           取消按钮所触发的无参无返回值委托事件
     * @param showAbortButton       是否显示终止按钮,为true显示，否则不显示
     * @param showCancelButton      是否显示取消按钮,为true显示，否则不显示
     * @param showTitle             是否显示标题
     * @return                      返回Dialog实例
     */
    private static Dialog createMessageDialog(Context context, final CharSequence title, final CharSequence messageBody, final CharSequence messageIntro, final CharSequence confirmButtonName, final CharSequence abortButtonName, final CharSequence cancelButtonName, final Runnable confirmEvent, final Runnable abortEvent, final Runnable cancelEvent, final boolean showAbortButton, final boolean showCancelButton, boolean showTitle) {
        // One Paint is used only for measuring: first with the body's text size to count lines,
        // then with the intro's text size to decide centring.
        final Paint paint = new Paint();
        // Assigns the static field, so every caller of this helper also updates what
        // isShowingMessageBox and closeMessageBox see.
        dialog = new Dialog(context, R.style.dialog_alert);
        dialog.setContentView(R.layout.dialog_alert);

        // With showTitle false the title view keeps whatever the layout gives it.
        if (showTitle) {
            TextView titleTextView = (TextView) dialog.findViewById(R.id.alertTitle);
            if (title == null || title.length() == 0) {
                titleTextView.setText(R.string.alertTitleString);
            } else {
                titleTextView.setText(title);
            }
        }
        //ContentPanel
        TextView bodyTextView = (TextView) dialog.findViewById(R.id.alertBody);
        //判断显示方式
        CharSequence temp = messageBody;
        String[] arrStrs = null;
        if (messageBody != null && messageBody.length() != 0) {
            //判断并分隔字符串
            if (messageBody.toString().contains("\\n")) {
                // Only the two-character sequence backslash-n triggers splitting: it is turned
                // into real newlines and then split on them. For example, the text A\nB with a
                // literal backslash gives two segments and top-start gravity. Text containing only
                // real newlines is not split and is measured as one run below. The replace yields
                // a plain String, so a SpannableString body containing the sequence loses its
                // spans here.
                temp = messageBody.toString().replace("\\n", "\n");
                arrStrs = temp.toString().split("\\n");
                bodyTextView.setGravity(Gravity.START | Gravity.TOP);
            }

            // A body that is still a SpannableString gets LinkMovementMethod so links in it can be
            // tapped.
            bodyTextView.setText(temp);
            //如果是SpannableString则说明需要移动显示方式
            if (temp instanceof SpannableString) {
                //移动显示方式
                bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            // Null or empty body shows the default body string; its width is measured the same way
            // below.
            bodyTextView.setText(R.string.alertBodyString);
        }

        //应用字体大小
        paint.setTextSize(bodyTextView.getTextSize());
        //获取窗口的信息
        int screenWidth = 480;
        int screenHeight = 640;
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (wm != null && wm.getDefaultDisplay() != null) {
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        // Bodies counted as more than this many lines switch to scrolling behaviour below.
        int maxShowCount = 2;
        //设置显示高度为屏幕四分之一
        bodyTextView.setMaxHeight(screenHeight / 4);
        //先将margin和padding计算出来
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) bodyTextView.getLayoutParams();
        // Width left for text: screen width minus the body's own margins and the padding of its
        // grandparent view. For example, 1080 - 20 - 20 - 40 - 40 = 960 px. This expects the body
        // to sit two levels below a View in the layout.
        int usableWidth = screenWidth - p.leftMargin - p.rightMargin - ((View) bodyTextView.getParent().getParent()).getPaddingLeft() - ((View) bodyTextView.getParent().getParent()).getPaddingRight();
        //计算本身所占行数
        int counts = 1;
        if (arrStrs != null) {
            // Starts with one line per segment, empty segments included, before adding extra lines
            // for wraps.
            counts = arrStrs.length;
            if (usableWidth > 0) {
                for (String s : arrStrs) {
                    if (s == null || s.isEmpty()) {
                        continue;
                    }
                    float textWidth = paint.measureText(s);
                    // This adds the lines a segment wraps to beyond its first. For example, a
                    // segment 2100 px wide with usableWidth 960 gives ceil(2.19) = 3, which adds 2.
                    // Three segments with one such wrap give counts = 5.
                    counts += ((int) Math.ceil(textWidth / usableWidth)) - 1;
                }
            }
        } else {
            // With no line breaks, the count is ceil(textWidth / usableWidth). Empty text measures 0,
            // so counts becomes 0 and falls into the centred single-line branch. When usableWidth is
            // not positive, counts stays 1.
            float textWidth = paint.measureText(bodyTextView.getText().toString());
            if (usableWidth > 0) {
                counts = (int) Math.ceil(textWidth / usableWidth);
            }
        }
        // Above two lines the body becomes scrollable. With an intro present it is also limited to
        // 2 lines, e.g. counts 5 with an intro shows 2 lines that scroll. A spannable body already
        // has LinkMovementMethod, which extends ScrollingMovementMethod, so it is left as is.
        if (counts > maxShowCount) {
            if (messageIntro != null && !messageIntro.toString().isEmpty()) {
                bodyTextView.setMaxLines(maxShowCount);
            }
            //如果是SpannableString则说明需要移动显示方式
            if (!(temp instanceof SpannableString)) {
                //移动显示方式
                bodyTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        } else if (counts <= 1) {
            //如果只有一行则显示居中
            bodyTextView.setGravity(Gravity.CENTER);
        }

        TextView alertIntro = (TextView) dialog.findViewById(R.id.alertIntro);
        // The intro shows only when non-empty; otherwise the view is left as the layout defines
        // it.
        if (messageIntro != null && !messageIntro.toString().isEmpty()) {
            alertIntro.setText(messageIntro);
            //如果是SpannableString则说明需要移动显示方式
            if (messageIntro instanceof SpannableString) {
                alertIntro.setMovementMethod(LinkMovementMethod.getInstance());
            }
            //应用字体大小
            paint.setTextSize(alertIntro.getTextSize());
            // The intro is centred only when its measured width at its own text size fits in
            // usableWidth, i.e. it would take one line.
            if (paint.measureText(messageIntro.toString()) <= usableWidth) {
                alertIntro.setGravity(Gravity.CENTER);
            }
            // With an intro present the body's minimum height drops to 0 so the body can shrink.
            bodyTextView.setMinHeight(0);
        }
        //ButtonPanel
        Button confirmBtn = (Button) dialog.findViewById(R.id.confirm_btn);
        // Confirm is always shown and wired; a non-empty name replaces its layout text.
        if (confirmButtonName != null && !confirmButtonName.toString().isEmpty()) {
            confirmBtn.setText(confirmButtonName);
        }
        // The event runs first and the dialog is dismissed afterwards, whether or not an event was
        // given.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmEvent != null) {
                    confirmEvent.run();
                }
                dialog.dismiss();
            }
        });

        Button abortBtn = (Button) dialog.findViewById(R.id.abort_btn);
        if (abortButtonName != null && !abortButtonName.toString().isEmpty()) {
            abortBtn.setText(abortButtonName);
        }
        // Hiding abort also hides abort_divid_line; otherwise abort runs abortEvent and then
        // dismisses.
        if (!showAbortButton) {
            abortBtn.setVisibility(View.GONE);
            View divid = dialog.findViewById(R.id.abort_divid_line);
            divid.setVisibility(View.GONE);
        } else {
            abortBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (abortEvent != null) {
                        abortEvent.run();
                    }
                    dialog.dismiss();
                }
            });
        }

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        if (cancelButtonName != null && !cancelButtonName.toString().isEmpty()) {
            cancelBtn.setText(cancelButtonName);
        }

        // Hiding cancel also hides abort_divid_line, even when abort is shown, and
        // confirm_divid_line as well when abort is hidden too. So the alert box (false, false)
        // keeps only the confirm button with no dividers, while the abort box (true, true) keeps
        // all three buttons and both dividers.
        if (!showCancelButton) {
            cancelBtn.setVisibility(View.GONE);
            View divid = dialog.findViewById(R.id.abort_divid_line);
            divid.setVisibility(View.GONE);
            //如果终止按钮也不显示则把确认按钮的分隔线也隐藏，否则显示
            if (!showAbortButton) {
                View divid1 = dialog.findViewById(R.id.confirm_divid_line);
                divid1.setVisibility(View.GONE);
            }
        } else {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelEvent != null) {
                        cancelEvent.run();
                    }
                    dialog.dismiss();
                }
            });
        }
        // The caller still sets cancelable flags and calls show on the returned dialog.
        return dialog;
    }

    /**
     * 创建并显示带有输入提示的确认消息框
     *
     * @param context           当前窗口上下文
     * @param title             消息框标题，传null或空字符串将使用默认标题
     * @param inputTitles       边输入框前的提示信息
     * @param inputTypes        输入框类型
     * @param inputDefaults     默认值信息，不需要时传null即可
     * @param hintInputs        提示输入信息，不需要时传null即可
     * @param inputMax          限制边输入最大字数，大于0有效，传null可不受限
     * @param confirmEvent      确认时执行事件
     * @param cancelEvent       取消时执行事件
     * @param confirmButtonTitle    确定按钮标题
     * @param cancelButtonTitle     取消按钮标题
     */
    private static Dialog createInputDialog(Context context, final String title, final String[] inputTitles, final TextInputType[] inputTypes, final String[] inputDefaults, final String[] hintInputs, final int[] inputMax, final Runnable confirmEvent, final Runnable cancelEvent, String confirmButtonTitle, String cancelButtonTitle) {
        final Paint paint = new Paint();
        // Like createMessageDialog, this stores the new dialog in the static field.
        dialog = new Dialog(context, R.style.dialog_alert);
        dialog.setContentView(R.layout.dialog_input);

        TextView titleTextView = (TextView) dialog.findViewById(R.id.alertTitle);
        if (title == null || title.length() == 0) {
            titleTextView.setText(R.string.alertTitleString);
        } else {
            titleTextView.setText(title);
        }
        LinearLayout content = (LinearLayout) (dialog.findViewById(R.id.contentPanelChildren));
        // Rows are built only when both titles and types are given; otherwise the content area is
        // hidden and getInputValues keeps whatever it held before.
        if (inputTitles != null && inputTypes != null) {
            // One slot per title; inputTypes, hintInputs, inputDefaults and inputMax may be
            // shorter, which is why each is checked with length >= i + 1 below.
            getInputValues = new String[inputTitles.length];
            //计算EditText宽度
            int width = ((View) content.getParent().getParent()).getLayoutParams().width;
            width = width - 50;//50px delta
            // The same params object is applied to every row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            for (int i = 0; i < inputTitles.length; i++) {
                LinearLayout layout = new LinearLayout(context);
                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setLayoutParams(params);

                TextView tv = new TextView(context);
                LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(tv_params);
                String title_value = inputTitles[i];
                tv.setText(title_value);
                tv.setGravity(Gravity.CENTER);
                layout.addView(tv);
                //先将EditText占用空间去掉
                paint.setTextSize(tv.getTextSize());
                // The edit box gets the row width minus the measured title width. For example, a
                // 900 px view gives 850 px; a 150 px title leaves 700 px, and a number field gets
                // 700 / 3 = 233 px so the minus and plus buttons fit beside it.
                float lenth = paint.measureText(title_value);
                int last_width = (int) Math.ceil(lenth);
                last_width = width - last_width;

                //针对数字输入
                if (inputTypes.length >= (i + 1) && inputTypes[i] == TextInputType.number) {
                    last_width = last_width / 3;
                }

                EditText edittext = new EditText(context);
                LinearLayout.LayoutParams edit_params = new LinearLayout.LayoutParams(last_width, LinearLayout.LayoutParams.WRAP_CONTENT);
                edit_params.setMargins(0, 0, 0, 0);
                edittext.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                edittext.setTextSize(16);
                edittext.setBackgroundResource(R.drawable.print_edit_background);
                edittext.setTextColor(Color.BLACK);
                edittext.setHintTextColor(Color.LTGRAY);

                // Hint entries must be non-null, because isEmpty is called on each. An empty hint
                // on a number field becomes "1", which is then what an untouched field yields on
                // confirm. The IME options (Done action, no extract UI) are only set when a hint
                // entry exists.
                if (hintInputs != null && hintInputs.length >= (i + 1)) {
                    String value = hintInputs[i];
                    if (value.isEmpty() && inputTypes.length >= (i + 1) && inputTypes[i].toString().contains("number")) {
                        value = "1";
                    }
                    edittext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                    edittext.setHint(value);
                }
                //默认值优先级要高一些
                if (inputDefaults != null && inputDefaults.length >= (i + 1)) {
                    // setText here runs before the TextWatcher is added below, so a default value
                    // is not clamped by it.
                    edittext.setText(inputDefaults[i]);
                }
                if (inputTypes.length >= (i + 1)) {
                    // EditorType maps the enum to Android input type flags; a multi-line field
                    // also gets top gravity and up to 3 visible lines.
                    edittext.setInputType(EditorType(inputTypes[i]));
                    if (inputTypes[i] == TextInputType.textMultiLine) {
                        edittext.setGravity(Gravity.TOP);
                        edittext.setSingleLine(false);
                        edittext.setHorizontallyScrolling(false);
                        edittext.setMaxLines(3);
                    }
                }

                // The watcher is attached only when inputMax has an entry for this row. For number
                // fields its limit is a maximum value; for other fields it is a maximum character
                // count.
                if (inputMax != null && inputMax.length >= (i + 1)) {
                    // inputTypes may be shorter than inputMax; a row past its end is no number field.
                    final TextInputType tempInputType = inputTypes.length >= (i + 1) ? inputTypes[i] : null;
                    // Zero or negative limits mean no limit, e.g. inputMax 0 gives
                    // Integer.MAX_VALUE.
                    final int mMaxLength = inputMax[i] > 0 && inputMax[i] < Integer.MAX_VALUE ? inputMax[i] : Integer.MAX_VALUE;
                    edittext.addTextChangedListener(new TextWatcher() {
                        private int currentCount = 0;
                        int selectionEnd = 0;

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // currentCount ends up as the whole text length after the change,
                            // which afterTextChanged compares with the limit. The cursor is also
                            // moved to the end after every edit.
                            currentCount = before + count;
                            //使光标指向末尾
                            edittext.setSelection(edittext.length());
                            currentCount = edittext.length();
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Empty text is left alone, so confirm falls back to the hint. Text
                            // that does not parse as an int, such as a number past
                            // Integer.MAX_VALUE, becomes the maximum. The value is then clamped to
                            // 1..max and written back only if its text differs. For example, with
                            // max 10, typing 25 gives 10, 0 gives 1, and 007 gives 7. The
                            // write-back triggers this watcher again, which stops once the text
                            // matches.
                            if (tempInputType == TextInputType.number) {
                                //数字类型特殊处理
                                if (s.toString().isEmpty()) {
                                    return;
                                }
                                int value;
                                try {
                                    value = Integer.parseInt(s.toString());
                                } catch (NumberFormatException e) {
                                    value = mMaxLength;
                                }
                                //如果最小值不够就使它等于最小值
                                if (value < 1) {
                                    value = 1;
                                }
                                //不能超出最大值限制
                                if (value > mMaxLength) {
                                    value = mMaxLength;
                                }
                                if (!s.toString().equals(String.valueOf(value))) {
                                    s.clear();
                                    s.append(String.valueOf(value));
                                }
                            } else {
                                //光标跳动解决方案2 : 因为光标会跳动, 所以手动判断控制的光标的位
                                if (currentCount > mMaxLength) {
                                    selectionEnd = edittext.getSelectionEnd();
                                    // 删除多余输入的字（不会显示出来）
                                    s.delete(mMaxLength, selectionEnd);
                                }
                            }
                        }
                    });
                }

                edittext.setLayoutParams(edit_params);
                // Number rows are laid out as title, minus button, edit box, plus button. The
                // buttons are 30 dp squares with 35 px margins.
                if (inputTypes.length >= (i + 1) && inputTypes[i] == TextInputType.number) {
                    int size = 30;
                    // dp2px converts by screen density, e.g. 30 dp at density 3 gives 90 px.
                    LinearLayout.LayoutParams reduce_params = new LinearLayout.LayoutParams(Math.round(dp2px(context, size)), Math.round(dp2px(context, size)));
                    reduce_params.setMargins(35, 0, 35, 0);
                    reduce_params.gravity = Gravity.CENTER;

                    ImageButton reduceImage = new ImageButton(context);
                    reduceImage.setLayoutParams(reduce_params);
                    reduceImage.setAdjustViewBounds(true);
                    reduceImage.setScaleType(ImageView.ScaleType.CENTER);
                    reduceImage.setImageResource(R.drawable.setting_reduce_selector);
                    reduceImage.setBackgroundColor(Color.TRANSPARENT);

                    reduceImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty field falls back to the hint, or to "1" without one, and the
                            // hint must then parse as an integer. The value never goes below 1.
                            String num = edittext.getText().toString();
                            if (num.isEmpty()) {
                                num = edittext.getHint() != null ? edittext.getHint().toString() : "1";
                            }
                            int value = Integer.parseInt(num);
                            value--;
                            if (value < 1) {
                                value = 1;
                            }
                            // setText goes through the TextWatcher above when one was attached, so
                            // the new value is clamped there as well.
                            edittext.setText(String.valueOf(value));
                        }
                    });

                    layout.addView(reduceImage);
                }

                layout.addView(edittext);
                if (inputTypes.length >= (i + 1) && inputTypes[i] == TextInputType.number) {
                    // The maximum uses the same rule as the watcher's, but is computed even when
                    // no watcher was attached: a missing or non-positive entry means no limit. For
                    // example, with inputMax {5} a field at 5 stays at 5 when plus is tapped.
                    int max = Integer.MAX_VALUE;
                    if (inputMax != null && inputMax.length >= (i + 1) && inputMax[i] > 0 && inputMax[i] < max) {
                        max = inputMax[i];
                    }
                    final int mMaxLength = max;
                    int size = 30;
                    LinearLayout.LayoutParams ad_params = new LinearLayout.LayoutParams(Math.round(dp2px(context, size)), Math.round(dp2px(context, size)));
                    ad_params.setMargins(35, 0, 0, 0);
                    ad_params.gravity = Gravity.CENTER;

                    ImageButton increaseImage = new ImageButton(context);
                    increaseImage.setLayoutParams(ad_params);
                    //设置是否调整控件边界对其内容
                    increaseImage.setAdjustViewBounds(true);
                    increaseImage.setScaleType(ImageView.ScaleType.CENTER);
                    increaseImage.setImageResource(R.drawable.setting_increase_selector);
                    increaseImage.setBackgroundColor(Color.TRANSPARENT);

                    increaseImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String value = edittext.getText().toString();
                            if (value.isEmpty()) {
                                // An empty field starts from its hint, or from "1" without one,
                                // before adding 1.
                                value = edittext.getHint() != null ? edittext.getHint().toString() : "1";
                            }
                            int num_value = Integer.parseInt(value) + 1;
                            if (num_value > mMaxLength) {
                                num_value = mMaxLength;
                            }
                            edittext.setText(String.valueOf(num_value));
                        }
                    });

                    layout.addView(increaseImage);
                }
                content.addView(layout);
            }
        } else {
            // With no rows, confirm still runs confirmEvent and the values array is not refilled.
            content.setVisibility(View.GONE);
        }

        Button confirmBtn = (Button) dialog.findViewById(R.id.confirm_btn);
        if (confirmButtonTitle != null && !confirmButtonTitle.isEmpty()) {
            confirmBtn.setText(confirmButtonTitle);
        }
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each slot i, row i of the content panel is scanned for its first EditText.
                // Empty text falls back to the hint, so an untouched number field yields its hint
                // or "1". A row with no EditText leaves its slot null.
                if (getInputValues != null) {
                    for (int i = 0; i < getInputValues.length; i++) {
                        LinearLayout parent = (LinearLayout) dialog.findViewById(R.id.contentPanelChildren);
                        if (parent.getChildCount() > i) {
                            LinearLayout c = (LinearLayout) (parent.getChildAt(i));
                            for (int j = 0; j < c.getChildCount(); j++) {
                                View view = c.getChildAt(j);
                                if (view instanceof EditText) {
                                    EditText text = (EditText) view;
                                    String texts = text.getText().toString();
                                    if (texts.isEmpty() && text.getHint() != null) {
                                        texts = text.getHint().toString();
                                    }
                                    getInputValues[i] = texts;
                                    break;
                                }
                            }
                        }
                    }
                }
                // The soft keyboard is hidden before confirmEvent runs, and the dialog is
                // dismissed last, so the values are still in place while the event runs.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);//自动隐藏软键盘
                    }
                }
                if (confirmEvent != null) {
                    confirmEvent.run();
                }
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        if (cancelButtonTitle != null && !cancelButtonTitle.isEmpty()) {
            cancelBtn.setText(cancelButtonTitle);
        }
        // Cancel leaves getInputValues as it is; the dismiss listener set by showInputConfirmBox
        // is what resets it.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelEvent != null) {
                    cancelEvent.run();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * 单选字体串列表框对象
     */
    static private class StringListViewAdapter extends BaseAdapter {
        /**
         * Holds the two views of a row; the holder is stored as the row view's tag so recycled
         * rows skip the lookups.
         */
        static class ViewHolder {
            public TextView stringTitle = null;
            public RadioButton radio = null;
        }

        /**
         * Used in getView to inflate resourceId for every new row.
         */
        private LayoutInflater inflater;
        private ViewHolder mHolder;
        /**
         * Checked state per row, keyed by the row index as a decimal string. A null map means the
         * list has no radios at all (GONE); a map makes them visible or INVISIBLE depending on
         * isShowRadio.
         */
        private HashMap<String, Boolean> states = null;
        private String[] strList;
        private int resourceId;


        /**
         * The list may be null; getCount then reports 0 rows.
         */
        private StringListViewAdapter(Context context, String[] strList, int resourceId) {
            inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            this.resourceId = resourceId;
            this.strList = strList;
        }


        public HashMap<String, Boolean> getStates() {
            return states;
        }

        public void setStates(HashMap<String, Boolean> states) {
            this.states = states;
        }
        /**
         * Defaults to true, so radios show whenever states are set, unless setShowRadio(false) is
         * called.
         */
        private boolean isShowRadio=true;
        /**
         * 设置是否显示选择按钮
         * @param isShowRadio
         */
        private void setShowRadio(boolean isShowRadio){
            this.isShowRadio=isShowRadio;
        }

        @Override
        public int getCount() {
            return strList == null ? 0 : strList.length;
        }

        @Override
        public Object getItem(int position) {
            // A position past the end of the list throws ArrayIndexOutOfBoundsException; the list
            // view only asks for positions below getCount.
            return strList == null ? null : strList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Only non-null observers reach the base class, whose observable rejects null.
            if (observer != null)
                super.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // mHolder is a field reused across calls and only means something during the current
            // getView; a recycled view replaces it with the holder from its tag.
            mHolder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);

                mHolder.stringTitle = (TextView) convertView.findViewById(R.id.stringTitle);
                mHolder.radio = (RadioButton) convertView.findViewById(R.id.selectRadio);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Without radios the title spans the whole row; with radios it wraps its text so the
            // radio keeps its place. This expects the title to sit in a RelativeLayout.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)mHolder.stringTitle.getLayoutParams();
            if(!isShowRadio){
                p.width=RelativeLayout.LayoutParams.MATCH_PARENT;
            }else{
                p.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            mHolder.stringTitle.setLayoutParams(p);
            if (strList != null && strList.length > position) {
                mHolder.stringTitle.setText(strList[position]);
            }

            // A missing or non-true entry is written back as false, so the map gains an entry for
            // every row drawn. Only the string "true" counts as checked, via Boolean.parseBoolean.
            // INVISIBLE keeps the radio's space while hiding it, unlike GONE.
            if (states != null) {
                Object temp = states.get(String.valueOf(position));
                boolean stateFlag = false;
                if (temp == null || !Boolean.parseBoolean(temp.toString())) {
                    states.put(String.valueOf(position), false);
                } else {
                    stateFlag = true;
                }
                mHolder.radio.setChecked(stateFlag);
                if(isShowRadio){
                    mHolder.radio.setVisibility(View.VISIBLE);
                }else{
                    mHolder.radio.setVisibility(View.INVISIBLE);
                }
            } else {
                mHolder.radio.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * 输入类型
     */
    public enum TextInputType {
        /**
         * Each constant carries an int reachable through getValue; EditorType and
         * createInputDialog switch on or compare the constants themselves, not these ints.
         */
        text(0),

        textMultiLine(1),

        textUri(2),

        textEmailAddress(3),

        textPassword(4),

        number(5),

        phone(6),

        datetime(7);

        private final int value;

        //文本框类型定义
        TextInputType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 时长类型
     */
    public enum TimeType {

        /**
         * Used by ToastMessage: longTime maps to Toast.LENGTH_LONG and shortTime to
         * Toast.LENGTH_SHORT.
         */
        longTime(0), shortTime(1);

        private final int value;

        TimeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 信息提示框位置
     */
    public enum PositionType {
        /**
         * ToastMessage maps each constant to the Gravity value of the same meaning; center is also
         * the default branch. The ints themselves are not used by those switches.
         */
        center(0), center_horizontal(1), center_vertical(2), left(3), right(4), top(5), bottom(6), fill(7), fill_horizontal(8), fill_vertical(9);

        private final int value;

        //信息提示框位置定义
        PositionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 编辑框类型
     *
     * @param inputTypes
     * @return
     */
    private static int EditorType(TextInputType inputTypes) {
        // Builds the InputType flags, e.g. textPassword gives TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD, which hides the typed characters. A null argument makes
        // the switch throw a NullPointerException.
        int inputType;

        switch (inputTypes) {
            case textMultiLine://多行文本输入
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
            case textUri:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case textEmailAddress:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
                break;
            case textPassword:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case number:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case phone:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case datetime:
                inputType = InputType.TYPE_CLASS_DATETIME;
                break;
            case text:
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
        }

        return inputType;
    }

    /**
     * 显示消息水珠提示框
     *
     * @param content     内容
     * @param context     上下文
     * @param time        显示时长
     * @param position    位置类型
     * @param offsetDistX 水平偏移距离
     * @param offsetDistY 垂直偏移距离
     */
    public static void ToastMessage(CharSequence content, Context context, TimeType time, PositionType position, int offsetDistX, int offsetDistY) {
        try {
            int length = 0;
            // A null time or position makes its switch throw; the outer catch prints it and no
            // toast is shown.
            switch (time) {
                case longTime://长时间显示
                    length = Toast.LENGTH_LONG;
                    break;
                case shortTime:
                default:
                    length = Toast.LENGTH_SHORT;
                    break;
            }
            int gravity = 0;
            switch (position) {
                case center_horizontal://水平居中
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case center_vertical://垂直居中
                    gravity = Gravity.CENTER_VERTICAL;
                    break;
                case left://靠左
                    gravity = Gravity.LEFT;
                    break;
                case right://靠右
                    gravity = Gravity.RIGHT;
                    break;
                case top://靠上
                    gravity = Gravity.TOP;
                    break;
                case bottom://底部
                    gravity = Gravity.BOTTOM;
                    break;
                case fill://全屏显示
                    gravity = Gravity.FILL;
                    break;
                case fill_horizontal://水平填充
                    gravity = Gravity.FILL_HORIZONTAL;
                    break;
                case fill_vertical://垂直填充
                    gravity = Gravity.FILL_VERTICAL;
                    break;
                case center:
                default:
                    gravity = Gravity.CENTER;
                    break;
            }

            try {
                // Off the main thread, the call is re-posted to the main looper and returns at
                // once, so a worker thread is never blocked by Looper.loop() below.
                if (!isMainThread()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastMessage(content, context, time, position, offsetDistX, offsetDistY);
                        }
                    });
                    return;
                }
                if (!isMainThread()) {
                    Looper.prepare();
                }
                // Cancelling the previous toast first makes the new one replace it at once instead
                // of waiting in the queue.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, content, length);
                // The offsets are in pixels and apply relative to the chosen gravity.
                toast.setGravity(gravity, offsetDistX, offsetDistY);
                toast.show();
                if (!isMainThread()) {
                    Looper.loop();
                }
            } catch (Exception e) {
                //如果是相同线程则刷新TOAST
                if (e.getMessage() != null && e.getMessage().contains("Only one Looper may be created per thread")) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(context, content, length);
                    toast.setGravity(gravity, offsetDistX, offsetDistY);
                    toast.show();
                } else {
                    e.printStackTrace();
                }
            }

        } catch (Exception ex) {
            System.out.println("弹出Toast框异常，原因：" + ex.getMessage());
        }
    }


    /**
     * 显示消息水珠提示框
     *
     * @param content  内容
     * @param context  上下文
     * @param time     显示时长
     */
    public static void ToastMessage(CharSequence content, Context context, TimeType time) {
        //居中显示
        ToastMessage(content, context, time, PositionType.center, 0, 0);
    }

    /**
     * 显示消息水珠提示框
     *
     * @param content  内容
     * @param context  上下文
     * @param position 位置类型
     */
    public static void ToastMessage(CharSequence content, Context context, PositionType position) {
        //位置显示
        ToastMessage(content, context, TimeType.shortTime, position, 0, 0);
    }

    /**
     * 显示消息水珠提示框
     *
     * @param content     内容
     * @param context     上下文
     * @param position    位置类型
     * @param offsetDistX 水平偏移位置
     * @param offsetDistY 垂直偏移位置
     */
    public static void ToastMessage(CharSequence content, Context context, PositionType position, int offsetDistX, int offsetDistY) {
        //位置显示
        ToastMessage(content, context, TimeType.shortTime, position, offsetDistX, offsetDistY);
    }

    /**
     * 显示消息水珠提示框
     *
     * @param content  内容
     * @param context  上下文
     */
    public static void ToastMessage(CharSequence content, Context context) {
        //位置显示
        ToastMessage(content, context, TimeType.shortTime, PositionType.center, 0, 0);
    }

    /**
     * 显示消息水珠提示框，在指定时长(毫秒)后自动取消
     */
    public static void ToastMessage(CharSequence content, Context context, int Time, PositionType position, int offsetDistX, int offsetDistY) {

        // Same as the full overload, except the toast is always created with LENGTH_LONG and
        // ExecToast cancels it after Time milliseconds. For example, Time 1500 removes it after
        // 1.5 s.
        try {
            int gravity = 0;
            switch (position) {
                case center_horizontal://水平居中
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case center_vertical://垂直居中
                    gravity = Gravity.CENTER_VERTICAL;
                    break;
                case left://靠左
                    gravity = Gravity.LEFT;
                    break;
                case right://靠右
                    gravity = Gravity.RIGHT;
                    break;
                case top://靠上
                    gravity = Gravity.TOP;
                    break;
                case bottom://底部
                    gravity = Gravity.BOTTOM;
                    break;
                case fill://全屏显示
                    gravity = Gravity.FILL;
                    break;
                case fill_horizontal://水平填充
                    gravity = Gravity.FILL_HORIZONTAL;
                    break;
                case fill_vertical://垂直填充
                    gravity = Gravity.FILL_VERTICAL;
                    break;
                case center:
                default:
                    gravity = Gravity.CENTER;
                    break;
            }
            try {
                // Off the main thread the call is re-posted and returns here, so ExecToast below
                // runs only within the re-posted call.
                if (!isMainThread()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastMessage(content, context, Time, position, offsetDistX, offsetDistY);
                        }
                    });
                    return;
                }
                if (!isMainThread()) {
                    Looper.prepare();
                }
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
                toast.setGravity(gravity, offsetDistX, offsetDistY);
                toast.show();
                if (!isMainThread()) {
                    Looper.loop();
                }
            } catch (Exception e) {
                //如果是相同线程则刷新TOAST
                if (e.getMessage() != null && e.getMessage().contains("Only one Looper may be created per thread")) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
                    toast.setGravity(gravity, offsetDistX, offsetDistY);
                    toast.show();
                } else {
                    e.printStackTrace();
                }
            }
            // ExecToast is given the toast just stored in the field, so a later toast replacing it
            // is not affected by this timer.
            ExecToast(toast, Time);
        } catch (Exception ex) {
            System.out.println("弹出自定义Toast框异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 在指定时长(毫秒)后取消Toast
     */
    private static void ExecToast(final Toast toast, int Time) {
        // A one-shot Timer whose task cancels the captured toast and then its own timer. A
        // negative Time makes Timer.schedule throw IllegalArgumentException, which the caller's
        // catch prints.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                timer.cancel();
            }
        };
        timer.schedule(task, Time);
    }

    /**
     * 转换dp 为px
     *
     * @param context
     * @param dp
     * @return
     */
    private static float dp2px(Context context, float dp) {
        // Scales dp by the display density, e.g. 30 dp at density 2 gives 60 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static boolean isMainThread() {
        // Compares the calling thread's Looper with the main one; a thread with no Looper gets
        // null from myLooper and so counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Pairs a button label with its click action for showImageConfirmBox, which reads the title
     * when it builds the box and the runnable when the button is clicked.
     */
    public static class ButtonUtil {
        /**
         * Read directly by MessageBox as well as through the getter; a null or empty title keeps
         * the button's layout text.
         */
        private String mButtonTitle;
        private Runnable mButtonRunnable;

        /**
         * 按钮实体
         *
         * @param buttonTitle    按钮标题
         * @param buttonRunnable 按钮事件
         */
        public ButtonUtil(String buttonTitle, Runnable buttonRunnable) {
            this.mButtonTitle = buttonTitle;
            this.mButtonRunnable = buttonRunnable;
        }

        public void setButtonTitle(String buttonTitle) {
            this.mButtonTitle = buttonTitle;
        }

        public String getButtonTitle() {
            return mButtonTitle;
        }

        public void setButtonRunnable(Runnable buttonRunnable) {
            this.mButtonRunnable = buttonRunnable;
        }

        public Runnable getButtonRunnable() {
            return mButtonRunnable;
        }
    }
}
