/*
 * Pairs a button label with the Runnable to run for it; the constructor sets both and nothing
 * later changes them.
 */
package com.ixvodor.message_tip_view;

public class MessageTipButton {
    private String mName;

    public String getName() {
        return mName;
    }

    private Runnable mRunnable;

    public Runnable getRunnable() {
        return mRunnable;
    }

    public MessageTipButton(String name, Runnable runnable) {
        this.mName = name;
        this.mRunnable = runnable;
    }
}
