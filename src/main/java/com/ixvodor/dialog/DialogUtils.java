/*
 * Shows message, list, input, image and progress dialogs one at a time on the main thread, and
 * closes them by id. Each public show method rejects a null context and defers itself through
 * reStartDialog while a registered dialog is showing. It drops finished or non-Activity contexts,
 * then builds the dialog from MessageBox or AsyncProgress with callbacks that run caller code and
 * close by a millisecond id. showDialog shows the dialog and adds it to mDialogList;
 * closeCurrentDialog dismisses and removes one entry, or all with -1. Progress work runs on a
 * background thread through autoCloseProgress, and toasts go straight to MessageToast.
 */
package com.ixvodor.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.ixvodor.dialog.message_box.MessageBox;
import com.ixvodor.dialog.message_toast.MessageToast;
import com.ixvodor.dialog.progress_box.AsyncProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对话框工具类
 */
public class DialogUtils {
    /**
     * Registry of every dialog that showDialog has shown, each paired with its id. Entries are
     * added only after show() returns and are removed only by closeCurrentDialog. A dialog
     * dismissed some other way, such as by the watcher thread in showDialog, stays listed until a
     * close reaches it, but isShowingDialog ignores it because it asks each dialog for isShowing.
     * The synchronized wrapper makes each single call atomic. The multi-step loops in
     * closeCurrentDialog and the add in showDialog also hold the DialogUtils class lock.
     */
    private static List<DialogUtil> mDialogList = Collections.synchronizedList(new ArrayList<DialogUtil>());

