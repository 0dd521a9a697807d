/*
 * Builds configured Android Dialog objects for alerts, confirmations, image notices, button lists,
 * string and radio lists, and multi-field input forms, and returns them without showing them, so
 * the caller must call show(). The public show* methods either inflate a layout themselves or
 * delegate to createMessageDialog or createInputDialog, then set whether Back and outside touches
 * cancel. Button handlers here only run the supplied Runnable and never dismiss the dialog, so the
 * caller dismisses it. Input dialogs share state through the static DialogUtils.getInputValues
 * array, which is filled when OK is tapped, just before the confirm Runnable runs, and cleared
 * when the dialog is dismissed.
 */
package com.ixvodor.dialog.message_box;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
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

import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.dialog.R;
import com.ixvodor.gif_view.GifView;

import java.util.HashMap;

/**
 * Holds no per-dialog state apart from the shared singleton; each call builds a new Dialog, so one
 * instance can serve any number of dialogs.
 */
public class MessageBox {

    /**
     * Lazily created single instance; volatile so a reference written by one thread is visible to
     * others.
     */
    private static volatile MessageBox instance = null;

    /**
     * Takes the class lock on every call, not only the first, so threads racing on first use still
     * get the same instance.
     */
    public static MessageBox getInstance() {
        synchronized (MessageBox.class) {
            if (instance == null)
                instance = new MessageBox();
        }
        return instance;
    }

