/*
 * Verifies a new phone number by SMS code and, on success, makes it the logged-in user's number.
 * On creation it reads the new number from the launching intent, loads the stored user, wires the
 * views, builds a 60-second countdown and at once requests a code for the new number. The resend
 * control starts disabled and becomes clickable only when the countdown finishes. Every send
 * attempt, successful or failed, restarts the countdown. When the code input reports a complete
 * code, the code, the new number and the user's current number go to the change-phone endpoint; on
 * success the updated user bean is posted on the default EventBus and the screen closes.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.activities.custom.MyVerificationCodeInputView;
import com.ixvodor.wewinprinterprofessional.api.RetrofitHelper;
import com.ixvodor.wewinprinterprofessional.api.UserObserver;
import com.ixvodor.wewinprinterprofessional.api.exception.ServerResponseException;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;
import com.ixvodor.wewinprinterprofessional.utils.ProgressUtils;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class NewPhoneVerificationActivity extends BaseActivity {

    /**
     * Created in initView before the first send, started by both send callbacks and cancelled in
     * onDestroy, so all three depend on this one instance.
     */
    private CountDownTimer countDownTimer;
    /**
     * The number being verified, read from the "phone" intent extra. It is both the SMS target and
     * the newMobile value, and it is shown masked after a successful send.
     */
    private String phone;
    private ImageButton backBtn;
    private MyVerificationCodeInputView codeInputView;
    private TextView resendSmsView, sendSmsMarkView;
    /**
     * Loaded from storage in initView. Its phone is sent as oldMobile and is replaced with the new
     * number once the change succeeds.
     */
    private LoginUserBean userBean;

    /**
     * Shared click handler for the back button and the resend text. A disabled view gets no
     * clicks, so resend only reaches sendSmsFun between the end of one countdown and the next
     * send.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.newPhoneBackBtn:
                    finish();
                    break;
                case R.id.newPhoneResendTextView:
                    LogUtils.i("click resend btn!!!!!!!!!!!!!!!!!");
                    sendSmsFun();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_phone_verification);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending ticks from writing to the resend text after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView(){
        phone = getIntent().getStringExtra("phone");
        userBean = LoginUserBean.load();

        backBtn = findViewById(R.id.newPhoneBackBtn);
        sendSmsMarkView = findViewById(R.id.newPhoneToastView);
        codeInputView = findViewById(R.id.newPhoneVerificationCodeInputView);
        resendSmsView = findViewById(R.id.newPhoneResendTextView);

        backBtn.setOnClickListener(onClickListener);
        resendSmsView.setOnClickListener(onClickListener);

        // Starting state: the sent-notice is hidden and resend is disabled until the first
        // countdown ends.
        sendSmsMarkView.setVisibility(View.GONE);
        resendSmsView.setText(R.string.login_activity_resend_code_string);
        resendSmsView.setEnabled(false);
        resendSmsView.setTextColor(Color.parseColor("#848484"));
        // Runs 60 seconds in 1-second steps. Only the send callbacks in sendSmsFun start it, so
        // nothing counts until a send attempt returns.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows as 59 seconds.
                int sec = (int) (millisUntilFinished / 1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resendSmsView.setText(String.format(Locale.getDefault(),
                                getResources().getString(R.string.original_phone_resend_sms_by_time_string), sec));
                    }
                });
            }

            @Override
            public void onFinish() {
                // This is the only place that makes resend clickable again, so the user must wait
                // out the full countdown before asking for another code.
                resendSmsView.setEnabled(true);
                resendSmsView.setTextColor(Color.parseColor("#3B5995"));
                resendSmsView.setText(R.string.login_activity_resend_code_string);
            }
        };
        codeInputView.setOnInputListener(new MyVerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onComplete(String text) {
                // Without a connection the code is not submitted, and a request-error dialog is
                // shown instead.
                if (!UtilsConfig.isNetworkConnected(NewPhoneVerificationActivity.this)){
                    GlobalDialogManager.getInstance()
                            .make(NewPhoneVerificationActivity.this, getString(R.string.api_request_rec_error_message_string))
                            .showMessage();
                    return;
                }
                // The body pairs the entered code with the new number and the user's stored
                // current number.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("captcha", text);
                jsonObject.put("newMobile", phone);
                jsonObject.put("oldMobile", userBean.getPhone());
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toJSONString());
                RetrofitHelper.getLoginApiService()
                        .changePhone(body)
                        .compose(ProgressUtils.applyProgressBar(NewPhoneVerificationActivity.this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UserObserver<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                // The in-memory bean gets the new number and is posted so that
                                // event subscribers receive it; then the screen closes.
                                userBean.setPhone(phone);
                                EventBus.getDefault().post(userBean);
                                LogUtils.i("change Info:" + baseResponse.toString());

                                finish();
                            }
                        });
            }
        });
        // Runs last because the send callbacks use the views and the timer set up above.
        sendSmsFun();
    }

    private void sendSmsFun(){
        // With an empty number nothing is sent, so neither callback runs and the countdown is not
        // started.
        if (phone.isEmpty()){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", phone);
        jsonObject.put("type", 2);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toJSONString());
        RetrofitHelper.getLoginApiService()
                .loginSendCode(body)
                .compose(ProgressUtils.applyProgressBar(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Resend is disabled again and stays so until the restarted countdown
                        // finishes.
                        resendSmsView.setEnabled(false);
                        resendSmsView.setTextColor(Color.parseColor("#848484"));
                        sendSmsMarkView.setVisibility(View.VISIBLE);
                        // Show the phone number with its middle digits masked
                        String first = phone.substring(0,3);
                        // Characters 0-2 and 8-10 are kept, so 12345678901 is shown as
                        // 123*****901; these indices fit an 11-character number.
                        String last = phone.substring(8,11);
                        sendSmsMarkView.setText(String.format(getResources().getString(R.string.original_phone_sms_send_mark_string), first + "*****" + last));
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e.getMessage());
                        // An IOException shows the server's message only when its cause is a
                        // ServerResponseException. Other IOExceptions and any non-IO error show
                        // the generic request-error message.
                        if (e instanceof IOException){
                            if (e.getCause() instanceof ServerResponseException){
                                LogUtils.i("throw error: serverResponseException");
                                GlobalDialogManager.getInstance().make(e.getMessage()).showMessage();
                            }else{
                                GlobalDialogManager.getInstance()
                                        .make(BaseApplication.gContext.getString(R.string.api_request_rec_error_message_string))
                                        .showMessage();
                            }
                        }else{
                            GlobalDialogManager.getInstance()
                                    .make(BaseApplication.gContext.getString(R.string.api_request_rec_error_message_string))
                                    .showMessage();
                        }
                        // A failed send also restarts the countdown, so resend stays locked for 60
                        // seconds after an error too.
                        resendSmsView.setEnabled(false);
                        resendSmsView.setTextColor(Color.parseColor("#848484"));
                        countDownTimer.start();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
