/*
 * Counts the characters in an edit text, capped at maxNum.
 */
package com.ixvodor.wewinprinterprofessional.utils;

import android.widget.EditText;

public class StringUtil {

    /**
     * 输入框已输入的字数，最多为 maxNum
     */
    public static int editTextNum(EditText editText, int maxNum) {
        // With 12 characters and a maxNum of 10 it returns 10.
        return Math.min(editText.getText().length(), maxNum);
    }
}
