/*
 * Receives soft keyboard show and hide events together with the measured height.
 */
package com.ixvodor.wewinprinterprofessional.keyboard;

/**
 * 软键盘弹出/收起监听
 */
public interface KeyboardListener {

    void onShowKeyboard(int keyboardHeight);

    void onHideKeyboard(int keyboardHeight);
}
