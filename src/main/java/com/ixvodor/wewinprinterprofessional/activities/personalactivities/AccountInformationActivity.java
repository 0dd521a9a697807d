/*
 * Shows the signed-in user's profile from LoginUserBean and lets each field be edited through a
 * popup or another screen. Sex, birth date and area edits change the shared userBean and pass it
 * to uploadUserInfo, which sends the whole bean and, on success, saves it and redraws the screen
 * through initUserLoginInfo. An avatar change picks or shoots an image, crops it, shows it at
 * once, starts an upload and opens a global loading dialog; in this class only
 * onUserChangeBackEvent closes that dialog and reloads the profile. Account deletion calls the
 * logoff API, clears the stored login and token, posts an empty LoginUserBean event and closes the
 * screen. EventBus registration happens in onStart and is removed in onDestroy.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.github.gzuliyujiang.dialog.DialogConfig;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.ixvodor.date_picker_view.DatePickerView;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.custom.BirthDatePickerPopup;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomAddressPicker;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomAlterDialog;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.api.RetrofitHelper;
import com.ixvodor.wewinprinterprofessional.api.UserObserver;
import com.ixvodor.wewinprinterprofessional.api.utils.FileUploadUtils;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;
import com.ixvodor.wewinprinterprofessional.image.MeOnPermissionDeniedListener;
import com.ixvodor.wewinprinterprofessional.image.MyCropFileEngine;
import com.ixvodor.wewinprinterprofessional.utils.GlideEngine;
import com.ixvodor.wewinprinterprofessional.utils.ProgressUtils;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户账户信息界面
 */
public class AccountInformationActivity extends BaseActivity {

    private ImageButton backBtn;
    private View statusBarView;

    private CircleImageView avatarBtn;

    /**
     * The ConstraintLayout rows act as clickable buttons. Each one is wired to the shared
     * onClickListener, which picks its action from the view id.
     */
    private ConstraintLayout nicknameChangeBtn;

    private ConstraintLayout sexChangeBtn;
    private ConstraintLayout birthChangeBtn;
    private ConstraintLayout areaChangeBtn;
    private ConstraintLayout phoneChangeBtn;
    private ConstraintLayout unregisterPhoneBtn;
    private TextView nicknameTV;
    private TextView sexTV;
    private TextView birthTV;
    private TextView areaTV;
    private TextView phoneTV;
    /**
     * The order is male, then female. The sex picker stores the chosen position plus one, so this
     * order must match the codes 1 and 2 that initUserLoginInfo reads back.
     */
    private String[] sexArray;

    /**
     * The profile being shown and edited. The pickers change it in place before uploading it, and
     * initUserLoginInfo replaces it with a freshly loaded bean each time it runs.
     */
    private LoginUserBean userBean;

