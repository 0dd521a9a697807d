/*
 * Edits the signed-in user's nickname. The user object arrives through the "userBean" extra and
 * pre-fills the field, and a clear button shows while the field has text. Saving rejects an empty
 * name, writes the new name into the bean, and sends the whole bean as JSON to editUserInfo. Only
 * on success is the bean saved locally, posted on EventBus and the screen closed.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.api.RetrofitHelper;
import com.ixvodor.wewinprinterprofessional.api.UserObserver;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;
import com.ixvodor.wewinprinterprofessional.utils.ProgressUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class ModifyNicknameActivity extends BaseActivity{
    private ImageButton backBtn;
    private EditText nicknameEditText;
    private Button saveBtn;
    private Button deleteInputBtn;
    private LoginUserBean userBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        initView();
    }

    private void initView() {
        backBtn = findViewById(R.id.modifyBackBtn);
        nicknameEditText = findViewById(R.id.modifyNicknameEditText);
        saveBtn = findViewById(R.id.modifySaveBtn);
        deleteInputBtn = findViewById(R.id.modifyDeleteInputNameNumber);
        saveBtn.setOnClickListener(onClickListener);
        deleteInputBtn.setOnClickListener(onClickListener);
        backBtn.setOnClickListener(onClickListener);

        // The intent must carry extras holding a LoginUserBean under "userBean". Otherwise this
        // cast or the setText call below fails.
        userBean = (LoginUserBean)(getIntent().getExtras().get("userBean"));
        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the text length after each change, so clearing the field hides the button
                // immediately.
                if(s.length()>0){
                    deleteInputBtn.setVisibility(View.VISIBLE);
                }else{
                    deleteInputBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached, so a non-empty existing name shows the clear button
        // at once.
        nicknameEditText.setText(userBean.getUsername());
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.modifyBackBtn:
                    ModifyNicknameActivity.this.finish();
                    break;
                case R.id.modifyDeleteInputNameNumber:
                    nicknameEditText.setText("");
                    break;
                case R.id.modifySaveBtn:
                    // An empty name shows a long toast and sends no request.
                    if(nicknameEditText.getText().toString().isEmpty()){
                        ToastUtils.showLong("请输入昵称");
                        return;
                    }
                    // The bean is changed before the request. If the request fails, this in-memory
                    // copy keeps the new name but it is not saved or broadcast.
                    userBean.setUsername(nicknameEditText.getText().toString());
                    // The whole bean is serialized with fastjson, so the request carries the user
                    // record, not just the nickname.
                    JSONObject jsonObject = ((JSONObject)JSONObject.toJSON(userBean));
                    RetrofitHelper.getLoginApiService().editUserInfo(jsonObject).compose(ProgressUtils.applyProgressBar(ModifyNicknameActivity.this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new UserObserver<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse baseResponse) {
                                    userBean.save(ModifyNicknameActivity.this);
                                    EventBus.getDefault().post(userBean);
                                    ModifyNicknameActivity.this.finish();
                                }
                            });
                    break;
            }
        }
    };

}
