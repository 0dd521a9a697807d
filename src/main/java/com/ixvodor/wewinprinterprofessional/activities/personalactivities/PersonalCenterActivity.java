/*
 * Shows the personal center screen and keeps it in step with the login state. At creation the
 * account area starts disabled; initLogin then reads the stored token and user, and
 * onLoginStateChanged switches the screen between its logged-in and logged-out states. Logging out
 * clears the stored user and, if a token is present, sends a logout request whose success removes
 * the token. A login made elsewhere comes back as a LoginUserBean event on the main thread, which
 * is saved and shown. All clickable views share one listener that ignores repeat taps on the same
 * view within one second.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.api.RetrofitHelper;
import com.ixvodor.wewinprinterprofessional.api.UserObserver;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;
import com.ixvodor.wewinprinterprofessional.helper.ButtonUtils;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 个人中心界面
 */
public class PersonalCenterActivity extends BaseActivity {
    /**
     * Opens the account information screen; its enabled state follows the login state.
     */
    private ConstraintLayout accountInformationBtn;
    private Button loginOutBtn;
    private TextView goToLoginBtn;
    private ImageButton personalCenterBackButton;
    private ConstraintLayout aboutMakeIdBtn;
    private ConstraintLayout feedbackBtn;
    private Button helpBtn;
    private View statusView;
    private Group accountInfoGroup;
    private LinearLayout accountInfoImage;
    private LinearLayout accountInfoRight;
    private TextView accountInfoText;
    private CircleImageView avatarView;
    /**
     * Logged-in user shown on screen; null means logged out, and the login entries check it to
     * decide whether to open the login screen.
     */
    private LoginUserBean userBean;
    private LinearLayout loginTipsView;
    private TextView goToLoginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initView();
    }

    private void initView(){
        statusView = findViewById(R.id.statusView);
        goToLoginBtn = findViewById(R.id.goToLoginBtn);
        loginOutBtn = findViewById(R.id.personalCenterLoginOutBtn);
        accountInformationBtn = findViewById(R.id.personalCenterAccountInformationBtn);
        accountInfoGroup = findViewById(R.id.personalCenterAccountInfoGroup);
        accountInfoImage = findViewById(R.id.personalCenterAccountInfoIcon);
        accountInfoRight = findViewById(R.id.personalCenterAccountInfoRight);
        accountInfoText = findViewById(R.id.personalCenterAccountInfoText);
        avatarView = findViewById(R.id.personalCenterAccountInfoAvatar);
        personalCenterBackButton = findViewById(R.id.personalCenterBackButton);
        aboutMakeIdBtn = findViewById(R.id.personalCenterAboutLayout);
        feedbackBtn = findViewById(R.id.personalCenterFeedbackLayout);
        helpBtn = findViewById(R.id.personalCenterSeeHelpBtn);
        loginTipsView = findViewById(R.id.personalCenterLoginTipView);
        goToLoginView = findViewById(R.id.personalCenterGoToLogin);
        // Starts disabled with the login tip visible, so nothing account-related can be tapped
        // before initLogin decides the real state.
        setAccountInfoEnable(false);

        // Gives the spacer view the height of the system status bar so the content starts below
        // it; the cast requires the view's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusView.getLayoutParams();
        params.height = UtilsConfig.getStatusBarHeight(this);
        statusView.setLayoutParams(params);
        statusView.invalidate();

        goToLoginBtn.setOnClickListener(onClickListener);
        personalCenterBackButton.setOnClickListener(onClickListener);
        avatarView.setOnClickListener(onClickListener);
        accountInformationBtn.setOnClickListener(onClickListener);
        aboutMakeIdBtn.setOnClickListener(onClickListener);
        helpBtn.setOnClickListener(onClickListener);
        loginOutBtn.setOnClickListener(onClickListener);
        goToLoginView.setOnClickListener(onClickListener);
        loginTipsView.setOnClickListener(onClickListener);
        feedbackBtn.setOnClickListener(onClickListener);

        // Runs last because onLoginStateChanged writes to the views looked up above.
        initLogin();
    }

    /**
     * A non-empty token alone is not enough: the stored user must also load, or the screen falls
     * back to logged out.
     */
    private void initLogin(){
        String token = BaseApplication.gSharePreferences.getString("token", "");
        if(TextUtils.isEmpty(token)){
            onLoginStateChanged(false);
            return;
        }
        try{
            userBean = LoginUserBean.load();
            // The logged-in branch of onLoginStateChanged reads userBean, so it must be set before
            // this call.
            onLoginStateChanged(true);
        }catch (Exception e){
            // The token is still stored at this point, so the logged-out branch sees it and sends
            // the logout request before the token is removed below.
            onLoginStateChanged(false);
            BaseApplication.gSPEditor.remove("token");
            BaseApplication.gSPEditor.commit();
        }
    }
    /**
     * Enables or disables every part of the account row together; the login tip is visible only
     * while the row is disabled.
     */
    private void setAccountInfoEnable(boolean enable){
        accountInfoGroup.setEnabled(enable);
        accountInfoImage.setEnabled(enable);
        accountInfoRight.setEnabled(enable);
        accountInfoText.setEnabled(enable);
        accountInformationBtn.setEnabled(enable);
        if(enable){
            loginTipsView.setVisibility(View.GONE);
        }else{
            loginTipsView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Switches the screen between logged in and logged out. Passing true requires userBean to be
     * non-null, because its name and avatar are read straight away.
     */
    private void onLoginStateChanged(boolean login){
        if(login){
            loginOutBtn.setVisibility(View.VISIBLE);
            accountInformationBtn.setEnabled(true);
            goToLoginBtn.setText(userBean.getShowUserName());

            setAccountInfoEnable(true);
            loadHeadImage(userBean.getAvatar());
        }else{
            loginOutBtn.setVisibility(View.VISIBLE);
            accountInformationBtn.setEnabled(false);
            // Cleared first so that the login entries in the click listener open the login screen
            // again.
            userBean = null;
            Glide.with(this).load(R.drawable.personal_activity_default_head_image)
                    .fitCenter()
                    .error(R.drawable.personal_activity_default_head_image)
                    .placeholder(R.drawable.personal_activity_default_head_image)
                    .fallback(R.drawable.personal_activity_default_head_image)
                    .into(avatarView);
            goToLoginBtn.setText(getResources().getString(R.string.personal_activity_please_click_log_on_string));
            setAccountInfoEnable(false);

            String token = BaseApplication.gSharePreferences.getString("token","");
            // The logout button ends up hidden whenever the screen is logged out.
            loginOutBtn.setVisibility(View.GONE);
            // With no token there is no server session to end, so only the stored user is cleared.
            if(token.isEmpty()) {
                LoginUserBean.clear(this);
                return;
            }
            LoginUserBean.clear(this);
            // The request runs on an IO thread and its result is handled on the main thread; only
            // onSuccess removes the token here.
            RetrofitHelper.getLoginApiService().loginOut()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UserObserver<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            LogUtils.i("退出成功");
                            BaseApplication.gSPEditor.remove("token");
                            BaseApplication.gSPEditor.commit();
                        }
                    });
        }
    }

    /**
     * Handles every clickable view on this screen, dispatching on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps on the same view id within 1000 ms of each other are dropped, which stops
            // double clicks from opening two screens or two dialogs.
            if(ButtonUtils.isFastDoubleClick(view.getId(), 1000L)){
                return;
            }
            switch (view.getId()){
                case R.id.goToLoginBtn:
                case R.id.personalCenterGoToLogin:
                case R.id.personalCenterLoginTipView:
                    // The login entries do nothing while a user is shown; the parentType extra
                    // tells the login screen it was opened from here.
                    if(userBean == null) {
                        Intent intent = new Intent(PersonalCenterActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("parentType", UtilsConfig.LoginParent.personal);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.personalCenterLoginOutBtn:
                    // Logging out happens only after the user confirms; the dialog cannot be
                    // dismissed by touching outside it.
                    new XPopup.Builder(PersonalCenterActivity.this)
                            .dismissOnTouchOutside(false)
                            .asConfirm(getString(R.string.personal_center_log_out_tips_title),
                                    getString(R.string.personal_center_log_out_tips),
                                    getString(R.string.cancelbtn),
                                    getString(R.string.confirmbtn),
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            onLoginStateChanged(false);
                                        }
                                    },null,false,R.layout.dialog_log_out)
                            .show();
                    break;
                case R.id.personalCenterBackButton:
                    PersonalCenterActivity.this.finish();
                    break;
                case R.id.personalCenterAccountInformationBtn:
                    Intent intent = new Intent(PersonalCenterActivity.this, AccountInformationActivity.class);
                    PersonalCenterActivity.this.startActivity(intent);
                    break;
                case R.id.personalCenterAboutLayout:
                    startActivity(new Intent(PersonalCenterActivity.this, AboutMakeIdActivity.class));
                    break;
                case R.id.personalCenterSeeHelpBtn:
                    startActivity(new Intent(PersonalCenterActivity.this, UseHelpActivity.class));
                    break;
                case R.id.personalCenterFeedbackLayout:
                    Intent feedbackIntent = new Intent(PersonalCenterActivity.this, FeedbackActivity.class);
                    PersonalCenterActivity.this.startActivity(feedbackIntent);
                    break;
            }
        }
    };
    /**
     * Receives the user from a finished login. An empty token means the login did not leave a
     * session, so the screen is shown logged out; otherwise the user is saved before the screen is
     * shown logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginBackEvent(LoginUserBean bean){
        String token = BaseApplication.gSharePreferences.getString("token", "");
        if(token.isEmpty()){
            onLoginStateChanged(false);
        }else {
            userBean = bean;
            userBean.save(this);
            onLoginStateChanged(true);
        }
    }
    /**
     * A failed load, a null url and the time while loading all show the default head image.
     */
    private void loadHeadImage(String imageUrl){
        Glide.with(this)
                .load(imageUrl)
                .fitCenter()
                .error(R.drawable.personal_activity_default_head_image)
                .placeholder(R.drawable.personal_activity_default_head_image)
                .fallback(R.drawable.personal_activity_default_head_image)
                .into(avatarView);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so the check prevents a second
        // registration; the registration lasts until onDestroy, so events also arrive while the
        // screen is stopped.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