    /**
     * The content view must be set before initView, because every findViewById call there reads
     * from this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_information);
        initView();
    }

    //初始化控件及数据
    private void initView() {
        // Index 0 is male and index 1 is female. The sex popup relies on this order when it turns
        // a picked position into a sex code.
        sexArray = new String[]{getResources().getString(R.string.account_information_sex_male_string),getResources().getString(R.string.account_information_sex_female_string)};
        avatarBtn = findViewById(R.id.accountInfoAvatarBtn);
        nicknameChangeBtn = findViewById(R.id.accountInfoNicknameBtn);
        sexChangeBtn = findViewById(R.id.accountInfoSexBtn);
        birthChangeBtn = findViewById(R.id.accountInfoBirthBtn);
        areaChangeBtn = findViewById(R.id.accountInfoAreaBtn);
        phoneChangeBtn = findViewById(R.id.accountInfoPhoneBtn);
        unregisterPhoneBtn = findViewById(R.id.accountInfoUnregisterBtn);
        backBtn = findViewById(R.id.accountInfoBackButton);
        nicknameTV = findViewById(R.id.accountInfoNickNameTextView);
        sexTV = findViewById(R.id.accountInfoSexTextView);
        birthTV = findViewById(R.id.accountInfoBirthTextView);
        areaTV = findViewById(R.id.accountInfoAreaTextView);
        phoneTV = findViewById(R.id.accountInfoPhoneTextView);

        statusBarView = findViewById(R.id.accountInfoStatusView);
        // The spacer view is sized to the system status bar height so the header content starts
        // below the status bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = UtilsConfig.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.invalidate();
        //初始化登录信息
        initUserLoginInfo();
        //按钮监听
        backBtn.setOnClickListener(onClickListener);
        // All eight clickable views, back included, share one listener that dispatches on view id.
        // A new row needs both a listener here and a matching case in the switch.
        nicknameChangeBtn.setOnClickListener(onClickListener);
        sexChangeBtn.setOnClickListener(onClickListener);
        birthChangeBtn.setOnClickListener(onClickListener);
        areaChangeBtn.setOnClickListener(onClickListener);
        phoneChangeBtn.setOnClickListener(onClickListener);
        unregisterPhoneBtn.setOnClickListener(onClickListener);
        // The avatar image is clickable too. Tapping it opens the camera or gallery chooser.
        avatarBtn.setOnClickListener(onClickListener);
    }


    //初始化用户信息
    private void initUserLoginInfo() {

        // Reloads from storage each time this runs, so the display always matches the last saved
        // bean and not any unsaved edits.
        userBean = LoginUserBean.load();

        nicknameTV.setText(userBean.getShowUserName());
        // Sex codes are 0 for unknown, 1 for male and 2 for female. Any other value leaves the
        // text view as it was.
        if (userBean.getSex() == 0){
            sexTV.setText(getResources().getString(R.string.account_information_sex_unknow_string));
        }else if (userBean.getSex() == 1){
            sexTV.setText(getResources().getString(R.string.account_information_sex_male_string));
        }else if (userBean.getSex() == 2){
            sexTV.setText(getResources().getString(R.string.account_information_sex_female_string));
        }
        // The stored birth value is expected to look like "1990-05-01 00:00:00" and is shown as
        // "1990-05-01". A value that fails to parse, including one without a time part, goes to
        // the catch block.
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date1 = sdf1.parse(userBean.getBirth());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if (date1 != null) {
                birthTV.setText(sdf.format(date1));
            }
        }catch (Exception e){
            // Fallback display: an empty or null birth shows the unknown label, and any other
            // unparsable text is shown exactly as stored.
            if (TextUtils.isEmpty(userBean.getBirth())){
                birthTV.setText(getString(R.string.account_information_sex_unknow_string));
            }else {
                birthTV.setText(userBean.getBirth());
            }
        }
        // An empty or null area shows the same unknown label that is used for sex and birth.
        if (TextUtils.isEmpty(userBean.getArea())){
            areaTV.setText(R.string.account_information_sex_unknow_string);
        }else {
            areaTV.setText(userBean.getArea());
        }
        if (!TextUtils.isEmpty(userBean.getPhone())){
            // Masking keeps the first three and the last three characters and assumes an
            // 11-character number, so "13812345678" shows "138*****678". A value shorter than 11
            // characters throws StringIndexOutOfBoundsException here. The avatar is loaded after
            // this branch, whether or not the account has a phone.
            phoneTV.setText(userBean.getPhone().substring(0,3)+"*****"+userBean.getPhone().substring(8,11));
        }
        // Passes the stored avatar URL. A null URL makes Glide show the fallback drawable.
        loadHeadImage(userBean.getAvatar());
    }

    /**
     * 加载图片
     * @param  imageUrl 图片URL
     */
    private void loadHeadImage(String imageUrl){
        // Logs the URL or local path before loading. The same method also previews freshly cropped
        // local files.
        LogUtils.i("imageUrl:"+imageUrl);
        // The default head drawable covers all three cases: placeholder while loading, error when
        // the load fails, and fallback when the source is null.
        Glide.with(this)
                .load(imageUrl)
                .fitCenter()
                .error(R.drawable.personal_activity_default_head_image)
                .placeholder(R.drawable.personal_activity_default_head_image)
                .fallback(R.drawable.personal_activity_default_head_image)
                .into(avatarBtn);
    }


