/*
 * Takes a new mobile number, strips the formatting spaces, requires 11 digits, and asks the login
 * API whether the number is unique. On success it opens NewPhoneVerificationActivity with the
 * number and closes itself. One shared click listener serves the back, next and clear buttons by
 * view id. FormatTextWatcher formats the input, and its change callback shows or hides the clear
 * button.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.FormatTextWatcher;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.api.RetrofitHelper;
import com.ixvodor.wewinprinterprofessional.api.UserObserver;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;
import com.ixvodor.wewinprinterprofessional.utils.ProgressUtils;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class InputNewPhoneActivity extends BaseActivity {

    private ImageButton backBtn;
    private Button nextBtn;
    private EditText newPhoneEditText;
    private Button deleteInputBtn;
    /**
     * Holds the space-free number, set when Next is tapped and read by the success callback to
     * pass on.
     */
    private String phone;

    private LoginUserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_new_phone);
        initView();
    }

    private void initView(){
        backBtn = findViewById(R.id.inputNewBackBtn);
        newPhoneEditText = findViewById(R.id.inputNewPhoneEditText);
        nextBtn = findViewById(R.id.inputNewPhoneNextBtn);
        deleteInputBtn = findViewById(R.id.inputNewPhoneDelNumber);

        backBtn.setOnClickListener(onClickListener);
        nextBtn.setOnClickListener(onClickListener);

        // Input is limited to 13 characters, while the Next check demands exactly 11 once spaces
        // are removed.
        FormatTextWatcher formatTextWatcher = new FormatTextWatcher(newPhoneEditText, 13);
        formatTextWatcher.setSpaceType(FormatTextWatcher.SpaceType.mobilePhoneNumberType);
        formatTextWatcher.setOnTextChangeListener(new FormatTextWatcher.OnTextChangeListener() {
            @Override
            public void onChanged() {
                // The clear button is visible only while the field has text.
                if(newPhoneEditText.getText().length() > 0){
                    deleteInputBtn.setVisibility(View.VISIBLE);
                }else {
                    deleteInputBtn.setVisibility(View.GONE);
                }
            }
        });

        deleteInputBtn.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.inputNewBackBtn:
                    finish();
                    break;
                case R.id.inputNewPhoneNextBtn:
                    phone = newPhoneEditText.getText().toString();
                    if (phone.isEmpty()){
                        ToastUtils.showLong(getResources().getString(R.string.login_activity_please_input_phone_number_string));
                        return;
                    }
                    // Spaces inserted by the formatter are removed first, so a 13-character entry
                    // with two spaces passes as 11 digits.
                    phone = phone.replace(" ","");
                    if (phone.length() != 11){
                        ToastUtils.showLong(getResources().getString(R.string.login_activity_please_input_right_phone_number_string));
                        return ;
                    }
                    // Without a network, a global dialog is shown and no request is made.
                    if (!UtilsConfig.isNetworkConnected(InputNewPhoneActivity.this)){
                        GlobalDialogManager.getInstance().make(InputNewPhoneActivity.this, getString(R.string.api_request_rec_error_message_string)).showMessage();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mobile",phone);
                    // The request body is a JSON object with a single "mobile" key holding the
                    // space-free number.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toJSONString());
                    // The progress bar is attached via compose; only onSuccess is overridden, so
                    // failures are left to UserObserver's own handling.
                    RetrofitHelper.getLoginApiService().checkPhoneUnique(requestBody)
                            .compose(ProgressUtils.applyProgressBar(InputNewPhoneActivity.this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new UserObserver<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse baseResponse) {
                                    // This screen finishes after starting verification, so going
                                    // back from the next screen skips it.
                                    Intent intent = new Intent(InputNewPhoneActivity.this, NewPhoneVerificationActivity.class);
                                    intent.putExtra("phone",phone);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    break;
                case R.id.inputNewPhoneDelNumber:
                    // Clears the whole number in one tap.
                    newPhoneEditText.setText("");
                    break;
            }
        }
    };
}
