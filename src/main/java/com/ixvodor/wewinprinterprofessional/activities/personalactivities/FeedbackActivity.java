/*
 * Collects a feedback message, a contact phone number and up to three images, then posts them as a
 * report. initView wires a three-column image grid whose adapter keeps an add-image tile at the
 * end while fewer than three images are held. Tapping that tile opens the gallery picker, limited
 * to the free slots, and the picked paths flow back into the adapter. commit checks the inputs and
 * uploads any local image paths through FileUploadUtils. uploadFeedback then builds an
 * AddReportRequest from the returned paths and device details, sends it, and dismisses the shared
 * progress dialog on every result.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.api.CustomObserver;
import com.ixvodor.wewinprinterprofessional.api.RetrofitHelper;
import com.ixvodor.wewinprinterprofessional.api.utils.FileUploadUtils;
import com.ixvodor.wewinprinterprofessional.entity.AddReportRequest;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.entity.FillImageBean;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;
import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;
import com.ixvodor.wewinprinterprofessional.image.MeOnPermissionDeniedListener;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import com.ixvodor.wewinprinterprofessional.utils.DensityUtils;
import com.ixvodor.wewinprinterprofessional.utils.GlideEngine;
import com.ixvodor.wewinprinterprofessional.utils.StringUtil;
import com.ixvodor.wewinprinterprofessional.view.DividerLine;
import com.ixvodor.wewinprinterprofessional.view.FeedBackDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

//反馈界面
public class FeedbackActivity extends BaseActivity {

    private ImageButton backBtn;
    private RecyclerView imageRecycler;
    private FeedbackRecyclerAdapter adapter;
    private EditText numEt;
    private EditText inputEt;
    private TextView inputNumTv;
    private TextView commitTv;
    private NestedScrollView nestedScroll;
    /**
     * Guards commit against repeated taps: set on entry, cleared when validation fails, otherwise
     * cleared by a delayed post one second later.
     */
    private boolean isRequest = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        initContentInput();
    }

    //初始化GUi绑定组件
    private void initView() {
        backBtn = findViewById(R.id.feedBackBackButton);
        commitTv = findViewById(R.id.feed_back_commit_button);
        imageRecycler = findViewById(R.id.feed_back_image_grid);
        inputEt = findViewById(R.id.feed_back_input_text);
        inputNumTv = findViewById(R.id.text_input_num);
        nestedScroll = findViewById(R.id.layout_scroll);
        numEt = findViewById(R.id.feed_back_num_input);

        // Three columns match the three-image limit enforced by pick and addItems.
        GridLayoutManager manager = new GridLayoutManager(imageRecycler.getContext(), 3);
        imageRecycler.setLayoutManager(manager);
        RecyclerView.ItemDecoration divider = new DividerLine(imageRecycler.getContext(), DividerLine.LineDrawMode.BOTH);
        imageRecycler.addItemDecoration(divider);
        adapter = new FeedbackRecyclerAdapter();
        imageRecycler.setAdapter(adapter);
        backBtn.setOnClickListener((view) -> {
            finish();
        });
        // count is the number of tiles that carry a path, i.e. images already chosen, so pick can
        // cap the picker at the remaining slots.
        adapter.setOnFeedBackItemCallback((item, count) -> {
            pick(count);
        });
        commitTv.setOnClickListener((view) -> commit());

    }

    //内容，电话输入，滚动配置
    @SuppressLint("ClickableViewAccessibility")
    private void initContentInput() {
        // The button starts gray because the content box starts empty; the watcher below swaps the
        // background, but commit still validates on its own.
        commitTv.setBackgroundResource(R.drawable.shape_rd10_gray_bg);

        // Caps content at 500 characters; the same 500 is passed to StringUtil.editTextNum for the
        // counter.
        InputFilter[] textFilters = {new InputFilter.LengthFilter(500)};
        inputEt.setFilters(textFilters);

        inputNumTv.setText(getString(R.string.text_fill_input_num, 0));
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is recomputed from the EditText's current text on every change, so
                // pasted or deleted blocks are counted correctly.
                inputNumTv.setText(getString(R.string.text_fill_input_num, StringUtil.editTextNum(inputEt, 500)));

                if(TextUtils.isEmpty(inputEt.getText())) {
                    commitTv.setBackgroundResource(R.drawable.shape_rd10_gray_bg);
                } else {
                    commitTv.setBackgroundResource(R.drawable.feed_back_btn_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //滑动的滚动条冲突
        inputEt.setOnTouchListener((view, motionEvent) -> {
            // Only when the text box itself can scroll does the parent scroll view lose the
            // gesture; on ACTION_UP it regains control so later page scrolls still work.
            if (inputEt.canScrollVertically(1) || inputEt.canScrollVertically(-1)) {
                nestedScroll.requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    nestedScroll.requestDisallowInterceptTouchEvent(false);
                }
            }
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            return false;
        });

        //设置当前用户电话
        LoginUserBean user = LoginUserBean.load();
        String preText = "";
        // Prefills the phone field from the saved login user; a null or empty phone leaves the
        // field untouched.
        if (user.getPhone() != null && !user.getPhone().isEmpty()) {
            preText = user.getPhone();
        }
        if(!preText.isEmpty()) {
            numEt.setText(preText);
        }

    }

    //屏幕Touch事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pass-through override with no extra handling.
        return super.dispatchTouchEvent(ev);
    }

    // 提交
    private FeedBackDialog dialog = null;
    /**
     * Validates content and phone, then uploads images if any; the FeedBackDialog shown below is
     * kept in the field so uploadFeedback's callbacks can dismiss it.
     */
    private void commit() {
        if(isRequest) return;
        isRequest = true;

        // Content is trimmed so whitespace-only input counts as empty, while the phone at the next
        // check is taken untrimmed.
        String fillContent = inputEt.getText().toString().trim();
        if(TextUtils.isEmpty(fillContent)) {
            Toast.makeText(this, R.string.setting_fill_content_empty, Toast.LENGTH_SHORT).show();
            isRequest = false;
            return;
        }

        String userPhone = numEt.getText().toString();
        if(TextUtils.isEmpty(userPhone)) {
            Toast.makeText(this, R.string.setting_fill_phone_empty, Toast.LENGTH_SHORT).show();
            isRequest = false;
            return;
        }

        // Once validation passes, the guard is released one second later whatever state the
        // request is in, not when the request completes.
        commitTv.postDelayed(()->{
            isRequest = false;
        }, 1000);

        // localPaths skips entries without a path, so the add-image tile is never uploaded.
        List<String> images = adapter.localPaths();

        // Checked before the dialog is shown, so this early return has no dialog to dismiss; the
        // guard is still released by the delayed post above.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.feed_back_error_network, Toast.LENGTH_SHORT).show();
            return;
        }
        dialog = FeedBackDialog.show(this);

        if(!images.isEmpty()){
            FileUploadUtils fileUploadUtils = new FileUploadUtils();
            fileUploadUtils.uploadImages(this, images, uploadedPaths -> {
                // A null or empty upload result still sends the feedback, just without images, so
                // text feedback is not lost when images fail.
                if (uploadedPaths == null || uploadedPaths.isEmpty()) {
                    uploadFeedback(fillContent, userPhone, null);
                } else {
                    uploadFeedback(fillContent, userPhone, uploadedPaths);
                }
            });
        } else {
            uploadFeedback(fillContent, userPhone, null);
        }

    }

    private void uploadFeedback(String content, String userPhone, List<String> uploadedPaths) {
        // The stored printer name is what gets sent as the device serial.
        String sn = getShareData(ShareKeyName.printerName);

        AddReportRequest request = new AddReportRequest();
        request.setChannel("App");
        request.setSysType("Android");
        request.setPhoneModel(Build.MODEL);
        request.setSysVersion(Build.VERSION.RELEASE);
        request.setContent(content);
        request.setAppVersion("5.2.2");

        LoginUserBean loginUserBean = LoginUserBean.load();
        String username = loginUserBean.getUsername();
        request.setPhone(userPhone);
        request.setUsername(username);
        request.setDeviceType("");
        request.setDeviceSn(sn);

        // When no images were uploaded the field is set to null rather than an empty array.
        if (uploadedPaths != null && !uploadedPaths.isEmpty()) {
            String[] imagesArray = uploadedPaths.toArray(new String[0]);
            request.setImages(imagesArray);
        } else {
            request.setImages(null);
        }

        // Checked again because the image upload may have taken time; the dialog from commit is
        // open here, so it must be dismissed before returning.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            dialog.dismiss();
            Toast.makeText(this, R.string.feed_back_error_network, Toast.LENGTH_SHORT).show();
            return;
        }
        RetrofitHelper.getPublicApiService().addFeedback(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        dialog.dismiss();
                        // Only a body code of 200 counts as accepted and closes the screen; any
                        // other code keeps the form filled so the user can try again.
                        if (stringBaseResponse.getCode() == 200) {
                            Toast.makeText(FeedbackActivity.this, R.string.feed_back_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(FeedbackActivity.this, R.string.feed_back_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int res) {
                        dialog.dismiss();
                        // 429 is the HTTP Too Many Requests status and gets its own limit message;
                        // every other error code is reported as a network error.
                        if (res == 429) {
                            Toast.makeText(FeedbackActivity.this, R.string.feed_back_error_limit, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FeedbackActivity.this, R.string.feed_back_error_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //添加图片
    private void pick(int count) {
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        // The picker allows 3 - count more images, e.g. with two images held only one more can be
        // chosen. Only png, jpg, jpeg and bmp files are listed, and the picker language follows
        // the app's Chinese or English setting.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(3 - count)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(selectorStyle)
                .setQueryOnlyMimeType("image/png", "image/jpg", "image/jpeg", "image/bmp")
                .isDirectReturnSingle(true)
                .setPermissionDeniedListener(new MeOnPermissionDeniedListener())
                .setDefaultLanguage(LanguageConfig.ENGLISH)
                .setLanguage(systemLanguageType == SQLiteService.LanguageType.chinese ? LanguageConfig.CHINESE : LanguageConfig.ENGLISH)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Cancelling or returning nothing leaves the grid unchanged.
                        if (result != null && !result.isEmpty()) {
                            List<FillImageBean> list = new ArrayList<>();
                            for (LocalMedia media : result) {
                                // The real file path is stored so localPaths later hands
                                // filesystem paths to the uploader.
                                list.add(new FillImageBean(media.getRealPath()));
                            }
                            // Delete buttons are switched on as soon as images have been added.
                            adapter.setShowDelete(true);
                            adapter.addItems(list);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Entries with a path are chosen images; an entry with a drawable resource and no path is the
     * add-image tile that opens the picker.
     */
    public static class FeedbackRecyclerAdapter extends RecyclerView.Adapter<FeedbackRecyclerAdapter.ViewHolder> {

        /**
         * Order of this list is display order; the add tile, when present, is kept last by
         * addItems and deleteItem.
         */
        private final List<FillImageBean> itemList = new ArrayList<>();
        private OnFeedBackItemCallback onFeedBackItemCallback;
        private boolean isShowDelete = false;

        public void setShowDelete(boolean showDelete) {
            isShowDelete = showDelete;
            notifyDataSetChanged();
        }

        public List<String> localPaths() {
            List<String> files = new ArrayList<>();
            for (FillImageBean item: itemList) {
                if(!TextUtils.isEmpty(item.getPath())) {
                    files.add(item.getPath());
                }
            }
            return files;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView loadImage;
            ImageView deleteImage;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                loadImage = itemView.findViewById(R.id.item_feed_image_load);
                deleteImage = itemView.findViewById(R.id.item_feed_image_delete);
            }
        }

        /**
         * Starts with only the add tile, so an empty form shows a single tappable tile.
         */
        public FeedbackRecyclerAdapter() {
            itemList.add(new FillImageBean(R.drawable.ic_img_choose_bg));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_back, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FillImageBean item = itemList.get(position);
            ImageView loadImage = holder.loadImage;
            ImageView deleteImage = holder.deleteImage;

            // Images are centre-cropped and then rounded by 10dp converted to pixels; the default
            // head image is used as placeholder and on load errors.
            RoundedCorners radius = new RoundedCorners(DensityUtils.dip2px(loadImage.getContext(), 10));
            RequestOptions options = new RequestOptions().transform(new CenterCrop(), radius);
            options.error(R.drawable.personal_activity_default_head_image);
            options.placeholder(R.drawable.personal_activity_default_head_image);

            //加载URl
            if (!TextUtils.isEmpty(item.getPath())){
                Glide.with(loadImage.getContext())
                        .asBitmap()
                        .load(item.getPath())
                        .apply(options)
                        .into(loadImage);
            }
            //加载资源
            if (item.getLastRes() != 0) {
                Glide.with(loadImage.getContext())
                        .asBitmap()
                        .load(item.getLastRes())
                        .apply(options)
                        .into(loadImage);
            }

            // The delete icon appears only on chosen images, and only once delete mode is on.
            deleteImage.setVisibility(isShowDelete() && !TextUtils.isEmpty(item.getPath())? View.VISIBLE: View.GONE);
            deleteImage.setOnClickListener((view) -> {
                deleteItem(item);
            });
            // A long press on a chosen image turns on delete mode for the whole grid and consumes
            // the event; on the add tile it returns false.
            loadImage.setOnLongClickListener((view) ->{
                if (!TextUtils.isEmpty(item.getPath())) {
                    setShowDelete(true);
                    return true;
                }
                return false;
            });
            loadImage.setOnClickListener((view)-> {
                // Only entries with a positive resource, i.e. the add tile, open the picker;
                // tapping a chosen image does nothing.
                if (item.getLastRes() <= 0) return;
                // AtomicInteger serves as a mutable counter the lambda can update.
                AtomicInteger count = new AtomicInteger(0);
                itemList.forEach((item1) -> {
                    if(!TextUtils.isEmpty(item1.getPath())) count.getAndIncrement();
                });
                if (getOnFeedBackItemCallback() != null) getOnFeedBackItemCallback().onPick(item, count.get());
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Removes the add tile, appends the new images, then re-adds the tile only if fewer than
         * three entries remain. Example: one image plus tile, two picked, gives three images and
         * no tile; one picked gives two images plus tile.
         */
        public void addItems(List<FillImageBean> items){
            itemList.removeIf((item) -> TextUtils.isEmpty(item.getPath()));
            itemList.addAll(items);
            if(itemList.size() < 3) {
                itemList.add(new FillImageBean(R.drawable.ic_img_choose_bg));
            }
            notifyDataSetChanged();
        }

        /**
         * Appends as given, without the tile handling that addItems and deleteItem do.
         */
        public void addItem(FillImageBean item){
            itemList.add(item);
            notifyDataSetChanged();
        }

        /**
         * After removal, path-less entries are counted; zero means the grid was full with no tile,
         * so one is appended. Example: three images, delete one, leaves two images plus a new add
         * tile.
         */
        public void deleteItem(FillImageBean item){
            itemList.remove(item);
            AtomicInteger count = new AtomicInteger(0);
            itemList.forEach((item1) -> {
                if(TextUtils.isEmpty(item1.getPath())) count.getAndIncrement();
            });

            if(count.get() == 0) {
                itemList.add(new FillImageBean(R.drawable.ic_img_choose_bg));
            }
            notifyDataSetChanged();
        }



        public OnFeedBackItemCallback getOnFeedBackItemCallback() {
            return onFeedBackItemCallback;
        }

        public boolean isShowDelete() {
            return isShowDelete;
        }

        public void setOnFeedBackItemCallback(OnFeedBackItemCallback onFeedBackItemCallback) {
            this.onFeedBackItemCallback = onFeedBackItemCallback;
        }

        /**
         * onPick gets the tapped tile and the number of images already held.
         */
        public interface OnFeedBackItemCallback{
            void onPick(FillImageBean item, int count);
        }
    }
}