    /**
     * 按钮点击监听集中处理
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Each case matches one of the ids wired in initView. An id with no case is ignored.
            switch (view.getId()) {

                // The back button only closes this screen. Nothing unsaved needs handling, because
                // edits are uploaded as soon as they are picked.
                case R.id.accountInfoBackButton://返回按钮
                    finish();
                    break;
                // Opens a bottom list with two choices. Position 0 takes a photo, and any other
                // position picks from the gallery.
                case R.id.accountInfoAvatarBtn:
                    LogUtils.i("选择头像");

                    new XPopup.Builder(AccountInformationActivity.this)
                            .isDarkTheme(false)
                            .hasShadowBg(true)
                            .moveUpToKeyboard(false)
                            .isCoverSoftInput(true)
                            .isDestroyOnDismiss(true)
                            .asBottomList(AccountInformationActivity.this.getResources().getString(R.string.change_avatar_dialog_title),
                                    new String[]{getResources().getString(R.string.graphic_local_layout_button1), getResources().getString(R.string.graphic_local_layout_button3)},
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            if (position == 0){//调用相机
                                                LogUtils.i("EasyPermissions hasPermissions");
                                                // With camera permission the camera opens straight
                                                // away. Without it, a confirm dialog explains why
                                                // the permission is needed, and confirming runs the
                                                // same camera flow.
                                                if (XXPermissions.isGranted(AccountInformationActivity.this, Manifest.permission.CAMERA)){
                                                    PictureSelector.create(AccountInformationActivity.this)
                                                            .openCamera(SelectMimeType.ofImage())
                                                            .setCameraImageFormat(".jpeg")
                                                            .setCropEngine(new MyCropFileEngine())
                                                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                                @Override
                                                                public void onResult(ArrayList<LocalMedia> result) {
                                                                    // The loading dialog goes up first, then the cropped
                                                                    // image is previewed locally, then the upload
                                                                    // starts. The preview uses getCutPath, the cropped
                                                                    // file, and reads only the first result.
                                                                    GlobalDialogManager.getInstance().show(getFragmentManager(), "loading");
                                                                    loadHeadImage(result.get(0).getCutPath());
                                                                    FileUploadUtils fileUploadUtils = new FileUploadUtils();
                                                                    fileUploadUtils.uploadAvatarImageFile(AccountInformationActivity.this, result.get(0).getCutPath());
                                                                }
                                                                @Override
                                                                public void onCancel() {
                                                                }
                                                            });
                                                }else {
                                                    // The explanation dialog cannot be dismissed by
                                                    // tapping outside. It uses the custom layout
                                                    // dialog_change_model and does nothing on cancel.
                                                    @SuppressLint("WrongConstant") BasePopupView popupView = new XPopup.Builder(AccountInformationActivity.this).
                                                            dismissOnTouchOutside(false)
                                                            .asConfirm(getString(R.string.alertTitleString), getString(R.string.permission_change_avatar_tips_content), getString(R.string.cancelbtn), getString(R.string.confirmbtn),
                                                                    new OnConfirmListener() {
                                                                        @Override
                                                                        public void onConfirm() {
                                                                            // Same camera, JPEG format and crop setup as the
                                                                            // granted branch, so both paths give the upload the
                                                                            // same kind of file.
                                                                            PictureSelector.create(AccountInformationActivity.this)
                                                                                    .openCamera(SelectMimeType.ofImage())
                                                                                    .setCameraImageFormat(".jpeg")
                                                                                    .setCropEngine(new MyCropFileEngine())
                                                                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                                                        @Override
                                                                                        public void onResult(ArrayList<LocalMedia> result) {
                                                                                            GlobalDialogManager.getInstance().show(getFragmentManager(), "loading");
                                                                                            loadHeadImage(result.get(0).getCutPath());
                                                                                            FileUploadUtils fileUploadUtils = new FileUploadUtils();
                                                                                            fileUploadUtils.uploadAvatarImageFile(AccountInformationActivity.this, result.get(0).getCutPath());
                                                                                        }
                                                                                        @Override
                                                                                        public void onCancel() {
                                                                                        }
                                                                                    });
                                                                        }
                                                                    }, new OnCancelListener() {
                                                                @Override
                                                                public void onCancel() {
                                                                }
                                                            },false ,R.layout.dialog_change_model);
                                                    // The confirm button is looked up in the built
                                                    // popup's content view and recolored before show, so
                                                    // it appears in the danger color from the start.
                                                    Button btn = popupView.getPopupContentView().findViewById(R.id.tv_confirm);
                                                    btn.setTextColor(getResources().getColor(R.color.danger));
                                                    popupView.show();
                                                }

                                            }else {//调用图库
                                                // The gallery path needs both camera permission and
                                                // isEnabledStoragePermission() before it opens
                                                // directly. Otherwise it shows the same explanation
                                                // dialog as the camera path.
                                                if (XXPermissions.isGranted(AccountInformationActivity.this, Manifest.permission.CAMERA) && isEnabledStoragePermission()){
                                                    // A fresh default style is created for each opening
                                                    // and is not customised further here.
                                                    PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                                                    // Single selection with direct return finishes as
                                                    // soon as one image is tapped. That image then goes
                                                    // through the crop engine, and Glide loads the
                                                    // thumbnails.
                                                    PictureSelector.create(AccountInformationActivity.this)
                                                            .openGallery(SelectMimeType.ofImage())
                                                            .setSelectionMode(SelectModeConfig.SINGLE)
                                                            .setImageEngine(GlideEngine.createGlideEngine())
                                                            .setSelectorUIStyle(selectorStyle)
                                                            .isDirectReturnSingle(true)
                                                            .setPermissionDeniedListener(new MeOnPermissionDeniedListener())
                                                            .setCropEngine(new MyCropFileEngine())
                                                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                                @Override
                                                                public void onResult(ArrayList<LocalMedia> result) {
                                                                    // Same preview-then-upload order as the camera path.
                                                                    // The loading dialog stays up until
                                                                    // onUserChangeBackEvent runs.
                                                                    GlobalDialogManager.getInstance().show(getFragmentManager(), "loading");
                                                                    loadHeadImage(result.get(0).getCutPath());
                                                                    FileUploadUtils fileUploadUtils = new FileUploadUtils();
                                                                    fileUploadUtils.uploadAvatarImageFile(AccountInformationActivity.this, result.get(0).getCutPath());

                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                }
                                                            });
                                                }else {
                                                    // Built the same way as the camera explanation
                                                    // dialog. Only what confirm opens differs.
                                                    @SuppressLint("WrongConstant") BasePopupView popupView = new XPopup.Builder(AccountInformationActivity.this).
                                                            dismissOnTouchOutside(false)
                                                            .asConfirm(getString(R.string.alertTitleString), getString(R.string.permission_change_avatar_tips_content), getString(R.string.cancelbtn), getString(R.string.confirmbtn),
                                                                    new OnConfirmListener() {
                                                                        @Override
                                                                        public void onConfirm() {
                                                                            // Confirming opens the same gallery configuration as
                                                                            // the granted branch.
                                                                            PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                                                                            PictureSelector.create(AccountInformationActivity.this)
                                                                                    .openGallery(SelectMimeType.ofImage())
                                                                                    .setSelectionMode(SelectModeConfig.SINGLE)
                                                                                    .setImageEngine(GlideEngine.createGlideEngine())
                                                                                    .setSelectorUIStyle(selectorStyle)
                                                                                    .isDirectReturnSingle(true)
                                                                                    .setPermissionDeniedListener(new MeOnPermissionDeniedListener())
                                                                                    .setCropEngine(new MyCropFileEngine())
                                                                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                                                        @Override
                                                                                        public void onResult(ArrayList<LocalMedia> result) {
                                                                                            GlobalDialogManager.getInstance().show(getFragmentManager(), "loading");
                                                                                            loadHeadImage(result.get(0).getCutPath());
                                                                                            FileUploadUtils fileUploadUtils = new FileUploadUtils();
                                                                                            fileUploadUtils.uploadAvatarImageFile(AccountInformationActivity.this, result.get(0).getCutPath());

                                                                                        }

                                                                                        @Override
                                                                                        public void onCancel() {
                                                                                        }
                                                                                    });
                                                                        }
                                                                    }, new OnCancelListener() {
                                                                @Override
                                                                public void onCancel() {
                                                                }
                                                            },false ,R.layout.dialog_change_model);
                                                    Button btn = popupView.getPopupContentView().findViewById(R.id.tv_confirm);
                                                    btn.setTextColor(getResources().getColor(R.color.danger));
                                                    popupView.show();
                                                }
                                            }
                                        }
                                    }).show();

                    break;
                case R.id.accountInfoNicknameBtn://昵称点击按钮
                    //将user_bean传递
                    Bundle bundle = new Bundle();
                    // The nickname screen receives the current bean under the key "userBean". This
                    // screen shows a new nickname only after initUserLoginInfo runs again.
                    bundle.putSerializable("userBean", userBean);
                    Intent intent = new Intent(AccountInformationActivity.this, ModifyNicknameActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                // The popup has no icons and a checked position of -1, so no entry is preselected,
                // and it uses the app's own list and item layouts.
                case R.id.accountInfoSexBtn:

                    //修改性别
                    new XPopup.Builder(AccountInformationActivity.this)
                            .isDarkTheme(false)
                            .hasShadowBg(true)
                            .moveUpToKeyboard(false)
                            .isCoverSoftInput(true)
                            .isDestroyOnDismiss(true)
                            .asBottomList(AccountInformationActivity.this.getResources().getString(R.string.account_information_sex_change), sexArray,
                                    null, -1,
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            // Turns the picked position into a sex code: 0 becomes
                                            // 1 (male) and 1 becomes 2 (female). The bean changes
                                            // before the upload, and the screen redraws only when
                                            // the upload succeeds.
                                            userBean.setSex(position+1);
                                            //上传修改后的数据
                                            uploadUserInfo(userBean);
                                        }
                                    }, R.layout.bottom_list_popup_layout,R.layout.bottom_list_popup_item)
                            .show();
                    break;

                case R.id.accountInfoBirthBtn:
                    //修改出生日期
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                    // Two formats are used. The plain dash format reads the stored birth, and the
                    // Chinese format ("yyyy年MM月dd日") is the text the popup takes and returns.
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    // Assigned in both the try and catch branches, so it is always set before the
                    // listener is attached.
                    BirthDatePickerPopup popup;
                    try {
                        // Parsing with "yyyy-MM-dd" reads only the leading date and ignores the
                        // rest of the text. A stored "1990-05-01 00:00:00" therefore opens the
                        // popup at "1990年05月01日", the shape its Chinese-split format expects. On a
                        // ParseException or a null birth the popup opens at today instead.
                        Date date = simpleDateFormat1.parse(userBean.getBirth());
                        String datString = simpleDateFormat.format(date);

                        popup = new BirthDatePickerPopup(AccountInformationActivity.this, datString, EditorEnum.DateSplitStyle.ChineseSplit, EditorEnum.DateFormatType.YearMonthDay);
                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();
                        // Without a usable stored birth, the popup opens at today's date in the
                        // same Chinese format.
                        popup = new BirthDatePickerPopup(AccountInformationActivity.this, simpleDateFormat.format(new Date()), EditorEnum.DateSplitStyle.ChineseSplit, EditorEnum.DateFormatType.YearMonthDay);

                    }

                    // The selection is checked and normalised before upload. A future date is
                    // rejected, and a past date or today is stored with a midnight time.
                    popup.setOnSelectDateListener(new BirthDatePickerPopup.OnSelectDateListener() {
                        @Override
                        public void onSelected(String dateString, DatePickerView.DateSplitStyle style, DatePickerView.DateFormatType dateFormatType) {
                            LogUtils.i("dateString:"+dateString);
                            //先判断输入的日期是否比当前时间大
                            try {
                                // Expects the Chinese format the popup was opened with. If the
                                // text fails to parse, the ParseException is caught below and
                                // nothing is uploaded.
                                Date date = simpleDateFormat.parse(dateString);

                                // Picking today gives midnight today, which is earlier than the
                                // current time, so it passes. Any later day shows the tip and
                                // returns without uploading.
                                if (date.getTime() > new Date().getTime()){
                                    GlobalDialogManager.getInstance().make(getString(R.string.birth_than_now_more_tip)).showMessage();
                                    return;
                                }else {
                                    // The digits in this pattern are literal text, so picking
                                    // "1990年05月01日" stores "1990-05-01 00:00:00". That is the
                                    // shape initUserLoginInfo parses for display.
                                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
                                    userBean.setBirth(simpleDateFormat1.format(date));
                                    uploadUserInfo(userBean);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    // The birth popup is shown as a custom XPopup that is destroyed on dismiss, so
                    // a new one is built on each tap.
                    new XPopup.Builder(AccountInformationActivity.this)
                            .moveUpToKeyboard(false)
                            .isViewMode(true)
                            .isDestroyOnDismiss(true)
                            .asCustom(popup)
                            .show();

                    break;
                case R.id.accountInfoAreaBtn:
                    //修改地区
                    DialogConfig.setDialogStyle(0);
                    // DialogConfig.setDialogStyle(0) is set just before the picker is built, with
                    // address mode 0 and a localised title.
                    CustomAddressPicker addressPicker = new CustomAddressPicker(AccountInformationActivity.this);
                    addressPicker.setAddressMode(0);
                    addressPicker.setTitle(R.string.account_information_select_area);
                    LinkageWheelLayout wheelLayout = addressPicker.getWheelLayout();
                    // Scales 16 by the display's scaledDensity, so a density of 3.0 gives 48. The
                    // wheel text therefore follows the user's font-size setting.
                    wheelLayout.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
                    wheelLayout.setSelectedTextBold(false);
                    wheelLayout.setIndicatorEnabled(true);
                    addressPicker.setOnAddressPickedListener(new OnAddressPickedListener() {
                        @Override
                        public void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county) {

                            // Joins the non-null parts in province, city, county order, separated
                            // by single spaces, for example "P C X". If the province is missing,
                            // the result starts with a space.
                            StringBuilder areaStringBuild = new StringBuilder();
                            if (province != null){
                                areaStringBuild.append(province.getName());
                            }
                            if (city != null){
                                areaStringBuild.append(" ").append(city.getName());
                            }
                            if (county != null){
                                areaStringBuild.append(" ").append(county.getName());
                            }
                            userBean.setArea(areaStringBuild.toString());

                            uploadUserInfo(userBean);
                        }
                    });
                    addressPicker.show();
                    break;
                case R.id.accountInfoPhoneBtn:
                    //修改或绑定手机号
                    Intent tellNumIntent = new Intent(AccountInformationActivity.this, ChangeTellNumActivity.class);
                    // The phone screen is started without extras. This screen picks up a changed
                    // phone only when initUserLoginInfo runs again.
                    startActivity(tellNumIntent);
                    break;

                case R.id.accountInfoUnregisterBtn:
                    //注销账户
                    CustomAlterDialog alterDialog = new CustomAlterDialog(AccountInformationActivity.this);
                    // The confirmation dialog has its title hidden and its cancel button shown.
                    // Cancel only dismisses it.
                    alterDialog.setShowTitleBtn(false);
                    alterDialog.setShowCancelBtn(true);
                    alterDialog.setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alterDialog.dismiss();
                        }
                    });
                    alterDialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When offline, an error message is shown and the handler returns
                            // before dismiss, so the confirmation dialog stays open.
                            if(!UtilsConfig.isNetworkConnected(AccountInformationActivity.this)){
                                GlobalDialogManager.getInstance().make(AccountInformationActivity.this,getString(R.string.api_request_rec_error_message_string)).showMessage();
                                return;
                            }else {
                                // The request runs on the io scheduler with a progress bar
                                // attached, and its callbacks return on the main thread. Only
                                // success is handled here.
                                RetrofitHelper.getLoginApiService().logoff()
                                        .compose(ProgressUtils.applyProgressBar(AccountInformationActivity.this))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new UserObserver<BaseResponse>() {
                                            @Override
                                            public void onSuccess(BaseResponse baseResponse) {
                                                // On success the stored login data is cleared and
                                                // the token is removed. commit writes the removal
                                                // synchronously before the event is posted.
                                                LoginUserBean.clear(AccountInformationActivity.this);
                                                BaseApplication.gSPEditor.remove("token");
                                                BaseApplication.gSPEditor.commit();
                                                // Posts an empty LoginUserBean so that subscribers,
                                                // this activity included, react to the sign-out
                                                // before the screen finishes.
                                                EventBus.getDefault().post(new LoginUserBean());
                                                AccountInformationActivity.this.finish();
                                            }
                                        });
                            }
                            // The dialog closes right after the request is subscribed, without
                            // waiting for the server's answer.
                            alterDialog.dismiss();

                        }
                    });
                    // The content text and button names are set after show() is called.
                    alterDialog.show();
                    alterDialog.setContent(getString(R.string.account_information_unregister_tips));
                    alterDialog.setCancelName(getString(R.string.cancelbtn));
                    alterDialog.setConfirmName(getString(R.string.confirmbtn));
                    break;
            }
        }
    };

    /**
     * 上传用户数据，成功后保存并刷新界面
     * @param loginUserBean 要上传的用户数据实体
     */
    public void uploadUserInfo(LoginUserBean loginUserBean){
        // The whole bean is converted to a fastjson object, so every field is sent, not just the
        // one that changed.
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(loginUserBean);

        // Requests run on the io scheduler with a progress bar, and the result is delivered on the
        // main thread.
        RetrofitHelper.getLoginApiService().editUserInfo(jsonObject)
                .compose(ProgressUtils.applyProgressBar(AccountInformationActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Saves the bean that was passed in, then reloads and redraws. Nothing is
                        // saved or redrawn unless onSuccess runs.
                        loginUserBean.save(AccountInformationActivity.this);
                        initUserLoginInfo();
                    }
                });
    }

    /**
     * Runs on the main thread for any posted LoginUserBean. The payload is ignored: the handler
     * closes the global loading dialog and reloads the profile from storage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangeBackEvent(LoginUserBean loginUserBean){
        GlobalDialogManager.getInstance().dismiss();
        initUserLoginInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times while the activity lives, and EventBus throws on a second
        // registration, so registration is checked first. Because unregistering happens only in
        // onDestroy, events still arrive while the screen is stopped.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters when the activity is destroyed, so events stop reaching this activity after
        // that point.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only forwards to the superclass. Picker results come back through callbacks, not through
     * this method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