    /**
     * 判断当前是否有存在中的对话框
     * @return 正在展示对话框返回true,否则false
     */
    public static boolean isShowingDialog(){
        if(mDialogList.size() <= 0){
            return false;
        }
        boolean isShow = false;
        // The loop reads size() on every pass without the class lock, so a closeCurrentDialog on
        // another thread can shrink the list between the size check and get(i). The resulting
        // exception is caught and printed, dialogUtil stays null and the slot is skipped. Example:
        // entries [dismissed, showing, null] give false for the first, true for the second, and
        // the loop breaks with true.
        for(int i = 0; i < mDialogList.size(); i++){
            DialogUtil dialogUtil = null;
            try{
                //尝试取出对话框
                dialogUtil = mDialogList.get(i);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(dialogUtil == null){
                continue;
            }
            // An entry with no dialog object is skipped. Because the loop breaks as soon as isShow
            // turns true, isShow is still false whenever this branch is reached, so the result is
            // unchanged.
            if(dialogUtil.getDialog() == null){
                continue;
            }else{
                //尝试查看对话框是否存在中
                isShow = dialogUtil.getDialog().isShowing();
                if(isShow){
                    //有任一对话框存在中，提前结束查找循环
                    break;
                }
            }
        }
        // This is true only if at least one registered dialog reported isShowing during the scan.
        // An empty list, or a list holding only dismissed or null entries, gives false. Every show
        // method uses this answer to decide between queueing and showing at once.
        return isShow;
    }

    /**
     * 关闭所有对话框
     */
    public static void closeDialog(){
        // -1 is the value closeCurrentDialog reads as "every registered entry". Ids come from the
        // current time in milliseconds, which is positive, so a real dialog id does not equal -1.
        closeCurrentDialog(-1);
    }

    //region 获取输入框的最新值
    //输入值临时存储字符串数组
    public static String[] getInputValues = null;
    //endregion

    //region 进度框公共属性
    public static int progressBar_maxNum = 100;
    /**
     * Public mutable statics shared with other code. Their starting values describe a bar at 0 out
     * of a maximum of 100, counted as a plain number.
     */
    public static int progressBar_progressNum = 0;
    public static ProgressBar_Enum progressBar_progressEnum = ProgressBar_Enum.number;

    //进度条类型枚举
    public enum ProgressBar_Enum{
        /**
         * The int codes 0 and 1 match the declaration order, so getValue() equals ordinal() for
         * both constants.
         */
        number(0x00),storage(0x01);

        private final int value;
        ProgressBar_Enum(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
    //endregion

    //region 公共内部类及枚举

    /**
     * 按钮工具
     */
    public static class ButtonUtil{

        /**
         * 获取点击回调
         * @return Runnable
         */
        public Runnable getButtonRunnable() {
            // Returns the action stored when the object was built or last set; it may be null. The
            // show methods read it once, when they build a dialog, so setting a new runnable later
            // does not change a dialog already on screen.
            return mButtonRunnable;
        }

        /**
         * 获取按钮标题
         * @return String
         */
        public String getButtonTitle() {
            return mButtonTitle;
        }

        /**
         * 是否可关闭
         * @return boolean
         */
        public boolean isCanClose() {
            // Read at click time by the show methods' wrappers, not when the dialog is built.
            // Changing this flag while the dialog is open therefore changes whether the next click
            // closes it.
            return isCanClose;
        }

        /**
         * 设置按钮点击事件
         * @param mButtonRunnable 事件执行代码
         */
        public void setButtonRunnable(Runnable mButtonRunnable) {
            this.mButtonRunnable = mButtonRunnable;
        }

        /**
         * 设置按钮标题
         * @param mButtonTitle 标题文本
         */
        public void setButtonTitle(String mButtonTitle) {
            this.mButtonTitle = mButtonTitle;
        }

        /**
         * 设置按钮点击后窗口是否可关闭
         * @param canClose 是否可关闭
         */
        public void setCanClose(boolean canClose) {
            isCanClose = canClose;
        }

        /**
         * 公有容器
         */
        private String mButtonTitle;
        /**
         * Holds the button text, its click action and the close-after-click flag. A show method
         * copies the title and the runnable into its own wrapper when it builds the dialog. It
         * keeps a reference to this object, so the flag is the one value still read from here
         * afterwards.
         */
        private Runnable mButtonRunnable;
        private boolean isCanClose;


        /**
         * 构造函数
         */
        public ButtonUtil(){
            // Defaults: empty title, no action, closable. A button built this way and wrapped by a
            // show method only closes its dialog when clicked.
            this.mButtonTitle = "";
            this.mButtonRunnable = null;
            this.isCanClose = true;
        }

        /**
         * 构造函数
         * @param buttonName 文本
         * @param runnable 点击事件
         */
        public ButtonUtil(String buttonName,Runnable runnable){
            // The flag defaults to closable. Either argument may be null; a null runnable is
            // skipped by the wrappers, and a null title is passed on to MessageBox as given.
            this.isCanClose = true;
            this.mButtonTitle = buttonName;
            this.mButtonRunnable = runnable;
        }

        /**
         * 构造函数
         * @param buttonName 文本
         * @param runnable 点击事件
         * @param canClose 是否可关闭
         */
        public ButtonUtil(String buttonName,Runnable runnable,boolean canClose){
            // Passing canClose false makes each wrapper return after the caller's action without
            // calling closeCurrentDialog. The dialog then stays open until some other close
            // reaches it, for example closeDialog().
            this.mButtonTitle = buttonName;
            this.mButtonRunnable = runnable;
            this.isCanClose = canClose;
        }




    }


    /**
     * 文字输入框类型
     */
    public enum TextInputType{
        /**
         * Codes 0 to 7 follow the declaration order, so getValue() equals ordinal().
         * showInputConfirmBox forwards an array of these, one per input field, to MessageBox
         * unchanged.
         */
        text(0x00), textMultiLine(0x01), textUri(0x02), textEmailAddress(0x03),
        textPassword(0x04), number(0x05), phone(0x06), datetime(0x07);

        private final int value;
        TextInputType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * 提示位置类型
     */
    public enum PositionType{
        /**
         * Codes 0 to 9 follow the declaration order. Toast overloads that take no position use
         * center with offsets 0, 0.
         */
        center(0x00), center_horizontal(0x01), center_vertical(0x02), left(0x03), right(0x04),
        top(0x05), bottom(0x06), fill(0x07), fill_horizontal(0x08), fill_vertical(0x09);

        private final int value;
        PositionType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * 提示显示时长类型
     */
    public enum TimeType{
        /**
         * Codes 0 and 1 follow the declaration order. Toast overloads that take no duration use
         * shortTime.
         */
        longTime(0x00), shortTime(0x01);

        private final int value;
        TimeType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * 对话框工具
     */
    private static class DialogUtil{

        /**
         * 构造函数
         * @param mDialogId 对话框Id
         * @param mDialog 对话框
         */
        public DialogUtil(long mDialogId, Dialog mDialog) {
            // Pairs a dialog with the id its callbacks close it by. Both values are set only here
            // and the class has no setters, so a registered entry keeps the same id and dialog
            // until it is removed.
            this.mDialogId = mDialogId;
            this.mDialog = mDialog;
        }

        /**
         * 获取 对话框
         * @return Dialog
         */
        public Dialog getDialog() {
            return mDialog;
        }

        /**
         * 获取 对话框Id
         * @return Long
         */
        public long getDialogId() {
            return mDialogId;
        }

        /**
         * A millisecond timestamp taken on the main thread just before the dialog is built;
         * closeCurrentDialog matches entries on it. If two dialogs were built in the same
         * millisecond they would share an id, and a close by that id removes whichever comes first
         * in the list.
         */
        private long mDialogId;
        private Dialog mDialog;

    }

    //endregion

    //region 公共方法

    /**
     * 自定义确认消息框
     * @param context 活动
     * @param title 标题
     * @param message 消息文本
     * @param intro 描述文本
     * @param buttonUtil_confirm 确认按钮工具
     * @param buttonUtil_cancel 取消按钮工具
     */
    public static void showCustomConfirmBox(final Context context, CharSequence title, CharSequence message, CharSequence intro, final ButtonUtil buttonUtil_confirm, final ButtonUtil buttonUtil_cancel){
        //验证参数
        if(context == null){
            // A null context is only logged to standard output. Nothing is shown or queued, and
            // none of the caller's runnables will ever run.
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            // While any registered dialog is showing, the call is handed to reStartDialog with the
            // same arguments and this method returns at once, so the caller is not blocked.
            // reStartDialog later calls back into this very method, so every check below runs
            // again. If another dialog has appeared by then, the request waits again.
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    showCustomConfirmBox(context, title,message,intro, buttonUtil_confirm,buttonUtil_cancel);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        // The dialog is built and shown on the main thread; when the caller is already on it,
        // runInAllThread runs it at once.
        runInAllThread(new Runnable() {
            @Override
            public void run() {
                // Exception and Throwable are both caught, so a failure inside MessageBox or
                // showDialog is only printed. In that case the dialog is not registered, and any
                // queued requests go on as if nothing were showing.
                try{
                    //生成取消事件对象
                    Runnable mButtonRunnableCancel;
                    //生成确认事件对象
                    Runnable mButtonRunnableConfirm;
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();

                    //生成确认事件
                    String buttonTextConfirm = "";
                    // The confirm wrapper runs the caller's runnable first and only then closes.
                    // Caller code therefore runs while the dialog is still open and registered. If
                    // that runnable throws, the exception leaves the wrapper and the close is
                    // skipped. The title and runnable are fixed now; isCanClose() is read from
                    // buttonUtil_confirm at click time.
                    if(buttonUtil_confirm != null){
                        final Runnable oldRunnable = buttonUtil_confirm.getButtonRunnable();
                        buttonTextConfirm = buttonUtil_confirm.getButtonTitle();
                        mButtonRunnableConfirm = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!buttonUtil_confirm.isCanClose()){
                                    return;
                                }
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }else{
                        // With no ButtonUtil, the title stays empty and the button only closes
                        // this dialog by its id.
                        mButtonRunnableConfirm = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }

                    //生成取消事件
                    String buttonTextCancel = "";
                    // Same shape as the confirm wrapper. Each wrapper captures its own ButtonUtil,
                    // so the two buttons can differ in whether they close the dialog.
                    if(buttonUtil_cancel != null){
                        final Runnable oldRunnable = buttonUtil_cancel.getButtonRunnable();
                        buttonTextCancel = buttonUtil_cancel.getButtonTitle();
                        mButtonRunnableCancel = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!buttonUtil_cancel.isCanClose()){
                                    return;
                                }
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }else{
                        mButtonRunnableCancel = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }

                    //显示确认对话框
                    Dialog dialog = MessageBox.getInstance().showCustomConfirmBox(context, title,message,intro,
                            buttonTextConfirm, buttonTextCancel,mButtonRunnableConfirm,mButtonRunnableCancel);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                }catch (Exception ex) {
                    System.out.println("弹出自定义消息框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("弹出自定义消息框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * 弹出字符串单选列表对话框样式
     * @param context 活动
     * @param title 标题
     * @param explainString 说明文本
     * @param strData 按钮列表项
     * @param selectNum 默认选择项索引
     * @param itemListener 项点击侦听
     * @param cancelButton 取消事件
     * @param canClose 是否可关闭
     * @param hasClickItemClose 选择项目后是否直接关闭
     * @param showRadioButton 是否显示单选按钮
     */
    public static void showRadioSingleListBox(final Context context, final String title, final String explainString, final String[] strData, final int selectNum
            , final AdapterView.OnItemClickListener itemListener
            , final Runnable cancelButton, final boolean canClose, final boolean hasClickItemClose, final boolean showRadioButton){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    showRadioSingleListBox(context, title,explainString,strData,selectNum, itemListener,cancelButton,canClose,hasClickItemClose, showRadioButton);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();

                    //显示列表框
                    Dialog dialog = MessageBox.getInstance().showRadioSingleListBox(context, title, explainString, strData,selectNum,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    //判断是否调用用户代码...
                                    if(itemListener != null){
                                        // The caller's listener receives the raw parent, view,
                                        // position and row id from the list, so it can find out
                                        // which item was picked.
                                        itemListener.onItemClick(parent,view,position,id);
                                    }
                                    //选择项目后是否直接关闭
                                    if(!hasClickItemClose){
                                        return;
                                    }
                                    closeCurrentDialog(dialogId);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    //判断是否调用用户代码...
                                    if(cancelButton != null){
                                        cancelButton.run();
                                    }
                                    closeCurrentDialog(dialogId);
                                }
                            },canClose,showRadioButton);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                }catch (Exception ex) {
                    System.out.println("弹出字符串单选列表框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("弹出字符串单选列表框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    //region 三按钮相关

    /**
     * 弹出横向三按钮消息框
     * @param context 活动
     * @param title 标题
     * @param message 消息文本
     * @param intro 描述文本
     * @param buttonUtil_1 1号按钮工具
     * @param buttonUtil_2 2号按钮工具
     * @param buttonUtil_3 3号按钮工具
     */
    public static void showHorizontalButtonListBox(final Context context, String title, String message, String intro,final ButtonUtil buttonUtil_1,final ButtonUtil buttonUtil_2,final ButtonUtil buttonUtil_3){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    showHorizontalButtonListBox(context, title, message, intro,buttonUtil_1,buttonUtil_2,buttonUtil_3);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                // The three buttons are built the same way as the confirm and cancel buttons of
                // showCustomConfirmBox. Each wrapper captures its own ButtonUtil, and a null
                // ButtonUtil gives an untitled button that just closes the dialog.
                try {
                    //生成1号按钮事件对象
                    Runnable mButtonRunnable_1;
                    //生成2号按钮事件对象
                    Runnable mButtonRunnable_2;
                    //生成3号按钮事件对象
                    Runnable mButtonRunnable_3;
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();

                    //生成1号按钮事件
                    String buttonTextConfirm_1 = "";
                    if(buttonUtil_1 != null){
                        final Runnable oldRunnable = buttonUtil_1.getButtonRunnable();
                        buttonTextConfirm_1 = buttonUtil_1.getButtonTitle();
                        mButtonRunnable_1 = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!buttonUtil_1.isCanClose()){
                                    return;
                                }
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }else{
                        mButtonRunnable_1 = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }

                    //生成2号按钮事件
                    String buttonTextConfirm_2 = "";
                    if(buttonUtil_2 != null){
                        final Runnable oldRunnable = buttonUtil_2.getButtonRunnable();
                        buttonTextConfirm_2 = buttonUtil_2.getButtonTitle();
                        mButtonRunnable_2 = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!buttonUtil_2.isCanClose()){
                                    return;
                                }

                                closeCurrentDialog(dialogId);
                            }
                        };
                    }else{
                        mButtonRunnable_2 = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }

                    //生成3号按钮事件
                    String buttonTextConfirm_3 = "";
                    if(buttonUtil_3 != null){
                        final Runnable oldRunnable = buttonUtil_3.getButtonRunnable();
                        buttonTextConfirm_3 = buttonUtil_3.getButtonTitle();
                        mButtonRunnable_3 = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!buttonUtil_3.isCanClose()){
                                    return;
                                }

                                closeCurrentDialog(dialogId);
                            }
                        };
                    }else{
                        mButtonRunnable_3 = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }


                    // Titles go first, then the three actions, in button order 1, 2, 3; the intro
                    // text is forwarded as well.
                    Dialog dialog = MessageBox.getInstance().showHorizontalButtonListBox(context, title,message,intro,buttonTextConfirm_1,buttonTextConfirm_2,buttonTextConfirm_3,mButtonRunnable_1,mButtonRunnable_2,mButtonRunnable_3);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                }catch (Exception ex) {
                    System.out.println("弹出三按钮消息框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("弹出三按钮消息框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * 弹出纵向三按钮列表框
     * @param context 活动
     * @param title 标题
     * @param message 消息文本
     * @param buttonUtil_1 1号按钮工具
     * @param buttonUtil_2 2号按钮工具
     * @param buttonUtil_3 3号按钮工具
     */
    public static void showVerticalButtonListBox(final Context context, String title, String message,final ButtonUtil buttonUtil_1,final ButtonUtil buttonUtil_2,final ButtonUtil buttonUtil_3){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    showVerticalButtonListBox(context, title, message,buttonUtil_1,buttonUtil_2,buttonUtil_3);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //生成1号按钮事件对象
                    Runnable mButtonRunnable_1;
                    //生成2号按钮事件对象
                    Runnable mButtonRunnable_2;
                    //生成3号按钮事件对象
                    Runnable mButtonRunnable_3;
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();

                    //生成1号按钮事件
                    String buttonTextConfirm_1 = "";
                    if(buttonUtil_1 != null){
                        final Runnable oldRunnable = buttonUtil_1.getButtonRunnable();
                        buttonTextConfirm_1 = buttonUtil_1.getButtonTitle();
                        mButtonRunnable_1 = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!buttonUtil_1.isCanClose()){
                                    return;
                                }
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }else{
                        mButtonRunnable_1 = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }

                    //生成2号按钮事件
                    String buttonTextConfirm_2 = "";
                    if(buttonUtil_2 != null){
                        final Runnable oldRunnable = buttonUtil_2.getButtonRunnable();
                        buttonTextConfirm_2 = buttonUtil_2.getButtonTitle();
                        mButtonRunnable_2 = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!buttonUtil_2.isCanClose()){
                                    return;
                                }
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }else{
                        mButtonRunnable_2 = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }

                    //生成3号按钮事件
                    String buttonTextConfirm_3 = "";
                    if(buttonUtil_3 != null){
                        final Runnable oldRunnable = buttonUtil_3.getButtonRunnable();
                        buttonTextConfirm_3 = buttonUtil_3.getButtonTitle();
                        mButtonRunnable_3 = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!buttonUtil_3.isCanClose()){
                                    return;
                                }
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }else{
                        mButtonRunnable_3 = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }

                    // After the three button actions, one more runnable is passed; it only closes
                    // this dialog by id and runs no caller code.
                    Dialog dialog = MessageBox.getInstance().showVerticalButtonListBox(context, title,message,buttonTextConfirm_1,buttonTextConfirm_2,buttonTextConfirm_3,
                            mButtonRunnable_1,mButtonRunnable_2,mButtonRunnable_3, new Runnable() {
                                @Override
                                public void run() {
                                    closeCurrentDialog(dialogId);
                                }
                            });
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                }catch (Exception ex) {
                    System.out.println("弹出纵向三按钮列表框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("弹出纵向三按钮列表框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    //endregion

    /**
     * 弹出输入选择框
     * @param context 活动
     * @param title 标题
     * @param valueHint 提示参数列表
     * @param valueType 输入值类型列表
     * @param values 输入值列表
     * @param promptTips 输入框引导提示
     * @param textMaxNumList 输入框最大字符数
     * @param buttonUtil_confirm 确认按钮工具
     * @param buttonUtil_cancel 取消按钮工具
     */
    public static void showInputConfirmBox(final Context context, final String title,final String[] valueHint,final TextInputType[] valueType,final String[] values,final String[] promptTips,final int[] textMaxNumList,final ButtonUtil buttonUtil_confirm,final ButtonUtil buttonUtil_cancel){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    showInputConfirmBox(context, title,valueHint,valueType,values,promptTips,textMaxNumList,buttonUtil_confirm,buttonUtil_cancel);
                }
            });

            // As with the other show methods, the deferred call repeats every argument, so the
            // arrays are kept by reference until the dialog is finally built. Changes a caller
            // makes to them while the request is queued show up in the dialog.
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try{
                    //生成取消事件对象
                    Runnable mButtonRunnableCancel;
                    //生成确认事件对象
                    Runnable mButtonRunnableConfirm;
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();

                    //生成确认事件
                    String buttonTextConfirm = "";
                    if(buttonUtil_confirm != null){
                        final Runnable oldRunnable = buttonUtil_confirm.getButtonRunnable();
                        buttonTextConfirm = buttonUtil_confirm.getButtonTitle();
                        mButtonRunnableConfirm = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!buttonUtil_confirm.isCanClose()){
                                    return;
                                }
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }else{
                        mButtonRunnableConfirm = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }

                    //生成取消事件
                    String buttonTextCancel = "";
                    if(buttonUtil_cancel != null){
                        final Runnable oldRunnable = buttonUtil_cancel.getButtonRunnable();
                        buttonTextCancel = buttonUtil_cancel.getButtonTitle();
                        mButtonRunnableCancel = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!buttonUtil_cancel.isCanClose()){
                                    return;
                                }
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }else{
                        mButtonRunnableCancel = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };
                    }


                    //显示确认对话框
                    Dialog dialog = MessageBox.getInstance().showInputConfirmBox(context, title, valueHint,valueType,values,promptTips,textMaxNumList,
                            mButtonRunnableConfirm, mButtonRunnableCancel,buttonTextConfirm, buttonTextCancel);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                }catch (Exception ex) {
                    System.out.println("弹出带输入框的确认消息框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("弹出带输入框的确认消息框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * 弹出字符串列表框
     * @param context 活动
     * @param title 标题
     * @param strData 按钮列表项
     * @param itemListener 项点击侦听
     * @param cancelButton 取消事件
     * @param canClose 是否可关闭
     * @param hasClickItemClose 选择项目后是否直接关闭
     */
    public static void showStringListBox(final Context context, final String title, final String[] strData,
                                         final Runnable itemListener, final Runnable cancelButton, final boolean canClose, final boolean hasClickItemClose){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    showStringListBox(context, title,strData, itemListener,cancelButton,canClose,hasClickItemClose);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();

                    //显示列表框
                    Dialog dialog = MessageBox.getInstance().showStringListBox(context, title, strData,
                            new Runnable() {
                                @Override
                                public void run() {
                                    //判断是否调用用户代码...
                                    if(itemListener != null){
                                        itemListener.run();
                                    }
                                    //选择项目后是否直接关闭
                                    if(!hasClickItemClose){
                                        return;
                                    }
                                    closeCurrentDialog(dialogId);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    //判断是否调用用户代码...
                                    if(cancelButton != null){
                                        cancelButton.run();
                                    }
                                    // Cancel always closes after the caller's runnable; canClose
                                    // is only forwarded to MessageBox.
                                    closeCurrentDialog(dialogId);
                                }
                            },canClose);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                }catch (Exception ex) {
                    System.out.println("弹出字符串列表框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("弹出字符串列表框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * Toast方式显示提示消息
     * @param content 消息内容文本
     * @param context 上下文
     * @param time 显示时间
     */
    public static void ToastMessage(CharSequence content,Context context,TimeType time){
        // All four toast overloads go straight to MessageToast. They add no registry entry, do not
        // wait for other dialogs, check no context and switch no thread, so they show alongside
        // any open dialog.
        MessageToast.getInstance().ToastMessage(content,context,time,PositionType.center,0,0);
    }

    /**
     * Toast方式显示提示消息
     * @param content 消息内容文本
     * @param context 上下文
     * @param position 提示位置
     */
    public static void ToastMessage(CharSequence content,Context context,PositionType position){
        MessageToast.getInstance().ToastMessage(content,context,TimeType.shortTime,position,0,0);
    }

    /**
     * Toast方式显示提示消息
     * @param content 消息内容文本
     * @param context 上下文
     * @param position 提示位置
     * @param offsetX X偏移量
     * @param offsetY Y偏移量
     */
    public static void ToastMessage(CharSequence content,Context context,PositionType position,int offsetX,int offsetY){
        MessageToast.getInstance().ToastMessage(content,context,TimeType.shortTime,position,offsetX,offsetY);
    }

    /**
     * Toast方式显示提示消息
     * @param content 消息内容文本
     * @param context 上下文
     */
    public static void ToastMessage(CharSequence content,Context context){
        MessageToast.getInstance().ToastMessage(content,context,TimeType.shortTime,PositionType.center,0,0);
    }

    /**
     * 弹出传入警告消息框
     * @param context 活动
     * @param title 标题
     * @param message 消息文本
     * @param intro 描述文本
     * @param confirmButton 确认事件
     * @param cancelButton 返回事件
     * @param canClose 是否可关闭
     */
    public static void showAlertBox(final Context context, String title, String message, String intro, final Runnable confirmButton, final Runnable cancelButton,final boolean canClose){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    showAlertBox(context, title,message,intro,confirmButton,cancelButton,canClose);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();

                    //显示警告对话框
                    Dialog dialog = MessageBox.getInstance().showAlertBox(context, title, message, intro,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Both alert buttons always close after the caller's code,
                                    // whatever canClose says. canClose only reaches MessageBox,
                                    // where it is passed as the last argument.
                                    if(confirmButton != null){
                                        confirmButton.run();
                                    }
                                    closeCurrentDialog(dialogId);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    if(cancelButton != null){
                                        cancelButton.run();
                                    }
                                    closeCurrentDialog(dialogId);
                                }
                            },canClose);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                }catch (Exception ex) {
                    System.out.println("弹出警告消息框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("弹出警告消息框异常，原因："+ex.getMessage());
                }

            }
        },0);
    }

