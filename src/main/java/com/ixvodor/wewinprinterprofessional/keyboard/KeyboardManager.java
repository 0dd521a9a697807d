/*
 * Tracks soft keyboard visibility for one activity by watching global layout passes on its
 * window's decor view. It also offers static calls to show or hide the keyboard. An instance holds
 * one listener at a time: adding a new one first removes the old one, and
 * removeKeyboardHeightListener should be called when the activity goes away so the observer is
 * detached.
 */
package com.ixvodor.wewinprinterprofessional.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘管理：监听键盘高度变化，显示/隐藏软键盘
 */
public class KeyboardManager {

    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * This holds the last state reported, so callbacks fire only when visibility flips.
     */
    private boolean isShowKeyboard = false;

    /**
     * 监听页面可见高度变化：减少超过根视图高度的1/4视为键盘弹出，差值即键盘高度
     */
    public void addKeyboardHeightListener(Activity activity, KeyboardListener listener) {
        // Detaching any earlier listener first keeps layout callbacks from stacking on repeated
        // calls.
        removeKeyboardHeightListener();
        rootView = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int rootHeight = rootView.getRootView().getHeight();
                // For example, a root height of 2000 with a visible bottom of 1200 gives 800,
                // which is more than 500, so it counts as shown with a height of 800. A bottom of
                // 1900 gives 100, which counts as hidden and passes 100 to onHideKeyboard.
                int keyboardHeight = rootHeight - rect.bottom;
                boolean isShow = keyboardHeight > rootHeight / 4;
                // Layout passes that do not change the state are ignored.
                if (isShow == isShowKeyboard) {
                    return;
                }
                isShowKeyboard = isShow;
                if (isShow) {
                    listener.onShowKeyboard(keyboardHeight);
                } else {
                    listener.onHideKeyboard(keyboardHeight);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeKeyboardHeightListener() {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = null;
        layoutListener = null;
    }

    public boolean isShowKeyboard() {
        return isShowKeyboard;
    }

    //隐藏软键盘
    public static void hideSoftKeyBoard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            // With nothing focused, the decor view's window token is used so the keyboard can
            // still be hidden.
            focusView = activity.getWindow().getDecorView();
        }
        if (manager != null) {
            manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    //为指定控件显示软键盘
    public static void showSoftKeyBoard(Activity activity, View view) {
        // Focus comes first so that the keyboard opens for this view.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
