/*
 * Builds a four-box code entry. A row of equal-width TextViews is drawn, and a transparent,
 * cursorless number EditText of the same height lies on top to receive the input. After every edit
 * the watcher copies each character of the field into its box and clears the remaining boxes. It
 * then tells the listener about the change and, once four characters are present, passes the whole
 * code. The EditText holds the only copy of the code; the boxes just mirror it.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.utils.DensityUtils;

/**
 * Four boxes for an SMS code. An invisible number field lies over them and takes the input; each
 * typed digit shows in its box, and the fourth one completes the code.
 */
public class MyVerificationCodeInputView extends RelativeLayout {
    private static final int CODE_LENGTH = 4;
    private final TextView[] codeViews = new TextView[CODE_LENGTH];
    private OnInputListener onInputListener;

    public MyVerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = DensityUtils.dip2px(context, 48);
        int margin = DensityUtils.dip2px(context, 6);
        LinearLayout boxes = new LinearLayout(context);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView codeView = new TextView(context);
            codeView.setGravity(Gravity.CENTER);
            codeView.setTextSize(22);
            codeView.setTextColor(Color.BLACK);
            codeView.setBackgroundResource(R.drawable.verification_code_box_bg);
            // Width 0 with weight 1 splits the row evenly, so each box takes a quarter of the
            // width minus its margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.setMargins(margin, 0, margin, 0);
            boxes.addView(codeView, params);
            codeViews[i] = codeView;
        }
        // Added before the EditText, so the field is drawn above the boxes in the RelativeLayout
        // and receives the touches.
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, size));

        EditText editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the field at four characters, so the mirroring loop below never has more characters
        // than boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    codeViews[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (onInputListener != null) {
                    onInputListener.onInput();
                    // Fires on every edit that leaves four characters, and only when a listener is
                    // set. Deleting below four and retyping fires it again.
                    if (s.length() == CODE_LENGTH) {
                        onInputListener.onComplete(s.toString());
                    }
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, size));
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public interface OnInputListener {
        void onInput();

        void onComplete(String code);
    }
}
