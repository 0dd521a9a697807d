/*
 * A base for setting panels that appear and disappear at the bottom of the screen. ShowLayout and
 * HiddenLayout record the requested state in a flag and post a runnable that applies the
 * visibility and starts a translate animation. The flag is read again when the runnable runs, so
 * overlapping calls resolve to the most recent request. Subclasses extend both methods to toggle
 * the host's bars through mISettingLayoutInterface.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class SettingBaseLayout extends LinearLayout {
    protected Context mContext;
    /**
     * The show animation moves from one full own-height below to its final place. The hide
     * animation moves from its place down by one own-height. Both durations are 0, so each takes
     * effect at once.
     */
    public final TranslateAnimation ctrlShowAnimation;
    public final TranslateAnimation ctrlHiddenAnimation;
    /**
     * postDelayed with 0 still runs on a later pass of the UI message loop, not inline.
     */
    private final int delayMillionTime = 0;
    private final View view = this;
    private boolean isShowingSettingLayout = false;
    protected ISettingLayoutInterface mISettingLayoutInterface;


    public SettingBaseLayout(Context context) {
        this(context, null);
    }

    public SettingBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBaseLayout(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        ctrlShowAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        ctrlShowAnimation.setDuration(0);

        ctrlHiddenAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f
        );
        ctrlHiddenAnimation.setDuration(0);
    }

    public synchronized void ShowLayout() {
        isShowingSettingLayout = true;
        // Visibility is checked at call time, so a later call in the same UI pass may post nothing.
        // Each runnable rechecks the flag when it runs, so the last call wins.
        if (view.getVisibility() != VISIBLE) {
            postDelayed(new Runnable() {
                public void run() {
                    if (!isShowingSettingLayout) {
                        return;
                    }
                    view.setVisibility(VISIBLE);
                    startAnimation(ctrlShowAnimation);
                }
            }, delayMillionTime);
        }
    }

    public synchronized void HiddenLayout() {
        isShowingSettingLayout = false;
        // Mirror of ShowLayout: nothing is posted when the view is already GONE, and the posted
        // runnable gives up if a show was requested in between.
        if (view.getVisibility() != GONE) {
            postDelayed(new Runnable() {
                public void run() {
                    if (isShowingSettingLayout) {
                        return;
                    }
                    view.setVisibility(GONE);
                    startAnimation(ctrlHiddenAnimation);
                }
            }, delayMillionTime);
        }
    }

    /**
     * Returns the requested state, which can be ahead of the actual visibility until the posted
     * runnable has run.
     */
    public synchronized boolean IsShowingSettingLayout() {
        return isShowingSettingLayout;
    }

    public void setISettingLayoutInterface(ISettingLayoutInterface mISettingLayoutInterface) {
        this.mISettingLayoutInterface = mISettingLayoutInterface;
    }
}
