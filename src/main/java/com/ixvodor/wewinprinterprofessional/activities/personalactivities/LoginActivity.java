/*
 * Signs a user in with a mobile number and an SMS code. A FormatTextWatcher formats the phone
 * field and enables the get-code button only at the full formatted length of 13 characters.
 * Requesting a code posts the number with spaces removed, then starts a 60-second countdown that
 * keeps that button disabled. Login needs the agreement box ticked, or confirmation in a dialog.
 * doLogin then stores the token and user and broadcasts the user on EventBus. Next,
 * uploadMobileVersion reports the device build ID, and only after that succeeds does the screen
 * navigate, based on the parentType extra in loginParent.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomDialog;
import com.ixvodor.wewinprinterprofessional.activities.custom.FormatTextWatcher;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.api.RetrofitHelper;
import com.ixvodor.wewinprinterprofessional.api.UserObserver;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;
import com.ixvodor.wewinprinterprofessional.entity.RequestLoginByMobileResultBean;
import com.ixvodor.wewinprinterprofessional.helper.ButtonUtils;
import com.ixvodor.wewinprinterprofessional.utils.ProgressUtils;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity{
    private EditText tellPhoneEditText;
    private Button loginBtn;
    private TextView latterLoginBtn;
    private CheckBox agreeCheckBox;
    private LinearLayout checkBoxParent;
    private Button deletePhoneNumberBtn;
    private TextView userAgreementEn;
    private TextView userAgreementZh;
    private TextView policyZh;
    private TextView policyEn;

    private EditText smsCodeEditText;
    private TextView getCodeBtn;
    private CountDownTimer countDownTimer;
    /**
     * Taken from the launching intent's "parentType" extra. It decides where the screen goes after
     * "later" or after a successful login: main opens MainActivity, feedback returns RESULT_OK,
     * and anything else just finishes.
     */
    private UtilsConfig.LoginParent loginParent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        // The launching intent must carry extras, because getExtras() returns null when there are
        // none and this line would then throw.
        loginParent = (UtilsConfig.LoginParent)getIntent().getExtras().getSerializable("parentType");
        tellPhoneEditText = findViewById(R.id.tellPhoneEditText);
        smsCodeEditText = findViewById(R.id.smsCodeEditText);
        tellPhoneEditText.setOnClickListener(onClickListener);
        smsCodeEditText.setOnClickListener(onClickListener);

        // The clear button shows only while the phone field both has focus and holds text.
        // deletePhoneNumberBtn is assigned below, but the listener reads the field only when a
        // focus change happens later.
        tellPhoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && tellPhoneEditText.getText().length()>0){
                    deletePhoneNumberBtn.setVisibility(View.VISIBLE);
                }else{
                    deletePhoneNumberBtn.setVisibility(View.GONE);
                }
            }
        });
        deletePhoneNumberBtn = findViewById(R.id.deleteInputPhoneNumber);
        getCodeBtn = findViewById(R.id.getCodeBtn);
        getCodeBtn.setOnClickListener(onClickListener);
        loginBtn = findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(onClickListener);
        latterLoginBtn = findViewById(R.id.letterLoginBtn);
        latterLoginBtn.setOnClickListener(onClickListener);
        agreeCheckBox = findViewById(R.id.agreePrivacyCheckbox);
        checkBoxParent = findViewById(R.id.checkBoxParent);
        checkBoxParent.setOnClickListener(onClickListener);

        deletePhoneNumberBtn = findViewById(R.id.deleteInputPhoneNumber);
        deletePhoneNumberBtn.setOnClickListener(onClickListener);

        userAgreementEn = findViewById(R.id.userAgreementEn);
        userAgreementZh = findViewById(R.id.userAgreementZh);

        policyZh = findViewById(R.id.policyZh);
        policyEn = findViewById(R.id.policyEn);

        userAgreementZh.setOnClickListener(onClickListener);
        userAgreementEn.setOnClickListener(onClickListener);
        policyZh.setOnClickListener(onClickListener);
        policyEn.setOnClickListener(onClickListener);

        // Exactly one language pair of agreement/policy links stays visible. English hides the
        // Chinese pair, and every other value hides the English pair.
        switch (systemLanguageType){
            case english:
                userAgreementZh.setVisibility(View.GONE);
                policyZh.setVisibility(View.GONE);
                break;
            default:
                userAgreementEn.setVisibility(View.GONE);
                policyEn.setVisibility(View.GONE);
                break;
        }

        // Caps the phone field at 13 formatted characters. The click handlers strip spaces from it
        // and then require exactly 11 digits.
        FormatTextWatcher textWatcher = new FormatTextWatcher(tellPhoneEditText,13);
        textWatcher.setSpaceType(FormatTextWatcher.SpaceType.mobilePhoneNumberType);
        textWatcher.setOnTextChangeListener(new FormatTextWatcher.OnTextChangeListener() {
            @Override
            public void onChanged() {
                if(tellPhoneEditText.getText().length()>0){
                    deletePhoneNumberBtn.setVisibility(View.VISIBLE);
                }else {
                    deletePhoneNumberBtn.setVisibility(View.GONE);
                }
                // The code button turns on only when the formatted number is complete. Any shorter
                // or edited value turns it off again.
                if(tellPhoneEditText.getText().length() == 13){
                    getCodeBtn.setEnabled(true);
                }else {
                    getCodeBtn.setEnabled(false);
                }
            }
        });
        // Starts disabled because the phone field is empty until the user types.
        getCodeBtn.setEnabled(false);

        smsCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the fourth code character arrives, the soft keyboard is hidden. Four is
                // also the minimum length the login check accepts.
                if(s.length() == 4){
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) LoginActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        if (LoginActivity.this.getCurrentFocus() != null) {
                            inputMethodManager.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception e) {
                        LogUtils.i(e.getMessage());
                    }
                }
            }
        });

        // Runs 60 seconds, ticking every second. It is started only from the send-code response,
        // whether that is success or error, and onFinish is what re-enables the button disabled
        // before the request.
        countDownTimer =  new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms remaining displays as 59.
                int sec = (int)(millisUntilFinished/1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCodeBtn.setText(String.format(Locale.getDefault(), LoginActivity.this.getResources().getString(R.string.login_activity_resend_code_sec_string),sec));
                    }
                });
            }

            @Override
            public void onFinish() {
                getCodeBtn.setText(LoginActivity.this.getResources().getString(R.string.login_activity_resend_code_string));
                getCodeBtn.setEnabled(true);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks or onFinish from updating getCodeBtn after the activity
        // is destroyed.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that ButtonUtils.isFastDoubleClick flags for the same view id within the 1000
            // window are dropped before any case runs.
            if (ButtonUtils.isFastDoubleClick(v.getId(), 1000))
                return;
            switch (v.getId()){
                case R.id.tellPhoneEditText:
                    if(tellPhoneEditText.isFocused() && tellPhoneEditText.getText().length()>0){
                        deletePhoneNumberBtn.setVisibility(View.VISIBLE);
                    }else{
                        deletePhoneNumberBtn.setVisibility(View.GONE);
                    }
                    break;
                case R.id.smsCodeEditText:
                    if(tellPhoneEditText.isFocused() && tellPhoneEditText.getText().length()>0){
                        deletePhoneNumberBtn.setVisibility(View.VISIBLE);
                    }else{
                        deletePhoneNumberBtn.setVisibility(View.GONE);
                    }
                    break;
                case R.id.deleteInputPhoneNumber:
                    tellPhoneEditText.setText("");
                    deletePhoneNumberBtn.setVisibility(View.GONE);
                    break;
                case R.id.getCodeBtn:
                    if(tellPhoneEditText.isFocused() && tellPhoneEditText.getText().length()>0){
                        deletePhoneNumberBtn.setVisibility(View.VISIBLE);
                    }else{
                        deletePhoneNumberBtn.setVisibility(View.GONE);
                    }
                    // Checks run in a fixed order, and each one stops at its own message: empty
                    // input, then a digit count other than 11 after removing spaces, then no
                    // network.
                    String phoneNo = tellPhoneEditText.getText().toString();
                    if(phoneNo.isEmpty()){
                        GlobalDialogManager.getInstance().make(LoginActivity.this,getString(R.string.login_activity_please_input_phone_number_string)).showMessage();
                        return;
                    }
                    phoneNo = phoneNo.replace(" ","");
                    if(phoneNo.length()!=11){
                        GlobalDialogManager.getInstance().make(LoginActivity.this,getString(R.string.login_activity_please_input_right_phone_number_string)).showMessage();
                        return;
                    }
                    if(!UtilsConfig.isNetworkConnected(LoginActivity.this)){
                        GlobalDialogManager.getInstance().make(LoginActivity.this,getString(R.string.api_request_rec_error_message_string)).showMessage();
                        return;
                    }
                    // Disabled before the request goes out so a second tap cannot send another
                    // code. Only the countdown's onFinish turns it back on.
                    getCodeBtn.setEnabled(false);
                    JSONObject sendCodeMap = new JSONObject();
                    // The body is JSON with the bare 11-digit mobile number and a fixed type of 1.
                    sendCodeMap.put("mobile",phoneNo);
                    sendCodeMap.put("type",1);

                    RequestBody loginSendCodeBody = RequestBody.create(MediaType.parse("application/json"), sendCodeMap.toJSONString());
                    RetrofitHelper.getLoginApiService().loginSendCode(loginSendCodeBody)
                            .compose(ProgressUtils.applyProgressBar(LoginActivity.this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseResponse>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseResponse baseResponse) {
                                    GlobalDialogManager.getInstance().make(LoginActivity.this,getString(R.string.login_activity_get_code_tip)).showMessage();
                                    // On success the confirmation message shows and the resend
                                    // countdown begins.
                                    countDownTimer.start();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    GlobalDialogManager.getInstance().make(LoginActivity.this,e.getMessage()).showMessage();
                                    // The countdown also starts after an error, so the button
                                    // stays disabled for the full 60 seconds in this case as well.
                                    countDownTimer.start();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    break;
                case R.id.loginBtn:
                    String phoneNumber = tellPhoneEditText.getText().toString();
                    // Same phone validation as the code request, using short messages. Codes
                    // shorter than 4 characters are rejected, while longer ones pass through
                    // unchanged.
                    if(phoneNumber.isEmpty()){
                        GlobalDialogManager.getInstance().make(LoginActivity.this,getString(R.string.login_activity_please_input_phone_number_string)).showShortMessage();
                        return;
                    }
                    phoneNumber = phoneNumber.replace(" ","");
                    if(phoneNumber.length()!=11){
                        GlobalDialogManager.getInstance().make(LoginActivity.this,getString(R.string.login_activity_please_input_phone_number_string)).showShortMessage();
                        return;
                    }
                    String smsCode = smsCodeEditText.getText().toString();
                    if(smsCode.isEmpty()){
                        GlobalDialogManager.getInstance().make(LoginActivity.this,getString(R.string.login_activity_please_input_code_string)).showShortMessage();
                        return;
                    }
                    if(smsCode.length()<4){
                        GlobalDialogManager.getInstance().make(LoginActivity.this,getString(R.string.login_activity_please_input_code_string)).showShortMessage();
                        return;
                    }
                    // phoneNumber is reassigned above, so it is not effectively final. This copy
                    // lets the dialog lambda capture it.
                    String finalPhoneNumber = phoneNumber;
                    if(agreeCheckBox.isChecked()){
                        doLogin(finalPhoneNumber,smsCode);
                    }else {
                        // Without agreement, the dialog's agree callback ticks the box itself
                        // before logging in. Closing the dialog any other way sends nothing.
                        CustomDialog customDialog = new CustomDialog(LoginActivity.this);
                        customDialog.setOnClickAgreeListener(() -> {
                            agreeCheckBox.setChecked(true);
                            doLogin(finalPhoneNumber,smsCode);
                            customDialog.dismiss();
                        });
                        customDialog.show();
                    }
                    break;
                case R.id.letterLoginBtn:
                    // "Later" from the main flow saves the current epoch milliseconds under
                    // login_latter_time and opens MainActivity. Every other parent simply
                    // finishes.
                    if(loginParent!=null && loginParent == UtilsConfig.LoginParent.main){
                        Date date = new Date();
                        long time = date.getTime();
                        BaseApplication.gSPEditor.putLong("login_latter_time",time);
                        BaseApplication.gSPEditor.commit();
                        LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    LoginActivity.this.finish();
                    break;
                case R.id.checkBoxParent:
                    // The whole row toggles the checkbox, so taps outside the box itself still
                    // flip it.
                    if(agreeCheckBox.isChecked()){
                        agreeCheckBox.setChecked(false);
                    }else{
                        agreeCheckBox.setChecked(true);
                    }

                    break;
                case R.id.userAgreementEn:
                // Both language variants open the same page. The page version comes from
                // LanguageUtils.isChineseLanguage, not from systemLanguageType, and is passed to
                // UserAgreementActivity as url and title extras.
                case R.id.userAgreementZh:
                    String userAgreementUrl = "";
                    if(LanguageUtils.isChineseLanguage()){
                        userAgreementUrl = "https://res.labelapp.example/platform/app/privacy_policy/userAgreement.html";
                    }else {
                        userAgreementUrl = "https://res.labelapp.example/platform/app/privacy_policy/userAgreement_en.html";
                    }
                    String userAgreementTitle = getString(R.string.user_agreement_title);
                    Intent userAgreementIntent = new Intent(LoginActivity.this, UserAgreementActivity.class);
                    userAgreementIntent.putExtra("url",userAgreementUrl);
                    userAgreementIntent.putExtra("title",userAgreementTitle);
                    LoginActivity.this.startActivity(userAgreementIntent);
                    break;
                case R.id.policyZh:
                // Same flow as the user agreement, using the privacy policy page and its title.
                case R.id.policyEn:
                    String policyUrl = "";
                    if(LanguageUtils.isChineseLanguage()){
                        policyUrl = "https://res.labelapp.example/platform/app/privacy_policy/privacy_android.html";
                    }else {
                        policyUrl = "https://res.labelapp.example/platform/app/privacy_policy/privacy_en_android.html";
                    }
                    String policyTitle = getString(R.string.privacy_agreement_title);
                    Intent policyIntent = new Intent(LoginActivity.this, UserAgreementActivity.class);
                    policyIntent.putExtra("url",policyUrl);
                    policyIntent.putExtra("title",policyTitle);
                    LoginActivity.this.startActivity(policyIntent);
                    break;
            }
        }
    };

    /**
     * Expects an 11-digit number and a code of at least 4 characters, as validated by the click
     * handler. It re-checks the network because the agreement dialog can call it later.
     */
    private void doLogin(String mobile,String code){
        if(!UtilsConfig.isNetworkConnected(LoginActivity.this)){
            GlobalDialogManager.getInstance().make(LoginActivity.this,getString(R.string.api_request_rec_error_message_string)).showMessage();
            return;
        }
        JSONObject postParams = new JSONObject();
        // The server receives the SMS code under the key "captcha" alongside the mobile number.
        postParams.put("captcha",code);
        postParams.put("mobile",mobile);
        RequestBody loginBody = RequestBody.create(MediaType.parse("application/json"), postParams.toJSONString());

        RetrofitHelper.getLoginApiService().mobileLogin(loginBody)
                .compose(ProgressUtils.applyProgressBar(LoginActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserObserver<BaseResponse<RequestLoginByMobileResultBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<RequestLoginByMobileResultBean> baseResponse) {
                        LogUtils.i("token:"+baseResponse.getResult().getToken());
                        // The token is written with commit(), which is synchronous, so it is
                        // already persisted before the user data is saved and later requests are
                        // made.
                        BaseApplication.gSPEditor.putString("token",baseResponse.getResult().getToken());
                        BaseApplication.gSPEditor.commit();

                        LoginUserBean loginUserBean = baseResponse.getResult().getUserInfo();
                        // A non-empty birth value gets a " 00:00:00" time suffix appended before
                        // it is saved. Empty or null values are left as they are.
                        if(!TextUtils.isEmpty(loginUserBean.getBirth())){
                            loginUserBean.setBirth(loginUserBean.getBirth()+" 00:00:00");
                        }
                        loginUserBean.save(LoginActivity.this);
                        // Other screens subscribed on EventBus receive the fresh user info here.
                        EventBus.getDefault().post(baseResponse.getResult().getUserInfo());
                        // Passes the platform's Build.ID string as the comment for the device
                        // record.
                        uploadMobileVersion(android.os.Build.ID);
                    }
                });
    }

    /**
     * Navigation after login happens only inside this success callback, so a failed device report
     * leaves the user on the login screen.
     */
    private void uploadMobileVersion(String comment){
        RetrofitHelper.getLoginApiService().recordPhone(comment)
                .compose(ProgressUtils.applyProgressBar(LoginActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        LogUtils.i(baseResponse);
                        switch (loginParent){
                            case feedback:
                                LoginActivity.this.setResult(RESULT_OK);
                                LoginActivity.this.finish();
                                break;
                            case main:
                                LoginActivity.this.startActivity(new Intent(LoginActivity.this,MainActivity.class));
                                LoginActivity.this.finish();
                                break;
                            default:
                                LoginActivity.this.finish();
                                break;
                        }
                    }
                });
    }

    /**
     * Re-syncs the clear button when the window regains focus, for example after a dialog or
     * another screen closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(tellPhoneEditText.isFocused() && tellPhoneEditText.getText().length()>0){
            deletePhoneNumberBtn.setVisibility(View.VISIBLE);
        }else{
            deletePhoneNumberBtn.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no child view consumed, so this runs on
        // taps in empty areas. It refreshes the clear button there before the keyboard is
        // dismissed.
        if(tellPhoneEditText.isFocused() && tellPhoneEditText.getText().length()>0){
            deletePhoneNumberBtn.setVisibility(View.VISIBLE);
        }else{
            deletePhoneNumberBtn.setVisibility(View.GONE);
        }
        //隐藏键盘
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) LoginActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            if (LoginActivity.this.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            LogUtils.i(e.getMessage());
        }
        return super.onTouchEvent(event);
    }
}
