/*
 * Shows the help menu. Three entries open the in-app web page screen with a fixed url and a title
 * from resources, and the back button closes this screen. The feedback entry needs a logged-in
 * user: with no token or no stored username it launches the login screen for a result and opens
 * feedback only if that login returns RESULT_OK; otherwise it opens feedback directly.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

public class UseHelpActivity extends BaseActivity {
    private ConstraintLayout videoBtn;
    private ConstraintLayout problemBtn;
    private ConstraintLayout helpCenterBtn;
    private ConstraintLayout freeBackBtn;
    private ImageButton backBtn;
    private View statusBarView;
    /**
     * Launcher for the login screen; its callback opens the feedback screen only after a
     * successful login.
     */
    private ActivityResultLauncher<Intent> login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_help);
        initStatusBar();
        initView();
        // AndroidX requires result launchers to be registered before the activity starts, which is
        // why this happens in onCreate and not in the click handler.
        login = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        startActivity(new Intent(UseHelpActivity.this, FeedbackActivity.class));
                    }
                }
        );
    }
    /**
     * Gives the spacer view the height of the system status bar; the cast requires its parent to
     * be a ConstraintLayout.
     */
    private void initStatusBar() {
        statusBarView = findViewById(R.id.useHelpStatusView);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusBarView.getLayoutParams();
        params.height = UtilsConfig.getStatusBarHeight(this);
        statusBarView.setLayoutParams(params);
        statusBarView.invalidate();
    }
    private void initView(){
        videoBtn = findViewById(R.id.useHelpVideoBtn);
        problemBtn = findViewById(R.id.useHelpProblem);
        helpCenterBtn = findViewById(R.id.useHelpHelpCenter);
        freeBackBtn = findViewById(R.id.useFreedBack);
        backBtn = findViewById(R.id.useHelpBackButton);

        videoBtn.setOnClickListener(onClickListener);
        problemBtn.setOnClickListener(onClickListener);
        helpCenterBtn.setOnClickListener(onClickListener);
        freeBackBtn.setOnClickListener(onClickListener);

        backBtn.setOnClickListener(onClickListener);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One Intent is created per click, and each web entry fills in its own url, title and
            // target class.
            Intent intent = new Intent();
            switch (view.getId()){
                case R.id.useHelpVideoBtn:
                    // The url and title extras are read by UserAgreementActivity, which loads the
                    // url and shows the title.
                    String title = getString(R.string.setting_operate_video);
                    intent.putExtra("url", "https://res.labelapp.example/labelapp/platform/labelapp/operation_tutorial/video.html");
                    intent.putExtra("title", title);
                    intent.setClass(UseHelpActivity.this, UserAgreementActivity.class);
                    startActivity(intent);
                    break;
                case R.id.useHelpProblem:
                    String title1 = getString(R.string.setting_common_problem);
                    intent.putExtra("url", "https://res.labelapp.example/labelapp/platform/labelapp/operation_tutorial/answer1.html");
                    intent.putExtra("title", title1);
                    intent.setClass(UseHelpActivity.this, UserAgreementActivity.class);
                    startActivity(intent);
                    break;
                case R.id.useHelpHelpCenter:
                    String title2 = getString(R.string.setting_idear_repay);
                    intent.putExtra("url", "http://help.labelapp.example/");
                    intent.putExtra("title", title2);
                    intent.setClass(UseHelpActivity.this, UserAgreementActivity.class);
                    startActivity(intent);
                    break;
                case R.id.useFreedBack:
                    // An empty token means nobody is logged in, so the login screen is launched
                    // through the result launcher, and feedback follows only on success.
                    String token = BaseApplication.gSharePreferences.getString("token", "");
                    if(TextUtils.isEmpty(token)){
                        Intent intent1 = new Intent(UseHelpActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        // The parentType extra tells the login screen it was opened for feedback.
                        bundle.putSerializable("parentType", UtilsConfig.LoginParent.feedback);
                        intent1.putExtras(bundle);
                        login.launch(intent1);
                        return;
                    }
                    // A token alone is not enough: a stored user whose username is null or empty
                    // also sends the user to the login screen.
                    LoginUserBean bean = LoginUserBean.load();
                    if(bean.getUsername()==null || bean.getUsername().isEmpty()){
                        Intent intent1 = new Intent(UseHelpActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("parentType", UtilsConfig.LoginParent.feedback);
                        intent1.putExtras(bundle);
                        login.launch(intent1);
                        return;
                    }
                    // Reached only when both the token and a username exist.
                    Intent intent2 = new Intent(UseHelpActivity.this, FeedbackActivity.class);
                    UseHelpActivity.this.startActivity(intent2);
                    break;
                case R.id.useHelpBackButton:
                    UseHelpActivity.this.finish();
                    break;
            }
        }
    };
}