    /**
     * One-button alert: createMessageDialog is called with abort and cancel hidden, so only OK
     * shows and both dividers beside it are removed. When cancelable is true, Back or an outside
     * touch cancels the dialog and cancelRunnable runs; when false, cancelRunnable is never used.
     */
    public Dialog showAlertBox(Context context, String title, String message, String intro, final Runnable okRunnable, final Runnable cancelRunnable, boolean cancelable) {

        final Dialog dialog = createMessageDialog(context, title, message, intro, null, null, null, okRunnable, null, null, false, false, true);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // The cancel listener is attached only when cancelling is possible, since a non-cancelable
        // dialog never fires onCancel.
        if (cancelable && cancelRunnable != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRunnable.run();
                }
            });
        }
        return dialog;
    }

    /**
     * Image notice with no buttons, built from its own layout rather than createMessageDialog. A
     * null bitmap, or a null or empty title or message, hides that view so the layout collapses
     * around the parts given. Back and outside touches are disabled, so only the caller can close
     * it.
     */
    public Dialog showImageToastBox(Context context, Bitmap bitmap, String title, String message) {

        final Dialog dialog = new Dialog(context, R.style.ixvodor__dialog_alert);
        dialog.setContentView(R.layout.ixvodor__dialog_image);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
            imageView.setVisibility(View.GONE);

        TextView titleView = (TextView) dialog.findViewById(R.id.textView1);
        if (title == null || title.isEmpty())
            titleView.setVisibility(View.GONE);
        else
            titleView.setText(title);

        TextView messageView = (TextView) dialog.findViewById(R.id.textView2);
        if (message == null || message.isEmpty())
            messageView.setVisibility(View.GONE);
        else
            messageView.setText(message);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Shows a frame sequence through GifView between the title and two buttons. An empty intro or
     * a null or empty frame array hides that view, and a null title keeps the layout's text. A
     * null ButtonUtil leaves that button with its layout label and no click listener.
     */
    public Dialog showImageConfirmBox(Context context, String title, String intro, int[] gifViewSequence, final DialogUtils.ButtonUtil okButton, final DialogUtils.ButtonUtil cancelButton) {

        final Dialog dialog = new Dialog(context, R.style.ixvodor__dialog_alert);
        dialog.setContentView(R.layout.ixvodor__dialog_gifview);

        TextView titleView = (TextView) dialog.findViewById(R.id.alertTitle);
        if (title != null && !title.isEmpty())
            titleView.setText(title);

        TextView introView = (TextView) dialog.findViewById(R.id.alertTitleIntro);
        if (intro != null && !intro.isEmpty()) {
            introView.setText(intro);
            introView.setVisibility(View.VISIBLE);
        } else introView.setVisibility(View.GONE);

        GifView gifView = (GifView) dialog.findViewById(R.id.gifView);
        if (gifViewSequence != null && gifViewSequence.length > 0) {
            gifView.setGifResource(gifViewSequence);
        } else gifView.setVisibility(View.GONE);

        Button cancelButtonView = (Button) dialog.findViewById(R.id.cancel_btn);
        if (cancelButton != null) {
            if (cancelButton.getButtonTitle() != null && !cancelButton.getButtonTitle().isEmpty())
                cancelButtonView.setText(cancelButton.getButtonTitle());

            cancelButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Runnable is fetched from the ButtonUtil on each click rather than when
                    // the dialog is built; a null Runnable makes the click do nothing.
                    Runnable onClickListener = cancelButton.getButtonRunnable();
                    if (onClickListener != null) onClickListener.run();
                }
            });
        }

        Button okButtonView = (Button) dialog.findViewById(R.id.confirm_btn);
        if (okButton != null) {
            if (okButton.getButtonTitle() != null && !okButton.getButtonTitle().isEmpty())
                okButtonView.setText(okButton.getButtonTitle());

            okButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Runnable onClickListener = okButton.getButtonRunnable();
                    if (onClickListener != null) onClickListener.run();
                }
            });
        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Up to three stacked action buttons plus a cancel button, using the scan style and layout. A
     * null or empty label hides that button, though its listener is still attached; a null
     * Runnable makes its click a no-op.
     */
    public Dialog showVerticalButtonListBox(Context context, String title, String message, String btnTextNum1, String btnTextNum2, String btnTextNum3, final Runnable runnable1, final Runnable runnable2, final Runnable runnable3, final Runnable cancelRunnable) {

        final Dialog dialog = new Dialog(context, R.style.ixvodor__dialog_scan);
        dialog.setContentView(R.layout.ixvodor__dialog_scan);

        TextView titleView = (TextView) dialog.findViewById(R.id.scanTitle);
        if (title != null && !title.isEmpty())
            titleView.setText(title);

        TextView messageView = (TextView) dialog.findViewById(R.id.tv_url);
        if (message != null && !message.isEmpty()) {
            messageView.setText(message);

            // A long message scrolls inside a view capped at a quarter of the display height: a
            // 1920 px display gives 480 px, and with no display reachable the 640 px fallback
            // gives 160 px.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager != null && windowManager.getDefaultDisplay() != null ? windowManager.getDefaultDisplay() : null;
            int displayHeight = display != null ? display.getHeight() : 640;
            messageView.setMaxHeight(displayHeight / 4);
            messageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            messageView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        Button buttonView1 = (Button) dialog.findViewById(R.id.btn_num1);
        if (btnTextNum1 != null && !btnTextNum1.isEmpty()) {
            buttonView1.setText(btnTextNum1);
            buttonView1.setVisibility(View.VISIBLE);
        } else buttonView1.setVisibility(View.GONE);
        buttonView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnable1 == null) {
                    return;
                }
                runnable1.run();
            }
        });

        Button buttonView2 = (Button) dialog.findViewById(R.id.btn_num2);
        if (btnTextNum2 != null && !btnTextNum2.isEmpty()) {
            buttonView2.setText(btnTextNum2);
            buttonView2.setVisibility(View.VISIBLE);
        } else buttonView2.setVisibility(View.GONE);
        buttonView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnable2 == null) {
                    return;
                }
                runnable2.run();
            }
        });

        Button buttonView3 = (Button) dialog.findViewById(R.id.btn_num3);
        if (btnTextNum3 != null && !btnTextNum3.isEmpty()) {
            buttonView3.setText(btnTextNum3);
            buttonView3.setVisibility(View.VISIBLE);
        } else buttonView3.setVisibility(View.GONE);
        buttonView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnable3 == null) {
                    return;
                }
                runnable3.run();
            }
        });

        // This method never hides the cancel button; like the others it only runs its Runnable,
        // and Back and outside touches are disabled below.
        Button cancelButtonView = (Button) dialog.findViewById(R.id.btnCancel);
        cancelButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelRunnable == null) {
                    return;
                }
                cancelRunnable.run();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Two-button confirmation taking CharSequence so a SpannableString title, message or intro can
     * carry links, which createMessageDialog makes clickable. Abort is hidden and cancel shown;
     * custom OK and cancel labels replace the layout text only when non-empty.
     */
    public Dialog showCustomConfirmBox(Context context, CharSequence title, CharSequence message, CharSequence intro, CharSequence okText, CharSequence cancelText, final Runnable okRunnable, final Runnable cancelRunnable) {
        final Dialog dialog = createMessageDialog(context, title, message, intro, okText, null, cancelText, okRunnable, null, cancelRunnable, false, true, true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Same two-button confirmation as showCustomConfirmBox, but with the layout's default button
     * labels.
     */
    public Dialog showConfirmBox(Context context, String title, String message, String intro, Runnable okRunnable, Runnable cancelRunnable) {

        final Dialog dialog = createMessageDialog(context, title, message, intro, null, null, null, okRunnable, null, cancelRunnable, false, true, true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    public Dialog showNoTitleConfirmBox(Context context, String message, String intro, Runnable okRunnable, Runnable cancelRunnable) {

        // isTitle is false, so the title view is never touched and the empty title passed here is
        // not read; the view keeps whatever the layout holds.
        final Dialog dialog = createMessageDialog(context, "", message, intro, null, null, null, okRunnable, null, cancelRunnable, false, true, false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Form dialog with one labelled input row per entry of inputTips, built by createInputDialog.
     * The values entered are read from DialogUtils.getInputValues inside okRunnable, indexed like
     * inputTips.
     */
    public Dialog showInputConfirmBox(Context context, String title, String[] inputTips, DialogUtils.TextInputType[] inputTypeDefine, String[] values, String[] hints, int[] MaxLenDefine, final Runnable okRunnable, final Runnable cancelRunnable, String okText, String cancelText) {

        final Dialog dialog = createInputDialog(context, title, inputTips, inputTypeDefine, values, hints, MaxLenDefine, okRunnable, cancelRunnable, okText, cancelText);
        // Clearing the shared array on dismiss means okRunnable must read the values before the
        // dialog is dismissed, and a later dialog starts without earlier answers.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogUtils.getInputValues = null;
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Three-button row: isShowAbort and isShowCancel are both true, so OK, abort and cancel all
     * show with their dividers.
     */
    public Dialog showHorizontalButtonListBox(Context context, String title, String message, String intro, String okText, String abortText, String cancelText, Runnable okRunnable, Runnable abortRunnable, Runnable cancelRunnable) {

        final Dialog dialog = createMessageDialog(context, title, message, intro, okText, abortText, cancelText, okRunnable, abortRunnable, cancelRunnable, true, true, true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Plain tappable list of strings. The adapter never receives a states map, so each row's radio
     * button is GONE. onItemClick is a Runnable and so gets no position for the tapped row.
     * strList must not be null, because its length is read below.
     */
    public Dialog showStringListBox(Context context, String title, String[] strList, final Runnable onItemClick, final Runnable cancelRunnable, boolean canCancel) {

        final Dialog dialog = new Dialog(context, R.style.ixvodor__dialog_alert);
        dialog.setContentView(R.layout.ixvodor__dialog_string_array);

        // A null or empty title falls back to the library's default title string.
        TextView titleView = (TextView) dialog.findViewById(R.id.alertTitle);
        if (title != null && title.length() != 0)
            titleView.setText(title);
        else
            titleView.setText(R.string.ixvodor__alert_title);

        ListView listView = dialog.findViewById(R.id.alertBodyList);
        ListAdapter adapter = new StringListViewAdapter(context, strList, R.layout.ixvodor__dialog_string_array_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (onItemClick == null) return;
                onItemClick.run();
            }
        });

        // More than seven rows get a fixed list height of 500 px, so the list scrolls instead of
        // growing the dialog; seven or fewer keep the layout height.
        if (strList.length > 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
            params.height = 500;
            listView.setLayoutParams(params);
        }


        // When canCancel is false the cancel button is hidden and has no listener; when true it
        // runs cancelRunnable, and Back or an outside touch run it too through the cancel listener
        // below.
        Button cancelButtonView = (Button) dialog.findViewById(R.id.cancel_btn);
        if (!canCancel) cancelButtonView.setVisibility(View.GONE);
        else cancelButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelRunnable == null) {
                    return;
                }
                cancelRunnable.run();
            }
        });

        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(canCancel);
        if (canCancel && cancelRunnable != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRunnable.run();
                }
            });
        }

        return dialog;
    }

    /**
     * Single-choice list that marks selectIndex and moves the mark on tap. The adapter keeps a map
     * from row index, as a string, to a checked flag; with isShowRadio false the state is kept but
     * radios are drawn INVISIBLE and the title stretches to full width. Unlike showStringListBox,
     * a null strList is accepted and gives an empty list.
     */
    public Dialog showRadioSingleListBox(Context context, String title, String intro, String[] strList, int selectIndex, final AdapterView.OnItemClickListener onItemClick, final Runnable cancelRunnable, boolean canCancel, boolean isShowRadio) {

        final Dialog dialog = new Dialog(context, R.style.ixvodor__dialog_alert);
        dialog.setContentView(R.layout.ixvodor__dialog_string_array);

        TextView titleView = (TextView) dialog.findViewById(R.id.alertTitle);
        if (title != null && title.length() != 0)
            titleView.setText(title);
        else
            titleView.setText(R.string.ixvodor__alert_title);

        TextView introView = (TextView) dialog.findViewById(R.id.explain);
        if (intro != null && !intro.isEmpty()) {
            introView.setText(intro);
            introView.setVisibility(View.VISIBLE);
        } else introView.setVisibility(View.GONE);

        ListView listView = dialog.findViewById(R.id.alertBodyList);
        final StringListViewAdapter adapter = new StringListViewAdapter(context, strList, R.layout.ixvodor__dialog_string_array_item);
        if (strList != null) {
            // One entry per row, true only at selectIndex: selectIndex 2 with four items gives
            // {"0":false,"1":false,"2":true,"3":false}. An index outside 0..length-1, such as -1,
            // leaves every row unchecked.
            HashMap<String, Boolean> states = new HashMap<>();
            for (int i = 0; i < strList.length; i++) {
                if (i == selectIndex)
                    states.put(String.valueOf(i), true);
                else
                    states.put(String.valueOf(i), false);
            }
            adapter.setStates(states);
        }
        adapter.setShowRadio(isShowRadio);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The selection moves only when the tapped row is a LinearLayout whose first child
                // is a RelativeLayout holding a RadioButton, which is the item layout's shape; any
                // other row goes straight to the caller's listener.
                LinearLayout listViewRoot = (LinearLayout) (view instanceof LinearLayout ? view : null);
                if (listViewRoot != null) {
                    View viewRootFirstChild = listViewRoot.getChildAt(0);
                    RelativeLayout viewRoot = (RelativeLayout) (viewRootFirstChild instanceof RelativeLayout ? viewRootFirstChild : null);
                    if (viewRoot != null)
                        for (int i = 0; i < viewRoot.getChildCount(); i++) {
                            View itemView = viewRoot.getChildAt(i);
                            if (itemView instanceof RadioButton) {
                                HashMap<String, Boolean> states = adapter.getStates();

                                // Every key is reset before the tapped position is set, so exactly
                                // one row stays checked; notifyDataSetChanged redraws the radios
                                // from the map.
                                for (String str : states.keySet()) {
                                    states.put(str, false);
                                }
                                states.put(String.valueOf(pos), true);

                                adapter.setStates(states);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                }
                // The caller's listener runs after the map has been updated, with the same
                // position and id the list reported.
                if (onItemClick == null) return;
                onItemClick.onItemClick(parent, view, pos, id);
            }
        });

        // Same 500 px cap as showStringListBox once the list passes seven rows.
        if (strList != null && strList.length > 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
            params.height = 500;
            listView.setLayoutParams(params);
        }


        Button cancelButtonView = (Button) dialog.findViewById(R.id.cancel_btn);
        if (!canCancel) cancelButtonView.setVisibility(View.GONE);
        else cancelButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelRunnable == null) {
                    return;
                }
                cancelRunnable.run();
            }
        });

        // Cancel wiring matches showStringListBox: cancelRunnable runs from the button and from
        // Back or an outside touch, only when canCancel is true.
        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(canCancel);
        if (canCancel && cancelRunnable != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRunnable.run();
                }
            });
        }

        return dialog;
    }

    //region private function
    private Dialog createMessageDialog(Context context, CharSequence title, CharSequence message, CharSequence intro, CharSequence okText, CharSequence abortText, CharSequence cancelText, final Runnable okRunnable, final Runnable abortRunnable, final Runnable cancelRunnable, boolean isShowAbort, boolean isShowCancel, boolean isTitle) {

        // Shared builder for the alert layout used by the alert, confirm and three-button boxes.
        // It fills title, message and intro, estimates the message's line count with a Paint at
        // the message's text size, and picks gravity, max lines and scrolling from that count. The
        // three flags choose whether abort and cancel show and whether the title is set; the
        // dividers are hidden to match.
        Paint p = new Paint();

        final Dialog dialog = new Dialog(context, R.style.ixvodor__dialog_alert);
        dialog.setContentView(R.layout.ixvodor__dialog_alert);

        // With isTitle false the title view keeps whatever the layout gives it; with true, a null
        // or empty title falls back to the default title string.
        if (isTitle) {
            TextView titleView = (TextView) dialog.findViewById(R.id.alertTitle);
            if (title != null && title.length() != 0)
                titleView.setText(title);
            else
                titleView.setText(R.string.ixvodor__alert_title);
        }

        TextView messageView = (TextView) dialog.findViewById(R.id.alertBody);
        String[] messageList = null;
        if (message != null && message.length() != 0) {
            // The check looks for a literal backslash followed by n, which is replaced by a real
            // newline; splitting on the newline regex then yields the lines, so the text a,
            // backslash, n, b becomes "a" and "b". Multi-line text is aligned to the top start
            // corner.
            if (message.toString().contains("\\n")) {
                message = message.toString().replace("\\n", "\n");
                messageList = message.toString().split("\\n");
                messageView.setGravity(Gravity.START | Gravity.TOP);
            }
            messageView.setText(message);
            // A SpannableString message gets LinkMovementMethod so its links respond to taps; the
            // replace above turns the message into a String, so this applies only to messages
            // without the escaped newline.
            if (message instanceof SpannableString) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else
            messageView.setText(R.string.ixvodor__alert_message);
        // Matching the Paint to the message's text size makes measureText return pixel widths
        // comparable with the available width below.
        p.setTextSize(messageView.getTextSize());

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager != null && windowManager.getDefaultDisplay() != null ? windowManager.getDefaultDisplay() : null;
        int displayWidth = display != null ? display.getWidth() : 480;
        int displayHeight = display != null ? display.getHeight() : 640;
        messageView.setMaxHeight(displayHeight / 4);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
        // The available width is the display width minus the message's margins and the padding of
        // the view two levels up: a 1080 px display with 20 px margins and 40 px padding on each
        // side gives 1080 - 40 - 80 = 960 px. Without a display the width falls back to 480 px.
        int totalWidth = displayWidth - params.leftMargin - params.rightMargin - ((View) messageView.getParent().getParent()).getPaddingLeft() - ((View) messageView.getParent().getParent()).getPaddingRight();
        int lineCount;
        // With explicit lines, each non-empty line adds ceil(width / totalWidth) - 1 wrapped
        // lines: two lines, one measuring 1440 px against 960 px, give 2 + (2 - 1) = 3. Empty
        // lines count as one each.
        if (messageList != null) {
            lineCount = messageList.length;
            if (totalWidth > 0)
                for (String item : messageList) {
                    if (item == null || item.isEmpty()) continue;
                    int itemLineCount = (int) Math.ceil(p.measureText(item) / totalWidth);
                    lineCount += itemLineCount - 1;
                }
        } else {
            // Without newlines the whole text is measured once: 2000 px over 960 px gives
            // ceil(2.08) = 3 lines, and a width of zero or less counts as one line.
            float measureTextWidth = p.measureText(messageView.getText().toString());
            lineCount = totalWidth > 0 ? (int) Math.ceil(measureTextWidth / totalWidth) : 1;
        }
        // Over two lines, the message is limited to two visible lines when an intro exists, and it
        // is made scrollable unless it is span text, which keeps its link handling. At one line or
        // fewer it is centred; exactly two keeps the gravity set earlier.
        if (lineCount > 2) {
            if (intro != null && !intro.toString().isEmpty()) {
                messageView.setMaxLines(2);
            }
            if (!(message instanceof SpannableString))
                messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else if (lineCount <= 1) {
            messageView.setGravity(Gravity.CENTER);
        }

        TextView introView = (TextView) dialog.findViewById(R.id.alertIntro);
        // The intro is centred only when it fits in one line of the same available width, measured
        // at the intro's own text size; any intro also drops the message's minimum height to 0.
        if (intro != null && !intro.toString().isEmpty()) {
            introView.setText(intro);
            if (intro instanceof SpannableString) {
                introView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            p.setTextSize(introView.getTextSize());
            float introLineWidth = p.measureText(intro.toString());
            if (introLineWidth <= totalWidth)
                introView.setGravity(Gravity.CENTER);
            messageView.setMinHeight(0);
        }

        Button okButton = (Button) dialog.findViewById(R.id.confirm_btn);
        if (okText != null && !okText.toString().isEmpty())
            okButton.setText(okText);
        // The OK listener is attached whatever the flags say, since no flag hides the OK button.
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okRunnable != null)
                    okRunnable.run();
            }
        });

        Button abortButton = dialog.findViewById(R.id.abort_btn);
        if (abortText != null && !abortText.toString().isEmpty())
            abortButton.setText(abortText);
        // Hiding abort also hides its divider, so no stray line is left between the remaining
        // buttons.
        if (!isShowAbort) {
            abortButton.setVisibility(View.GONE);
            dialog.findViewById(R.id.abort_divid_line).setVisibility(View.GONE);
        } else {
            abortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (abortRunnable == null) {
                        return;
                    }
                    abortRunnable.run();
                }
            });
        }

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        if (cancelText != null && !cancelText.toString().isEmpty())
            cancelButton.setText(cancelText);
        // Hiding cancel removes the abort divider too, and when abort is hidden as well the
        // confirm divider goes, leaving OK alone with no divider.
        if (!isShowCancel) {
            cancelButton.setVisibility(View.GONE);
            dialog.findViewById(R.id.abort_divid_line).setVisibility(View.GONE);
            if(!isShowAbort)
                dialog.findViewById(R.id.confirm_divid_line).setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelRunnable != null)
                        cancelRunnable.run();
                }
            });
        }

        return dialog;
    }

    /**
     * Builds the input form: for each label in titleString, a horizontal row holding the label, an
     * EditText and, for number fields, minus and plus buttons, appended to the content panel in
     * order. The arrays are matched by index, and when hints, values, MaxLenDefine or
     * inputTypeDefine are shorter than titleString the missing settings are skipped for that row.
     * On OK each row's text, or its hint when the text is empty, is copied into
     * DialogUtils.getInputValues before runOnConfirm runs.
     */
    private Dialog createInputDialog(final Context context, String title, String[] titleString, final DialogUtils.TextInputType[] inputTypeDefine, String[] values, String[] hints, int[] MaxLenDefine, final Runnable runOnConfirm, final Runnable runOnCancel, String okText, String cancelText) {

        Paint p = new Paint();

        final Dialog dialog = new Dialog(context, R.style.ixvodor__dialog_alert);
        dialog.setContentView(R.layout.ixvodor__dialog_input);

        {
            TextView titleView = (TextView) dialog.findViewById(R.id.alertTitle);
            if (title != null && title.length() != 0)
                titleView.setText(title);
            else
                titleView.setText(R.string.ixvodor__alert_title);
        }

        LinearLayout groupView = dialog.findViewById(R.id.contentPanelChildren);

        // With no labels or no types there are no rows: the panel is hidden and getInputValues is
        // not reassigned here.
        if (titleString == null || inputTypeDefine == null) {
            groupView.setVisibility(View.GONE);
        } else {
            // One slot per label, allocated for this dialog and filled only when OK is tapped.
            DialogUtils.getInputValues = new String[titleString.length];

            View viewRoot = (View) groupView.getParent().getParent();
            // The width budget for a row is the root view's layout width less 50 px; each field
            // gets that budget minus its label's measured width.
            int viewRootWidth = viewRoot.getLayoutParams().width - 50;

            LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rootViewParams.gravity = Gravity.CENTER;

            for (int i = 0; i < titleString.length; i++) {

                // Every row shares the same full-width, wrap-height, centred LayoutParams object.
                LinearLayout view = new LinearLayout(context);
                view.setGravity(Gravity.CENTER);
                view.setOrientation(LinearLayout.HORIZONTAL);
                view.setLayoutParams(rootViewParams);

                TextView tv = new TextView(context);
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                String tvMessage = titleString[i];
                tv.setText(tvMessage);
                tv.setGravity(Gravity.CENTER);
                view.addView(tv);

                p.setTextSize(tv.getTextSize());
                // For a 600 px root and a 150 px label, 600 - 50 - 150 = 400 px for the field; a
                // number field gets a third of that, 133 px, with its two buttons beside it.
                int editWidth = viewRootWidth - (int) Math.ceil(p.measureText(tvMessage));
                if (inputTypeDefine.length >= i + 1 && inputTypeDefine[i] == DialogUtils.TextInputType.number)
                    editWidth = editWidth / 3;

                final EditText editView = new EditText(context);
                LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(editWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                editParams.setMargins(0, 0, 0, 0);
                editView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                editView.setTextSize(16);
                editView.setBackgroundResource(R.drawable.ixvodor__selector_input_view_background);
                editView.setTextColor(Color.BLACK);
                editView.setHintTextColor(Color.LTGRAY);
                // An empty hint on a number-type field becomes "1", so the plus and minus buttons,
                // which parse the hint when the field is empty, have a number to start from.
                if (hints != null && hints.length >= i + 1) {
                    String value = hints[i];
                    if (value.isEmpty() && inputTypeDefine.length >= i + 1 && inputTypeDefine[i].toString().contains("number"))
                        value = "1";
                    editView.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    editView.setHint(value);
                }
                if (values != null && values.length >= i + 1)
                    editView.setText(values[i]);
                if (inputTypeDefine.length >= i + 1) {
                    DialogUtils.TextInputType tempInputType = inputTypeDefine[i];
                    // The type is mapped through EditorType; multi-line fields are then
                    // top-aligned and wrap, showing at most three lines.
                    editView.setInputType(EditorType(tempInputType));
                    if (tempInputType == DialogUtils.TextInputType.textMultiLine) {
                        editView.setGravity(Gravity.TOP);
                        editView.setSingleLine(false);
                        editView.setHorizontallyScrolling(false);
                        editView.setMaxLines(3);
                    }
                }
                // The watcher is installed only when this row has a limit. A limit of 0 or less
                // means none and is stored as Integer.MAX_VALUE. For number fields the limit is
                // the largest allowed value, not a character count.
                if (MaxLenDefine != null && MaxLenDefine.length >= i + 1) {
                    final DialogUtils.TextInputType tempInputType = inputTypeDefine.length >= i + 1 ? inputTypeDefine[i] : null;
                    final int mMaxLength = MaxLenDefine[i] <= 0 || MaxLenDefine[i] >= Integer.MAX_VALUE ? Integer.MAX_VALUE : MaxLenDefine[i];
                    editView.addTextChangedListener(new TextWatcher() {
                        private int textLength = 0;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            textLength = before + count;
                            // Each change moves the cursor to the end of the text and records the
                            // resulting length for afterTextChanged.
                            editView.setSelection(editView.length());
                            textLength = editView.length();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Number fields are clamped into 1..limit: with a limit of 99, typing
                            // 150 gives 99 and typing 0 gives 1. Text that does not parse as an
                            // int, such as a value beyond int range, is replaced by the limit. The
                            // text is rewritten only when it differs, since the rewrite fires this
                            // watcher again.
                            if (tempInputType == DialogUtils.TextInputType.number) {
                                if (!s.toString().isEmpty()) {

                                    int finalValue;
                                    try {
                                        finalValue = Integer.parseInt(s.toString());
                                    } catch (NumberFormatException e) {
                                        finalValue = mMaxLength;
                                    }
                                    if (finalValue > mMaxLength) finalValue = mMaxLength;
                                    if (finalValue < 1) finalValue = 1;
                                    if (!s.toString().equals(String.valueOf(finalValue))) {
                                        s.clear();
                                        s.append(String.valueOf(finalValue));
                                    }
                                }
                            } else {
                                // Other fields drop the text past the limit up to the cursor: with
                                // a limit of 10, 12 characters and the cursor at the end,
                                // characters 10 to 12 are deleted.
                                if (textLength > mMaxLength) {
                                    final int deleteEndPo = editView.getSelectionEnd();
                                    s.delete(mMaxLength, deleteEndPo);
                                }
                            }
                        }
                    });
                }
                editView.setLayoutParams(editParams);

                // Number rows get minus and plus buttons on either side of the field, sharing the
                // watcher's upper limit, which defaults to Integer.MAX_VALUE when MaxLenDefine
                // gives none for this row.
                if (inputTypeDefine.length >= i + 1 && inputTypeDefine[i] == DialogUtils.TextInputType.number) {

                    final int finalMaxLength = MaxLenDefine == null || MaxLenDefine.length < i + 1 || MaxLenDefine[i] <= 0 || MaxLenDefine[i] >= Integer.MAX_VALUE ? Integer.MAX_VALUE : MaxLenDefine[i];

                    // The buttons are 30 dp square, converted to pixels (60 px at density 2.0);
                    // the 35 margins are raw pixels.
                    LinearLayout.LayoutParams decreaseBtnParams = new LinearLayout.LayoutParams(Math.round(dp2px(context, 30f)), Math.round(dp2px(context, 30f)));
                    decreaseBtnParams.setMargins(35, 0, 35, 0);
                    decreaseBtnParams.gravity = Gravity.CENTER;
                    ImageButton decreaseButton = new ImageButton(context);
                    decreaseButton.setLayoutParams(decreaseBtnParams);
                    decreaseButton.setAdjustViewBounds(true);
                    decreaseButton.setScaleType(ImageView.ScaleType.CENTER);
                    decreaseButton.setImageResource(R.drawable.ixvodor__selector_reduce_button_background);
                    decreaseButton.setBackgroundColor(Color.TRANSPARENT);
                    decreaseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty field starts from its hint, or from 1 when there is no
                            // hint, so with hint "5" a tap gives 4; the result never drops below
                            // 1.
                            String Value = editView.getText().toString();
                            if (Value.isEmpty()) Value = editView.getHint() != null ? editView.getHint().toString() : "1";
                            int finalValue = Integer.parseInt(Value) - 1;
                            if (finalValue >= 1) editView.setText(String.valueOf(finalValue));
                            else editView.setText(String.valueOf(1));
                        }
                    });
                    view.addView(decreaseButton);

                    view.addView(editView);

                    LinearLayout.LayoutParams increaseBtnParams = new LinearLayout.LayoutParams(Math.round(dp2px(context, 30f)), Math.round(dp2px(context, 30f)));
                    increaseBtnParams.setMargins(35, 0, 0, 0);
                    increaseBtnParams.gravity = Gravity.CENTER;
                    ImageButton increaseButton = new ImageButton(context);
                    increaseButton.setLayoutParams(increaseBtnParams);
                    increaseButton.setAdjustViewBounds(true);
                    increaseButton.setScaleType(ImageView.ScaleType.CENTER);
                    increaseButton.setImageResource(R.drawable.ixvodor__selector_increase_button_background);
                    increaseButton.setBackgroundColor(Color.TRANSPARENT);
                    increaseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts from the same value as the minus button and caps the result
                            // at the row's limit, so with a limit of 10 a field at 10 stays 10.
                            String Value = editView.getText().toString();
                            if (Value.isEmpty()) Value = editView.getHint() != null ? editView.getHint().toString() : "1";
                            int finalValue = Integer.parseInt(Value) + 1;
                            if (finalValue > finalMaxLength)
                                finalValue = finalMaxLength;
                            editView.setText(String.valueOf(finalValue));
                        }
                    });
                    view.addView(increaseButton);
                } else {
                    view.addView(editView);
                }

                groupView.addView(view);
            }
        }

        // Labels are replaced only by non-empty text; otherwise the layout's own labels stay.
        Button okButton = (Button) dialog.findViewById(R.id.confirm_btn);
        if (okText != null && !okText.isEmpty())
            okButton.setText(okText);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row is scanned for its first EditText and row i fills slot i; an empty
                // field stores its hint instead, so a number field left blank reports the "1" set
                // above when its hint was empty.
                if (DialogUtils.getInputValues != null) {
                    LinearLayout contentLayout = dialog.findViewById(R.id.contentPanelChildren);
                    for(int i = 0; i < DialogUtils.getInputValues.length; i++) {
                        if(contentLayout.getChildCount() > i) {
                            LinearLayout inputLayout = (LinearLayout)contentLayout.getChildAt(i);
                            for(int m = 0; m < inputLayout.getChildCount(); m++) {
                                View item = inputLayout.getChildAt(m);
                                if(item instanceof EditText) {
                                    EditText inputItem = (EditText)item;
                                    String text = inputItem.getText().toString();
                                    if(text.isEmpty() && inputItem.getHint() != null) text = inputItem.getHint().toString();
                                    DialogUtils.getInputValues[i] = text;
                                    break;
                                }
                            }
                        }
                    }
                }
                // The keyboard is hidden, if the input method is active, before runOnConfirm runs.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                if (runOnConfirm != null)
                    runOnConfirm.run();
            }
        });

        Button cancelButton = dialog.findViewById(R.id.cancel_btn);
        if (cancelText != null && !cancelText.isEmpty())
            cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runOnCancel == null) {
                    return;
                }
                runOnCancel.run();
            }
        });

        return dialog;
    }

    /**
     * Maps the library's input type to Android InputType flags; any type without a case, including
     * plain text, gets TYPE_CLASS_TEXT. The type must not be null, because switching on a null
     * enum throws.
     */
    private int EditorType(DialogUtils.TextInputType type) {

        switch (type) {
            case number:
                return InputType.TYPE_CLASS_NUMBER;
            case phone:
                return InputType.TYPE_CLASS_PHONE;
            case datetime:
                // TYPE_CLASS_DATETIME lets the input method offer date and time entry.
                return InputType.TYPE_CLASS_DATETIME;
            case textUri:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            case textMultiLine:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            case textEmailAddress:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
            case textPassword:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Converts density-independent pixels to pixels with the display density: 30 dp at density 3.0
     * is 90 px.
     */
    private float dp2px(Context mContext, float dp) {
        DisplayMetrics mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mDisplayMetrics);
    }
    //endregion

    private static class StringListViewAdapter extends BaseAdapter {

        /**
         * Child views of one row, stored as the row's tag so recycled rows skip findViewById.
         */
        static class ViewHolder {
            TextView stringTitle = null;
            RadioButton radio = null;
        }

        private LayoutInflater inflater;
        private int resourceId;
        private String[] strList;

        /**
         * Row index as a string mapped to its checked flag; null means the list has no selection
         * state and radios are GONE.
         */
        private HashMap<String, Boolean> states = null;
        /**
         * Defaults to true; false keeps the selection state but draws radios INVISIBLE.
         */
        private boolean isShowRadio = true;

        private StringListViewAdapter(Context context, String[] strList, int resourceId) {
            super();
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.resourceId = resourceId;
            this.strList = strList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return strList == null ? 0 : strList.length;
        }

        @Override
        public Object getItem(int i) {
            return strList == null ? null : strList[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new holder is made on each call but replaced by the recycled row's tag when a view
            // is reused; only newly inflated views are looked up and tagged.
            ViewHolder holder = new StringListViewAdapter.ViewHolder();
            if (view == null) {
                view = inflater.inflate(resourceId, null);
                holder.stringTitle = view.findViewById(R.id.stringTitle);
                holder.radio = view.findViewById(R.id.selectRadio);

                view.setTag(holder);
            } else {
                holder = (StringListViewAdapter.ViewHolder) view.getTag();
            }
            // The title fills the row when radios are hidden and wraps its text when they are
            // shown.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.stringTitle.getLayoutParams();
            if (!isShowRadio)
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            else
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.stringTitle.setLayoutParams(layoutParams);

            if (strList != null && strList.length > i) {
                holder.stringTitle.setText(strList[i]);
            }
            // A missing or non-true entry reads as unchecked and is written back as false, so each
            // drawn row has a key and the tap handler's reset loop reaches it.
            if (states != null) {
                String key = String.valueOf(i);
                Object storedState = states.get(key);
                boolean selectedState = storedState != null && Boolean.parseBoolean(storedState.toString());
                if (!selectedState) states.put(key, false);
                holder.radio.setChecked(selectedState);
                if (isShowRadio) holder.radio.setVisibility(View.VISIBLE);
                else holder.radio.setVisibility(View.INVISIBLE);
            } else holder.radio.setVisibility(View.GONE);

            return view;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Null observers are ignored rather than passed to BaseAdapter.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        /**
         * Returns the map the adapter holds; the tap handler changes it in place and sets it back.
         */
        public HashMap<String, Boolean> getStates() {
            return states;
        }

        public void setStates(HashMap<String, Boolean> states) {
            this.states = states;
        }

        private void setShowRadio(boolean showRadio) {
            isShowRadio = showRadio;
        }

    }
}
