/*
 * Limits an EditText to a maximum length. When the mobile number type is set, it also rewrites the
 * text after each edit so the digits are grouped 3-4-4 with spaces, and keeps the cursor after the
 * same count of digits. The watcher registers itself in its constructor, so creating it is enough,
 * and the space type and listener can be set afterwards. The rewrite happens inside
 * afterTextChanged, and the isFormatting flag stops the nested callback that the rewrite itself
 * triggers.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Attaches itself to an EditText, limits it to maxLength characters and, for a mobile number,
 * groups the digits as "3 4 4" while the user types. The listener runs after every change.
 */
public class FormatTextWatcher implements TextWatcher {
    public enum SpaceType {
        mobilePhoneNumberType
    }

    public interface OnTextChangeListener {
        void onChanged();
    }

    private final EditText editText;
    private final int maxLength;
    private SpaceType spaceType;
    private OnTextChangeListener onTextChangeListener;
    /**
     * True only while afterTextChanged replaces the text. The nested call returns at once, so it
     * neither reformats nor notifies the listener a second time.
     */
    private boolean isFormatting;

    public FormatTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isFormatting) {
            return;
        }
        if (spaceType == SpaceType.mobilePhoneNumberType) {
            String text = s.toString();
            String digits = text.replace(" ", "");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                //第3位和第7位数字后加空格：138 1234 5678
                if (i == 3 || i == 7) {
                    builder.append(' ');
                }
                builder.append(digits.charAt(i));
            }
            // The length filter counts spaces too. For example, with maxLength 13, eleven digits
            // plus two spaces fit exactly, and anything past maxLength is cut here.
            String formatted = builder.length() > maxLength ? builder.substring(0, maxLength) : builder.toString();
            if (!formatted.equals(text)) {
                //光标保持在同样多的数字之后
                int cursor = Math.max(editText.getSelectionEnd(), 0);
                int digitsBefore = text.substring(0, Math.min(cursor, text.length())).replace(" ", "").length();
                // Example: text "1381234" with the cursor after "1381" gives 4 digits before the
                // cursor and one added space. That yields position 5, just past "138 1" in "138
                // 1234".
                int position = digitsBefore + (digitsBefore > 3 ? 1 : 0) + (digitsBefore > 7 ? 1 : 0);
                isFormatting = true;
                s.replace(0, s.length(), formatted);
                isFormatting = false;
                editText.setSelection(Math.min(position, s.length()));
            }
        }
        if (onTextChangeListener != null) {
            onTextChangeListener.onChanged();
        }
    }
}
