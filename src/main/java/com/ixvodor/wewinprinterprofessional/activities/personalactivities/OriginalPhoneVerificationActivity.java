/*
 * Confirms by SMS code that the user still controls the phone number already stored for them,
 * before they can enter a new one. initView loads the stored user, attaches the click and
 * code-input listeners, creates a 60-second countdown and then sends a code to the stored number.
 * The resend control stays disabled while the countdown runs, and every send attempt, successful
 * or failed, restarts it. A complete code is posted with the stored number to the original-phone
 * check. On success the screen opens InputNewPhoneActivity and finishes itself.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.content.Intent;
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

public class OriginalPhoneVerificationActivity extends BaseActivity {

    private MyVerificationCodeInputView inputView;
    private ImageButton backBtn;
    private TextView resendTextView, originPhoneMarkView;
    /**
     * Created in initView before the first send, started by both send callbacks and cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Loaded once in initView; its phone is the only number this screen sends codes to and checks.
     */
    private LoginUserBean userBean;

    /**
     * Shared click handler for the back button and the resend text. Resend only fires while the
     * view is enabled, which happens only after a countdown ends.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.originPhoneBackBtn:
                    finish();
                    break;
                case R.id.resendTextView:
                    sendSmsFun();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_original_phone_verification);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the resend text after the screen is
        // destroyed.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView(){
        inputView = findViewById(R.id.verificationCodeInputView);
        backBtn = findViewById(R.id.originPhoneBackBtn);
        resendTextView = findViewById(R.id.resendTextView);
        originPhoneMarkView = findViewById(R.id.originalPhoneToastView);
        // Must be loaded before the input listener or sendSmsFun reads its phone.
        userBean = LoginUserBean.load();

        backBtn.setOnClickListener(onClickListener);
        resendTextView.setOnClickListener(onClickListener);
        inputView.setOnInputListener(new MyVerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onComplete(String text) {
                // Without a connection the check is skipped and a request-error dialog is shown
                // instead.
                if (!UtilsConfig.isNetworkConnected(OriginalPhoneVerificationActivity.this)){
                    GlobalDialogManager.getInstance()
                            .make(OriginalPhoneVerificationActivity.this, getString(R.string.api_request_rec_error_message_string))
                            .showMessage();
                    return;
                }
                // The body carries only the entered code and the stored number; no new number is
                // involved at this step.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("captcha", text);
                jsonObject.put("mobile", userBean.getPhone());
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toJSONString());
                RetrofitHelper.getLoginApiService()
                        .checkOriginalPhone(body)
                        .compose(ProgressUtils.applyProgressBar(OriginalPhoneVerificationActivity.this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UserObserver<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                // The next screen is started before this one finishes, so going
                                // back from it does not return here.
                                startActivity(new Intent(OriginalPhoneVerificationActivity.this, InputNewPhoneActivity.class));
                                finish();
                            }
                        });
            }
        });

        // Starting state: the sent-notice is hidden and resend is disabled until the first
        // countdown ends.
        originPhoneMarkView.setVisibility(View.GONE);
        resendTextView.setText(R.string.login_activity_resend_code_string);
        resendTextView.setEnabled(false);
        resendTextView.setTextColor(Color.parseColor("#848484"));
        // Counts 60 seconds in 1-second steps; it is only started from the send callbacks below.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 30,700 ms left displays 30 seconds.
                int sec = (int) (millisUntilFinished / 1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resendTextView.setText(String.format(Locale.getDefault(),
                                getResources().getString(R.string.original_phone_resend_sms_by_time_string), sec));
                    }
                });
            }

            @Override
            public void onFinish() {
                // The only place resend becomes clickable again, once the full 60 seconds have
                // passed.
                resendTextView.setEnabled(true);
                resendTextView.setTextColor(Color.parseColor("#3B5995"));
                resendTextView.setText(R.string.login_activity_resend_code_string);
            }
        };
        // Called after the timer exists, because both send callbacks call countDownTimer.start().
        sendSmsFun();
    }

    private void sendSmsFun(){
        JSONObject jsonObject = new JSONObject();
        // Always targets the stored number, so each resend goes to the same phone as the first
        // send.
        jsonObject.put("mobile", userBean.getPhone());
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
                        resendTextView.setEnabled(false);
                        resendTextView.setTextColor(Color.parseColor("#848484"));
                        originPhoneMarkView.setVisibility(View.VISIBLE);
                        // Show the phone number with its middle digits masked
                        String first = userBean.getPhone().substring(0,3);
                        // Characters 0-2 and 8-10 are kept, so 12345678901 becomes 123*****901;
                        // these indices fit an 11-character number.
                        String last = userBean.getPhone().substring(8,11);
                        originPhoneMarkView.setText(String.format(getResources().getString(R.string.original_phone_sms_send_mark_string), first + "*****" + last));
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
                        // seconds after an error as well.
                        resendTextView.setEnabled(false);
                        resendTextView.setTextColor(Color.parseColor("#848484"));
                        countDownTimer.start();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
