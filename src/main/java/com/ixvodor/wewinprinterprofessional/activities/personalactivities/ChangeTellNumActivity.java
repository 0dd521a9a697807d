/*
 * Shows the logged-in user's phone number, masked by default as its first three and last three
 * characters around five stars, with a button that switches to the full number and back. The
 * number is read once from LoginUserBean.load() in initView and kept in userBean, while
 * isShowPhoneNum records which form is on screen. The change button opens
 * OriginalPhoneVerificationActivity and closes this screen. The stopped-number option shows a
 * contact dialog that opens the dialer on a fixed number once the call permission is granted.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomContactUsDialog;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;

/**
 * 修改手机界面
 */
public class ChangeTellNumActivity extends BaseActivity {

    //界面控件
    private ImageButton backBtn;//返回按钮
    private TextView hideShowBtn;//隐藏显示的按钮
    private Button changePhoneBtn;//修改手机号按钮
    private TextView phoneStoppedBtn;//手机号停用按钮
    private TextView phoneNumView;//显示手机号

    //是否显示手机号
    private boolean isShowPhoneNum;
    //登录用户
    private LoginUserBean userBean;
    //点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.changePhoneBackBtn://返回按钮
                    finish();
                    break;
                case R.id.changePhoneShowBtn://隐藏显示的按钮
                    // Flips isShowPhoneNum and redraws; since initView leaves it false, the first
                    // click after opening shows the full number.
                    if(isShowPhoneNum){
                        //设为隐藏
                        isShowPhoneNum = false;
                    }else {
                        //设为显示
                        isShowPhoneNum = true;
                    }
                    phoneNumIsShow(isShowPhoneNum);
                    break;
                case R.id.changePhoneChangeBtn://修改手机号
                    //跳转修改手机号界面
                    startActivity(new Intent(ChangeTellNumActivity.this,
                            OriginalPhoneVerificationActivity.class));
                    // finish() right after startActivity removes this screen from the back stack,
                    // so backing out of verification does not return here.
                    finish();
                    break;
                case R.id.changePhoneStopBtn://手机号停用
                    //弹出dialog
                    CustomContactUsDialog customContactUsDialog =
                            new CustomContactUsDialog(ChangeTellNumActivity.this);
                    // Only the dialog's call callback is handled; the dialer opens from the
                    // runnable given to requestCallPhonePermission, with null as the second
                    // argument.
                    customContactUsDialog.setOnClickAgreeListener(new CustomContactUsDialog.OnClickCallListener() {
                        @Override
                        public void call() {
                            requestCallPhonePermission(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // ACTION_DIAL only fills in the number in the dialer; a
                                        // SecurityException is logged and not shown to the user.
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:000-00000000"));
                                        startActivity(intent);
                                    } catch (SecurityException e){
                                        LogUtils.i("呼叫服务号码失败，原因：" + e.getMessage());
                                    }
                                }
                            }, null);
                        }
                    });
                    customContactUsDialog.show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_tell_num);
        //初始化界面
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        //初始化控件
        backBtn = findViewById(R.id.changePhoneBackBtn);
        hideShowBtn = findViewById(R.id.changePhoneShowBtn);
        changePhoneBtn = findViewById(R.id.changePhoneChangeBtn);
        phoneStoppedBtn = findViewById(R.id.changePhoneStopBtn);
        phoneNumView = findViewById(R.id.changePhonePhoneView);
        //设置点击事件
        backBtn.setOnClickListener(onClickListener);
        hideShowBtn.setOnClickListener(onClickListener);
        changePhoneBtn.setOnClickListener(onClickListener);
        phoneStoppedBtn.setOnClickListener(onClickListener);
        //获取登录人信息
        userBean = LoginUserBean.load();
        //设置手机号
        if(!TextUtils.isEmpty(userBean.getPhone())){
            // The mask keeps indexes 0 to 2 and 8 to 10, so the number must have at least 11
            // characters, e.g. "12345678901" becomes "123*****901"; a shorter one makes substring
            // throw StringIndexOutOfBoundsException, and an empty one leaves the layout's text.
            String phoneHead = userBean.getPhone().substring(0,3);//从第0个位置截取到第3个，不包括第3个
            String phoneTail = userBean.getPhone().substring(8,11);//从第8个位置截取到第11个，不包括第11个
            phoneNumView.setText(phoneHead + "*****" + phoneTail);
        }
        //默认隐藏手机号
        isShowPhoneNum = false;
    }

    /**
     * 显示或隐藏手机号
     * @param isShow 是否显示
     */
    private void phoneNumIsShow(boolean isShow){
        // Shown state puts the raw number on screen and the hide label on the button; hidden state
        // puts back the show label and rebuilds the same mask as initView.
        if(isShow){
            hideShowBtn.setText(R.string.change_tell_hide_string);//隐藏
            phoneNumView.setText(userBean.getPhone());
        }else{
            hideShowBtn.setText(R.string.change_tell_show_string);//显示
            // With an empty number the hidden branch skips the mask, so whatever text was on
            // screen stays.
            if(!TextUtils.isEmpty(userBean.getPhone())){
                String phoneHead = userBean.getPhone().substring(0,3);//从第0个位置截取到第3个，不包括第3个
                String phoneTail = userBean.getPhone().substring(8,11);//从第8个位置截取到第11个，不包括第11个
                phoneNumView.setText(phoneHead + "*****" + phoneTail);
            }
        }
    }
}
