/*
 * Base observer for requests whose failures are shown to the user in a global message dialog.
 * onNext calls onSuccess and then onFinish; onError logs the throwable, chooses a handler by its
 * type and then calls onFinish. onFinish therefore runs once per emitted item or error. Subclasses
 * implement onSuccess and may override onFail, onException and onFinish.
 */
package com.ixvodor.wewinprinterprofessional.api;

import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.api.exception.ServerResponseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

public abstract class UserObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
        // Runs after each item; if a stream completes with no item and no error it never runs,
        // since onComplete does nothing.
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(e.getMessage());
        // An IOException caused by ServerResponseException shows its message through onFail. The
        // converter builds that IOException from the server exception's message. Other
        // IOExceptions are only logged, and any non-IO throwable is reported as BAD_NETWORK.
        if (e instanceof IOException) {
            if (e.getCause() instanceof ServerResponseException) {
                LogUtils.i("throw error: serverResponseException");
                onFail(e.getMessage());
            } else {
                LogUtils.i("message:" + e.getMessage());
            }
        } else {
            onException(ExceptionReason.BAD_NETWORK);
        }
        // Called after either error branch, so work placed in onFinish happens whatever the
        // failure type.
        onFinish();
    }

    /**
     * Default handling of a server-side business error: shows the given message in the global
     * dialog; overriding it replaces that dialog.
     */
    public void onFail(String errorMsg) {
        GlobalDialogManager.getInstance().make(errorMsg).showMessage();
    }

    public void onException(ExceptionReason message) {
        // Each branch, including the default, loads the same string resource, so the user sees the
        // same text whatever the reason.
        switch (message) {
            case BAD_NETWORK:
            case AUTH_ERROR:
                String buwangluo = BaseApplication.gContext.getString(R.string.api_request_rec_error_message_string);
                GlobalDialogManager.getInstance().make(buwangluo).showMessage();
                break;
            case CONNECT_ERROR:
                String lianjiecuowu = BaseApplication.gContext.getString(R.string.api_request_rec_error_message_string);
                GlobalDialogManager.getInstance().make(lianjiecuowu).showMessage();
                break;

            case CONNECT_TIMEOUT:
                String lianjiechaoshi = BaseApplication.gContext.getString(R.string.api_request_rec_error_message_string);
                GlobalDialogManager.getInstance().make(lianjiechaoshi).showMessage();
                break;
            case PARSE_ERROR:
            case UNKNOWN_ERROR:
            default:
                String weizhicuowu = BaseApplication.gContext.getString(R.string.api_request_rec_error_message_string);
                GlobalDialogManager.getInstance().make(weizhicuowu).showMessage();
                break;
        }
    }


    /**
     * 当上游Observable成功以后执行
     */
    public abstract void onSuccess(T t);

    /**
     * Empty hook called after onSuccess or after error handling.
     */
    public void onFinish(){

    }

    /**
     * 请求异常的统称
     */
    public enum ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 网络问题
         */
        BAD_NETWORK,
        /**
         * 连接错误
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
        /**
         * 认证错误
         */
        AUTH_ERROR,
    }

}
