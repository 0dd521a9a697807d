/*
 * Process-wide holder for one loading dialog and one custom toast. The loading dialog is created
 * once and shown or dismissed through synchronized methods, which use mIsShow to ignore a second
 * show while one is marked up. Toasts take two steps: a make overload cancels any previous toast
 * and prepares a centered short toast from the custom layout, then showMessage or showShortMessage
 * displays it. The make overload without a context relies on a context stored earlier by
 * initToast.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.wewinprinterprofessional.R;

public class GlobalDialogManager {

    private boolean mIsShow;
    private CustomLoadingDialog mLoadingDialog;
    private Toast toast = null;
    private Context context = null;


    private GlobalDialogManager() {
        init();
    }

    /**
     * The instance is built when SingletonHolder is first loaded, which happens on the first call
     * here.
     */
    public static GlobalDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Calling this again keeps the existing dialog rather than creating a new one.
     */
    public void init() {
        if (null == mLoadingDialog) {
            mLoadingDialog = new CustomLoadingDialog();
        }
    }

    public synchronized void show(FragmentManager fragmentManager, String hintMsg) {
        // A null manager, a missing dialog or a dialog already marked as shown makes the call a
        // no-op.
        if (fragmentManager == null || null == mLoadingDialog || mIsShow) {
            return;
        }
        mLoadingDialog.setHintMsg(hintMsg);
        mLoadingDialog.showAllowingStateLoss(fragmentManager, "loadingDialog");
        mIsShow = true;
    }

    public synchronized void dismiss() {
        if (null != mLoadingDialog) {
            if (mIsShow) {
                try {
                    // The flag is cleared before dismissing, so a failed dismissal, whose
                    // exception is swallowed, still lets the next show proceed.
                    mIsShow = false;
                    mLoadingDialog.dismissAllowingStateLoss();
                } catch (Exception e) {

                }


            }

        }
    }


    public GlobalDialogManager make(Context context,String text) {
        // Empty or null text cancels and drops any pending toast, so a following showMessage does
        // nothing.
        if (TextUtils.isEmpty(text)){
            if (null != toast) {
                toast.cancel();
            }
            toast = null;
            return this;
        }
        // Only one toast is kept; the previous one is cancelled before it is replaced.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        final View layout = LayoutInflater.from(context).inflate(R.layout.toast_custom_layout, null);
        TextView message = layout.findViewById(R.id.toastMessage);
        message.setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        return this;
    }


    public GlobalDialogManager make(String text) {
        // Works like the overload above but takes its context from initToast; if initToast was
        // never called, it behaves like the empty-text case.
        if (TextUtils.isEmpty(text) || null == context){
            if (null != toast) {
                toast.cancel();
            }
            toast = null;
            return this;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        final View layout = LayoutInflater.from(context).inflate(R.layout.toast_custom_layout, null);
        TextView message = layout.findViewById(R.id.toastMessage);
        message.setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        return this;
    }

    /**
     * Shows whatever the last make prepared, with the duration make set; a failure to show is
     * logged and ignored.
     */
    public void showMessage() {
        try {
            if (null != toast) {
                toast.show();
            }
        } catch (Exception e) {
            LogUtils.i("toast 启动失败");
        }
    }

    public void showShortMessage(){
        try {
            if (null != toast) {
                // Sets the short duration again before showing.
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            LogUtils.i("toast 启动失败");
        }
    }

    public void initToast(Context context) {
        this.context = context;
    }

    /**
     * Reports the manager's own flag, which only show and dismiss here change.
     */
    public boolean ismIsShow() {
        return mIsShow;
    }

    private static class SingletonHolder {
        private static GlobalDialogManager INSTANCE = new GlobalDialogManager();
    }


}