    /**
     * 弹出传入确认消息框
     * @param context 活动
     * @param title 标题
     * @param message 消息文本
     * @param description 描述文本
     * @param confirmButton 确认事件
     * @param cancelButton 取消事件
     */
    public static void showConfirmBox(final Context context, String title, String message, String description, final Runnable confirmButton, final Runnable cancelButton){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    showConfirmBox(context, title, message, description,confirmButton,cancelButton);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //生成取消事件对象
                    Runnable mButtonRunnableCancel;
                    //生成确认事件对象
                    Runnable mButtonRunnableConfirm;
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();

                    //生成确认事件
                    mButtonRunnableConfirm = new Runnable() {
                        @Override
                        public void run() {
                            // Each button runs its action, if any, and then always closes.
                            if(confirmButton != null){
                                confirmButton.run();
                            }
                            closeCurrentDialog(dialogId);
                        }
                    };


                    //生成取消事件
                    mButtonRunnableCancel = new Runnable() {
                        @Override
                        public void run() {
                            if(cancelButton != null){
                                cancelButton.run();
                            }
                            closeCurrentDialog(dialogId);
                        }
                    };


                    //显示确认对话框
                    Dialog dialog = MessageBox.getInstance().showConfirmBox(context
                            , title, message, description,mButtonRunnableConfirm,mButtonRunnableCancel);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                }catch (Exception ex) {
                    System.out.println("弹出确认消息框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("弹出确认消息框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * 弹出传入无标题确认消息框
     * @param context 活动
     * @param message 消息文本
     * @param intro 描述文本
     * @param confirmButton 确认事件
     * @param cancelButton 返回事件
     */
    public static void showNoTitleConfirmBox(final Context context, String message, String intro, final Runnable confirmButton, final Runnable cancelButton){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    showNoTitleConfirmBox(context, message,intro,confirmButton,cancelButton);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //生成取消事件对象
                    Runnable mButtonRunnableCancel;
                    //生成确认事件对象
                    Runnable mButtonRunnableConfirm;
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();

                    //生成确认事件
                    mButtonRunnableConfirm = new Runnable() {
                        @Override
                        public void run() {
                            if(confirmButton != null){
                                confirmButton.run();
                            }
                            closeCurrentDialog(dialogId);
                        }
                    };


                    //生成取消事件
                    mButtonRunnableCancel = new Runnable() {
                        @Override
                        public void run() {
                            if(cancelButton != null){
                                cancelButton.run();
                            }
                            closeCurrentDialog(dialogId);
                        }
                    };


                    //显示确认对话框
                    Dialog dialog = MessageBox.getInstance().showNoTitleConfirmBox(context, message,intro
                            ,mButtonRunnableConfirm,mButtonRunnableCancel);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                }catch (Exception ex) {
                    System.out.println("弹出无标题确认消息框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("弹出无标题确认消息框异常，原因："+ex.getMessage());
                }

            }
        },0);
    }

    /**
     * 弹出传入图片提示消息框
     * @param context 活动
     * @param message1 首行消息
     * @param message2 尾行消息
     * @param bitmap 图片
     */
    public static void showImageToastBox(final Context context, final Bitmap bitmap, final String message1, final String message2){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    showImageToastBox(context, bitmap, message1, message2);
                }
            });
            return;
        }

        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();

                    //显示图片提示框
                    Dialog dialog = MessageBox.getInstance().showImageToastBox(context, bitmap, message1, message2);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);

                    //3秒后自动关闭提示框..
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        // This closes the dialog by its id 3000 ms after it was shown. It runs on
                        // the Timer's thread; a new Timer is created for every call and ends here.
                        @Override
                        public void run() {
                            closeCurrentDialog(dialogId);
                            timer.cancel();
                        }
                    },3000);
                }catch (Exception ex) {
                    System.out.println("弹出图像提示框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("弹出图像提示框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * 弹出传入图像确认消息框
     * @param context 活动
     * @param titleText 标题文本
     * @param descriptionText 描述文本
     * @param imageIdList 图片ID列表
     * @param button_confirm 确认按钮事件
     * @param button_cancel 返回按钮事件
     */
    public static void showImageConfirmBox(final Context context, final String titleText, final String descriptionText, final int[] imageIdList, final ButtonUtil button_confirm, final ButtonUtil button_cancel){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    showImageConfirmBox(context, titleText,descriptionText,imageIdList,button_confirm,button_cancel);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();
                    ButtonUtil confirmUtil = new ButtonUtil();
                    ButtonUtil cancelUtil = new ButtonUtil();

                    //生成确认事件
                    if(button_confirm != null) {
                        final Runnable oldRunnable = button_confirm.getButtonRunnable();
                        Runnable newRunnable = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!button_confirm.isCanClose()){
                                    return;
                                }

                                closeCurrentDialog(dialogId);
                            }
                        };
                        confirmUtil.setButtonTitle(button_confirm.getButtonTitle());
                        confirmUtil.setCanClose(button_confirm.isCanClose());
                        confirmUtil.setButtonRunnable(newRunnable);
                    }else{
                        Runnable newRunnable = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };

                        confirmUtil.setButtonRunnable(newRunnable);
                    }

                    //生成取消事件
                    if(button_cancel != null) {
                        final Runnable oldRunnable = button_cancel.getButtonRunnable();
                        Runnable newRunnable = new Runnable() {
                            @Override
                            public void run() {
                                //先执行旧的按钮逻辑
                                if(oldRunnable != null){
                                    oldRunnable.run();
                                }
                                //是否可关闭
                                if(!button_cancel.isCanClose()){
                                    return;
                                }

                                closeCurrentDialog(dialogId);
                            }
                        };
                        cancelUtil.setButtonTitle(button_cancel.getButtonTitle());
                        cancelUtil.setCanClose(button_cancel.isCanClose());
                        cancelUtil.setButtonRunnable(newRunnable);
                    }else{
                        Runnable newRunnable = new Runnable() {
                            @Override
                            public void run() {
                                //默认是可以关闭的..
                                closeCurrentDialog(dialogId);
                            }
                        };

                        cancelUtil.setButtonRunnable(newRunnable);
                    }

                    //显示确认对话框
                    Dialog dialog = MessageBox.getInstance().showImageConfirmBox(context, titleText, descriptionText
                            , imageIdList,cancelUtil,confirmUtil);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                }catch (Exception ex) {
                    System.out.println("弹出图像确认弹出框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("弹出图像确认弹出框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * 禁止取消的进度环框
     * <p>exaple：DialogUtils.progressRingNotCancel(this, null,new Runnable() {...},new Runnable() {...});</p>
     * @param context 活动
     * @param message 消息文本
     * @param runnable 具体执行的动作,参数可为null
     * @param dismissRunnable 执行完成后执行,参数可为null
     */
    public static void progressRingNotCancel(final Context context, String message,final Runnable runnable,final Runnable dismissRunnable){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    progressRingNotCancel(context, message,runnable,dismissRunnable);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();
                    //显示进度框
                    Dialog dialog = AsyncProgress.getInstance().progressRing(context,message,dismissRunnable,null,false,false);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                    //自动关闭进度框
                    autoCloseProgress(dialogId,runnable);
                }catch (Exception ex) {
                    System.out.println("调用禁止取消进度框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("调用禁止取消进度框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * 可取消的进度环框
     * <p>exaple：DialogUtils.progressRingCanCancel(this, null,new Runnable() {...},new Runnable() {...},new Runnable() {...});</p>
     * @param context 活动
     * @param message 消息文本
     * @param runnable 具体执行的动作,参数可为null
     * @param dismissRunnable 执行完成后执行,参数可为null
     * @param cancelRunnable 取消时执行的任务
     */
    public static void progressRingCanCancel(final Context context, String message,final Runnable runnable,final Runnable dismissRunnable,final Runnable cancelRunnable){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    progressRingCanCancel(context, message,runnable,dismissRunnable,cancelRunnable);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();
                    //显示进度框
                    Dialog dialog = AsyncProgress.getInstance().progressRing(context,message,dismissRunnable,cancelRunnable,true,false);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                    //自动关闭进度框
                    autoCloseProgress(dialogId,runnable);
                }catch (Exception ex) {
                    System.out.println("调用可取消进度框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("调用可取消进度框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * 带取消按钮的进度环框
     * <p>exaple：DialogUtils.progressRingCanCancelByButton(this, null,new Runnable() {...},new Runnable() {...},new Runnable() {...});</p>
     * @param context 活动
     * @param message 消息文本
     * @param runnable 具体执行的动作,参数可为null
     * @param dismissRunnable 执行完成后执行,参数可为null
     * @param cancelRunnable 取消时执行的任务
     */
    public static void progressRingCanCancelByButton(final Context context, String message,final Runnable runnable,final Runnable dismissRunnable,final Runnable cancelRunnable){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    progressRingCanCancelByButton(context, message,runnable,dismissRunnable,cancelRunnable);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();
                    //显示进度框
                    Dialog dialog = AsyncProgress.getInstance().progressRing(context,message,dismissRunnable,cancelRunnable,false,true);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                    //自动关闭进度框
                    autoCloseProgress(dialogId,runnable);
                }catch (Exception ex) {
                    System.out.println("调用带取消按钮进度框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("调用带取消按钮进度框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * 禁止取消的进度条框
     * @param context 活动
     * @param handler 句柄支持,参数可为null
     * @param title 标题
     * @param message 消息文本
     * @param runnable 具体执行的动作,参数可为null
     * @param dismissRunnable 执行完成后执行,参数可为null
     */
    public static void progressBarNotCancel(final Context context, final Handler handler, String title,String message,final Runnable runnable,final Runnable dismissRunnable){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    progressBarNotCancel(context, handler,title,message,runnable,dismissRunnable);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();
                    //显示进度框
                    Dialog dialog = AsyncProgress.getInstance().progressBar(context,handler,title,message,dismissRunnable,null,false,false);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);

                    //自动关闭进度框
                    autoCloseProgress(dialogId,runnable);
                }catch (Exception ex) {
                    System.out.println("调用禁止取消进度框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("调用禁止取消进度框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * 可取消的进度条框
     * @param context 活动
     * @param handler 句柄支持,参数可为null
     * @param title 标题
     * @param message 消息文本
     * @param runnable 具体执行的动作,参数可为null
     * @param dismissRunnable 执行完成后执行,参数可为null
     * @param cancelRunnable 取消时执行的任务
     */
    public static void progressBarCanCancel(final Context context,final Handler handler, String title,String message,final Runnable runnable,final Runnable dismissRunnable,final Runnable cancelRunnable){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    progressBarCanCancel(context, handler,title,message,runnable,dismissRunnable,cancelRunnable);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();
                    //显示进度框
                    Dialog dialog = AsyncProgress.getInstance().progressBar(context,handler,title,message,dismissRunnable,cancelRunnable,true,false);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                    //自动关闭进度框
                    autoCloseProgress(dialogId,runnable);
                }catch (Exception ex) {
                    System.out.println("调用可取消进度框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("调用可取消进度框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    /**
     * 带取消按钮的进度条框
     * @param context 活动
     * @param handler 句柄支持,参数可为null
     * @param title 标题
     * @param message 消息文本
     * @param runnable 具体执行的动作,参数可为null
     * @param dismissRunnable 执行完成后执行,参数可为null
     * @param cancelRunnable 取消时执行的任务
     */
    public static void progressBarCanCancelByButton(final Context context,final Handler handler, String title,String message,final Runnable runnable,final Runnable dismissRunnable,final Runnable cancelRunnable){
        //验证参数
        if(context == null){
            System.out.println("创建对话框失败，原因：Context为null！");
            return;
        }
        //重新启动
        if(isShowingDialog()){
            reStartDialog(new Runnable() {
                @Override
                public void run() {
                    progressBarCanCancelByButton(context,handler,title,message,runnable,dismissRunnable,cancelRunnable);
                }
            });
            return;
        }
        //检查活动是否被释放..
        if(isDestroyed(context)){
            return;
        }

        runInAllThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取此对话框Id
                    final long dialogId = new Date().getTime();
                    //显示进度框
                    Dialog dialog = AsyncProgress.getInstance().progressBar(context,handler,title,message,dismissRunnable,cancelRunnable,false,true);
                    //公用处理显示方法
                    showDialog(dialogId, dialog, context);
                    //自动关闭进度框
                    autoCloseProgress(dialogId,runnable);
                }catch (Exception ex) {
                    System.out.println("调用带取消按钮进度框异常，原因："+ex.getMessage());
                }catch (Throwable ex){
                    System.out.println("调用带取消按钮进度框异常，原因："+ex.getMessage());
                }
            }
        },0);
    }

    //endregion

    //region 私有方法

    /**
     * 判断当前活动是否已被释放
     * @param context 上下文
     * @return 已被释放返回true 否则false
     */
    private static boolean isDestroyed(Context context){
        //验证参数
        if(context == null){
            // A null context counts as destroyed, so callers treat it as "do not show".
            return true;
        }
        Activity activity = null;
        try{
            // A context that is not an Activity makes this cast throw ClassCastException, which is
            // caught and printed. activity stays null, and the method answers true.
            activity = (Activity) context;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        boolean isDestroyed;
        //检查活动是否被释放..
        if(activity == null){
            isDestroyed = true;
        }else{
            // isFinishing() also catches an activity that has called finish() but is not destroyed
            // yet. Either state stops a dialog from being attached to it.
            if(activity.isDestroyed() || activity.isFinishing()){
                isDestroyed = true;
            }else{
                isDestroyed = false;
            }
        }

        return isDestroyed;
    }

    /**
     * 在主线程中延时执行runnable
     * @param runnable runnable代码
     * @param delayMillis 延迟时间(单位毫秒)
     */
    private static void runInAllThread(Runnable runnable,int delayMillis){
        //传入参数不对不处理
        if(runnable == null){return;}

        // On the main thread a delay of 0 or less runs the runnable inline. Otherwise it is posted
        // to the main looper, and a negative delay is clamped to 0.
        if(Looper.myLooper() == Looper.getMainLooper()){//判断是否为主线程
            if(delayMillis <= 0){
                runnable.run();
                return;
            }
            //获取主线程的handler
            Handler handler = new Handler(Looper.getMainLooper());
            //延时执行
            handler.postDelayed(runnable, Math.max(delayMillis, 0));
        }else{//子线程
            //不是主线程调用执行的
            if(Looper.myLooper() == null){
                // The Handler below is bound to the main looper, so the runnable runs on the main
                // thread after the delay even when this is called from a worker thread such as the
                // one in reStartDialog.
                Looper.prepare();
            }
            //获取主线程的handler
            Handler handler = new Handler(Looper.getMainLooper());
            //延时执行
            handler.postDelayed(runnable, Math.max(delayMillis, 0));
            //线程处于阻塞状态，防止线程被回收
            if(Looper.myLooper() == null) {
                Looper.loop();
            }
        }
    }

    /**
     * 重新启动对话框
     * @param runnable 操作
     */
    private static void reStartDialog(final Runnable runnable){
        // Each deferred request gets its own thread. Several queued requests therefore poll
        // independently, and each re-enters its show method when it sees no dialog showing.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop checks every 10 ms and ends only when no registered dialog reports
                // isShowing. A dialog that never closes keeps this thread polling. An interrupt is
                // printed, and the waiting continues.
                while(true){
                    //判断是否继续等待
                    boolean isShow = isShowingDialog();
                    if(!isShow){
                        break;
                    }
                    try {
                        //稍微等待
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //调用主线程运行
                runInAllThread(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                }, 100);
            }
        });
        thread.start();
    }

    /**
     * 自动关闭进度框
     * @param dialogId 对话框Id
     * @param runnable 操作
     */
    private static void autoCloseProgress(final long dialogId, final Runnable runnable){
        // The caller's work runs on this new thread, not the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //执行时没报错，直接调用方法
                    if (runnable != null) {
                        // An Exception from the work is caught and printed so the close below
                        // still happens. An Error is not caught and ends the thread without
                        // closing the dialog.
                        runnable.run();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //关闭窗口
                closeCurrentDialog(dialogId);
            }
        });
        thread.start();

    }

    /**
     * 活动是否是焦点(即置顶)
     * @param activity 活动
     * @return 是置顶返回true 否则false
     */
    private static boolean isOnTop(final Activity activity){
        if(activity == null){
            return false;
        }

        boolean isTop = false;
        //核心代码
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks the ActivityManager for the top task only.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

        if(runningTasks!= null && runningTasks.size() > 0) {
            ComponentName top = runningTasks.get(0).topActivity;
            if (top != null) {
                // The top activity's ComponentName string holds its full class name, and
                // getLocalClassName() is that name without the package prefix, so a containment
                // test matches. For example, ComponentInfo{app/app.ui.MainActivity} contains
                // ui.MainActivity, so the owner counts as on top.
                if(top.toString().contains(activity.getLocalClassName()) )
                    isTop = true;
            }
        }
        return isTop;
    }

    /**
     * 显示对话框
     * @param dialogId 对话框Id
     * @param dialog 对话框对象
     * @param context 上下文
     */
    private static void showDialog(final long dialogId, final Dialog dialog, Context context){
        //设置拥有者,是指定当前对话框只能在指定活动显示
        dialog.setOwnerActivity((Activity) context);

        //包装对话框
        final DialogUtil dialogUtil =  new DialogUtil(dialogId,dialog);
        //弹出对话框
        dialog.show();
        //存入活动到变量中
        synchronized (DialogUtils.class) {
            // The entry is added only after show() returns, and under the same class lock that
            // closeCurrentDialog holds. If show() throws, the dialog is never registered.
            mDialogList.add(dialogUtil);
        }

        //延时检查活动状态
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //强制阻塞500毫秒,否则IsDestroyed很难直接返回False
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //窗口没有被释放且拥有焦点的情况下保留,释放或没有焦点直接结束窗口
                if(!isDestroyed(dialog.getOwnerActivity()) && isOnTop(dialog.getOwnerActivity())){
                    // The dialog stays open only if its owner activity is still alive and on top.
                    // In any other case, such as a finished owner or another activity in front, it
                    // is dismissed here, but its entry stays in mDialogList until a close reaches
                    // it. isShowingDialog no longer counts it, so queued requests can go ahead.
                    return;
                }

                try {
                    // dismiss() is called from this watcher thread; any exception is printed and
                    // ignored.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 关闭当前消息框
     * @param dialogId 对话框Id 输入 -1 则关闭所有对话框
     */
    private static synchronized void closeCurrentDialog(long dialogId){
        //没有存在中的对话框不处理
        if(mDialogList.isEmpty()){return;}

        // With exactly one registered entry and -1, that entry is dismissed and removed; a specific
        // id is searched for below. The check just above returns early only when nothing is
        // registered, so entries whose dialogs were dismissed elsewhere are removed by their close.
        if(mDialogList.size() == 1 && dialogId == -1){
            try{
                DialogUtil dialog = mDialogList.get(0);
                if(dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()){
                    dialog.getDialog().dismiss();
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }

            if(mDialogList.size() > 0){
                mDialogList.remove(0);
            }
        }else{
            if(dialogId == -1){
                //逐个删除所有对话框
                int i = 0;
                // All entries are removed from the head. With three entries, i starts at 0: entry
                // 0 is dismissed and removed, and the size drops to 2. The i-- then i++ leave i at
                // 0, and this repeats until the size is 0 and the loop breaks.
                while(true){
                    if(i >= mDialogList.size()){
                        break;
                    }
                    try{
                        DialogUtil dialog = mDialogList.get(i);
                        if(dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()){
                            dialog.getDialog().dismiss();
                        }
                    }catch (Exception exception){
                        exception.printStackTrace();
                    }
                    // Every entry is removed, whether or not its dialog was showing or still
                    // exists.
                    if(i < mDialogList.size()){
                        mDialogList.remove(i);
                        i--;
                    }
                    i++;
                }
            }else{
                //查询指定的对话框然后删除
                int i = 0;
                while(true){
                    if(i >= mDialogList.size()){
                        //没找到对象
                        break;
                    }
                    // Entries are matched by id in list order. A null entry met on the way is
                    // removed, and the i-- then i++ leave the index unchanged so the next entry is
                    // examined at the same position.
                    DialogUtil dialog = mDialogList.get(i);
                    //移除无效的预设
                    if(dialog == null){
                        mDialogList.remove(i);
                        i--;
                        i++;
                        continue;
                    }
                    // Only the first entry with a matching id is dismissed and removed; the loop
                    // then stops. An id that is not found, for example one already closed by an
                    // earlier click, changes nothing.
                    if(dialog != null && dialog.getDialogId() == dialogId){
                        try{
                            if(dialog.getDialog() != null && dialog.getDialog().isShowing()){
                                dialog.getDialog().dismiss();
                            }
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }

                        // The entry is removed even when its dialog was already dismissed
                        // elsewhere, as by the watcher thread in showDialog.
                        if(i < mDialogList.size()){
                            mDialogList.remove(i);
                        }

                        break;
                    }
                    i++;
                }
            }
        }
    }
    //endregion


}
