/*
 * Uploads images to Alibaba Cloud OSS with short-lived STS credentials, then reports the resulting
 * URLs to the app's own server. It serves three uses: template snapshots, a user's avatar and
 * batches of images. Credentials come from the server through checkOssToken and are cached as JSON
 * in SharedPreferences under "oss_flag". Every upload re-reads that cache to build its OSS client,
 * so a fetch must finish storing before its upload step runs. Template and avatar uploads refetch
 * when fewer than ten minutes remain before expiry, while batch uploads always refetch and then
 * send one path after another. Results return through OnUploadTemplateListener, EventBus posts of
 * the user bean, or UploadCallback on the main thread.
 */
package com.ixvodor.wewinprinterprofessional.api.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.api.CustomObserver;
import com.ixvodor.wewinprinterprofessional.api.RetrofitHelper;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;
import com.ixvodor.wewinprinterprofessional.entity.RequestSaveTemplateBean;
import com.ixvodor.wewinprinterprofessional.entity.ResponseTemplateBean;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:上传文件通用类
 */
public class FileUploadUtils {

    private static final String END_POINT = "http://oss-cn-shenzhen.aliyuncs.com";

    /**
     * Object key prefixes, one for each kind of upload; createObjectName appends a date folder and
     * a per-user file name to whichever prefix it is given.
     */
    private final String avatarPrifx = "vendor/platform/vendorapp/avatar/";
    private final String feedbackPrifx = "vendor/platform/vendorapp/feedback/";
    private final String templatePrifx = "vendor/platform/vendorapp/template/";
    /**
     * Public address prefix; the URL reported for each upload is this value followed by the object
     * key it was stored under.
     */
    private final String imageHost = UtilsConfig.resUrl("https://res.vendor.example/");//图片前缀

    /**
     * Bound to the main looper, so the Runnables posted here, which deliver listener and callback
     * results, run on the UI thread.
     */
    private final Handler mainHandler;
    /**
     * Position in imagePaths of the image the current batch is sending; it and ossUrlList are
     * instance state reset at the start of each batch, so one instance should run one batch at a
     * time.
     */
    private int index;
    /**
     * URLs of the batch images that uploaded successfully, in upload order; a failed image leaves
     * no entry, so the list can be shorter than the input.
     */
    private final List<String> ossUrlList;
    /**
     * Allows one credential refetch after the cached credentials fail to parse; once cleared it is
     * never set back, so later parse failures on the same instance skip the refetch.
     */
    private boolean reConnection = true;
    /**
     * Read when a result is delivered, not when the upload starts, so it can be set or replaced
     * while an upload is in flight.
     */
    private OnUploadTemplateListener onUploadTemplateListener;

    public FileUploadUtils() {
        mainHandler = new Handler(Looper.getMainLooper());
        index = 0;
        ossUrlList = new ArrayList<>();
    }

    /**
     * 上传打印内容
     */
    public void uploadTemplateImageFile(Context context, ResponseTemplateBean bean) {
        Log.e("uploadInfoImage", "uploadInfoImage 上传source:" + bean.getTemplateName());
        // Read on the calling thread and captured by the worker; with usable cached credentials
        // the upload starts without any request for new ones.
        String oss = BaseApplication.gSharePreferences.getString("oss_flag", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing cached yet: credentials are fetched first, and the upload runs only from
                // the success continuation, after they have been stored.
                if (TextUtils.isEmpty(oss)) {
                    //从服务器重新获取OSS
                    requestOss(() -> {
                        Log.e("uploadInfoImage", "获取到oss凭证,开始上传图片到oss");
                        uploadTemplateImageToOss(context, bean);
                    }, FileUploadUtils.this::notifyTemplateUploadFail);
                } else {
                    try {
                        OSSBean ossBean = JSON.parseObject(oss, OSSBean.class);
                        // Milliseconds left before the cached credentials expire; StringToLong
                        // returns 0 for an unparseable date, which makes this negative and forces
                        // a refetch.
                        long cha = StringToLong(ossBean.getExpiration()) - System.currentTimeMillis();
                        // Ten minutes is 600000 ms: with expiry at 12:00:00 UTC and the clock at
                        // 11:55:00, 300000 ms remain, which is below the limit, so new credentials
                        // are requested before uploading.
                        if (cha >= (10 * 60 * 1000)) {//判断oss是否过期，如果没有过期，直接上传，否则重新从服务器获取oss
                            uploadTemplateImageToOss(context, bean);
                        } else {
                            requestOss(() -> {
                                Log.e("uploadInfoImage", "获取到oss凭证,开始上传图片到oss try");
                                uploadTemplateImageToOss(context, bean);
                            }, FileUploadUtils.this::notifyTemplateUploadFail);
                        }
                    } catch (Exception e) {
                        // Reached when the cached JSON cannot be turned into an OSSBean or its
                        // expiry cannot be read.
                        e.printStackTrace();
                        if (reConnection) {
                            reConnection = false;
                            requestOss(() -> {
                                Log.e("uploadInfoImage", "获取到oss凭证,开始上传图片到oss catch");
                                uploadTemplateImageToOss(context, bean);
                            }, FileUploadUtils.this::notifyTemplateUploadFail);
                        } else {
                            // After the single refetch has been spent, the failure is posted to
                            // the listener on the main thread.
                            notifyTemplateUploadFail();
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * 上传头像
     */
    public void uploadAvatarImageFile(Context context, String imgUrl) {
        Log.e("uploadInfoImage", "uploadInfoImage 上传source:" + imgUrl);
        // Same credential decision as the template upload, but every failure reports by posting
        // the stored user bean on EventBus, so subscribers redraw the unchanged avatar.
        String oss = BaseApplication.gSharePreferences.getString("oss_flag", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(oss)) {
                    //从服务器重新获取OSS
                    requestOss(() -> {
                        Log.e("uploadInfoImage", "获取到oss凭证,开始上传图片到oss");
                        uploadAvatarImageToOss(context, imgUrl);
                    }, () -> EventBus.getDefault().post(LoginUserBean.load()));
                } else {
                    try {
                        OSSBean bean = JSON.parseObject(oss, OSSBean.class);
                        long cha = StringToLong(bean.getExpiration()) - System.currentTimeMillis();
                        if (cha >= (10 * 60 * 1000)) {//判断oss是否过期，如果没有过期，直接上传，否则重新从服务器获取oss
                            uploadAvatarImageToOss(context, imgUrl);
                        } else {
                            requestOss(() -> {
                                Log.e("uploadInfoImage", "获取到oss凭证,开始上传图片到oss try");
                                uploadAvatarImageToOss(context, imgUrl);
                            }, () -> EventBus.getDefault().post(LoginUserBean.load()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Once the single refetch has been spent, a further parse failure in this
                        // method ends the call with no event posted.
                        if (reConnection) {
                            reConnection = false;
                            requestOss(() -> {
                                Log.e("uploadInfoImage", "获取到oss凭证,开始上传图片到oss catch");
                                uploadAvatarImageToOss(context, imgUrl);
                            }, () -> EventBus.getDefault().post(LoginUserBean.load()));
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 多图上传
     */
    public void uploadImages(final Context context, final List<String> imagePaths, final UploadCallback callback) {
        //如果imagePaths为空，直接返回
        if (imagePaths == null || imagePaths.isEmpty()) {
            // An empty or null list is reported as null, the same value used when credentials
            // cannot be fetched, and is still delivered through the main handler.
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onAllUploadsComplete(null);
                }
            });
            return;
        }

        // Reset before the worker starts, so the chain below always begins at the first path with
        // an empty result list.
        index = 0;
        ossUrlList.clear();
        new Thread(() -> {
            // Chains the uploads: each result, success or failure, advances index and starts the
            // next path, so images go one at a time in list order. With three paths where the
            // second fails, the list ends with the first and third URLs, and the callback fires
            // once index reaches 3.
            OnUploadOssCallback uploadOssCallback = new OnUploadOssCallback() {
                @Override
                public void success(String ossUrl) {
                    ossUrlList.add(ossUrl);
                    index++;
                    if (index >= imagePaths.size()) {
                        mainHandler.post(() -> {
                            if (callback != null) {
                                callback.onAllUploadsComplete(ossUrlList);
                            }
                        });
                    } else {
                        uploadImageToServer(context, imagePaths.get(index), this);
                    }
                }

                @Override
                public void fail() {
                    index++;
                    if (index >= imagePaths.size()) {
                        mainHandler.post(() -> {
                            if (callback != null) {
                                callback.onAllUploadsComplete(ossUrlList);
                            }
                        });
                    } else {
                        uploadImageToServer(context, imagePaths.get(index), this);
                    }
                }
            };

            //去服务器请求oss
            checkOssToken(new OnRequestOssCallback() {
                @Override
                public void success() {
                    uploadImageToServer(context, imagePaths.get(index), uploadOssCallback);
                }

                @Override
                public void fail() {
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onAllUploadsComplete(null);
                        }
                    });
                }
            });
        }).start();
    }

    private void uploadImageToServer(Context context, String imagePath, OnUploadOssCallback callback) {
        uploadOssFileInPath(context, imagePath, callback);
    }

    /**
     * 使用已保存的OSS凭证上传文件
     */
    public void uploadOssFileInPath(Context context, String imagePath, OnUploadOssCallback onUploadOssCallback) {
        // Uses the credentials stored by checkOssToken; a null parse result, or an empty key,
        // secret or token, fails at once without touching the network.
        OSSBean bean = JSON.parseObject(BaseApplication.gSharePreferences.getString("oss_flag", ""), OSSBean.class);
        if (bean == null) {
            if (onUploadOssCallback != null) {
                onUploadOssCallback.fail();
            }
            return;
        }
        final String OSS_ACCESS_KEY_ID = bean.getAccessKeyId();
        final String OSS_ACCESS_KEY_SECRET = bean.getAccessKeySecret();
        final String OSS_SECURITY_TOKEN = bean.getSecurityToken();

        if (TextUtils.isEmpty(OSS_ACCESS_KEY_ID) || TextUtils.isEmpty(OSS_ACCESS_KEY_SECRET) || TextUtils.isEmpty(OSS_SECURITY_TOKEN)) {
            if (onUploadOssCallback != null) {
                onUploadOssCallback.fail();
            }
            return;
        }
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(OSS_ACCESS_KEY_ID, OSS_ACCESS_KEY_SECRET, OSS_SECURITY_TOKEN);
        // The client is built for each file from the endpoint and bucket delivered with the
        // credentials.
        OSS oss = new OSSClient(context, bean.getEndPoint(), credentialProvider);
        // Every file sent through this method goes under the feedback prefix with a .jpg suffix,
        // whatever its actual type.
        String oName = createObjectName(feedbackPrifx, LoginUserBean.load().getId(), ".jpg");
        PutObjectRequest request = new PutObjectRequest(bean.getBucketName(), oName, imagePath);
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (onUploadOssCallback != null) {
                    onUploadOssCallback.success(imageHost + oName);//oss Url
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (onUploadOssCallback != null) {
                    onUploadOssCallback.fail();
                }
            }
        });
    }

    /**
     * 请求OSS凭证
     */
    private void requestOss(GetOssListener getOssListener, Runnable onFail) {
        // The listener runs only on success. If the request fails, onFail tells the waiting
        // upload's caller.
        checkOssToken(new OnRequestOssCallback() {
            @Override
            public void success() {
                getOssListener.isOk();
            }

            @Override
            public void fail() {
                onFail.run();
            }
        });
    }

    /**
     * 从服务器去请求OSS的凭证
     */
    private void checkOssToken(OnRequestOssCallback onRequestOssCallback) {
        // Asks the server for STS credentials for the android platform; results are observed on
        // the main thread, so the success and fail callbacks run there.
        RetrofitHelper.getPublicApiService()
                .querySts("android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<BaseResponse<OSSBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<OSSBean> response) {
                        try {
                            // A null result throws here, before the isSuccess check is reached;
                            // the catch below turns that into fail.
                            LogUtils.i(response.getResult().toString());
                            if (response.isSuccess() && response.getResult() != null) {
                                // Committed synchronously before success is called, because each
                                // upload method re-reads the credentials from SharedPreferences
                                // rather than receiving them as arguments.
                                String ossJson = JSON.toJSONString(response.getResult());
                                BaseApplication.gSPEditor.putString("oss_flag", ossJson);
                                BaseApplication.gSPEditor.commit();
                                if (onRequestOssCallback != null) {
                                    onRequestOssCallback.success();
                                }
                            } else {
                                if (onRequestOssCallback != null) {
                                    onRequestOssCallback.fail();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (onRequestOssCallback != null) {
                                onRequestOssCallback.fail();
                            }
                        }
                    }

                    @Override
                    public void onError(int code) {
                        // Errors that CustomObserver reports as a code also end in fail, with
                        // nothing cached.
                        if (onRequestOssCallback != null) {
                            onRequestOssCallback.fail();
                        }
                    }
                });
    }


    /**
     * oss :bitmap
     */
    private void uploadTemplateImageToOss(Context context, ResponseTemplateBean bean) {
        // Parsed on the calling thread, so it reflects whatever checkOssToken stored just before
        // this method was called.
        OSSBean ossBean = JSON.parseObject(BaseApplication.gSharePreferences.getString("oss_flag", ""), OSSBean.class);

        Log.e("uploadPrintInfo", "开始上传图片和文本到服务器");
        new Thread(() -> {
            // Returning early here, for a missing token or a bitmap that is null or recycled,
            // notifies onUploadTemplateListener of the failure.
            if (ossBean == null) {
                notifyTemplateUploadFail();
                return;
            }
            if (TextUtils.isEmpty(ossBean.getAccessKeyId())
                    || TextUtils.isEmpty(ossBean.getAccessKeySecret())
                    || TextUtils.isEmpty(ossBean.getSecurityToken())) {
                notifyTemplateUploadFail();
                return;
            }
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossBean.getAccessKeyId(),
                    ossBean.getAccessKeySecret(), ossBean.getSecurityToken());
            OSS oss = new OSSClient(context, ossBean.getEndPoint(), credentialProvider);
            // Checked only after the client has been built; a missing or recycled bitmap ends the
            // upload with a failure notice.
            if (bean.getBitmap() == null || bean.getBitmap().isRecycled()) {
                Log.e("uploadPrintInfo", "当前打印图片为null或者已经回收，上传下一条数据:");
                notifyTemplateUploadFail();
                return;
            }
            //将Bitmap儲存成文件方便上传oss
            String path = ApiConfig.saveBitmap(context, bean.getBitmap());
            // Each template snapshot gets a new, time-stamped key under the template prefix, so
            // uploads never overwrite earlier ones.
            String oName = createObjectName(templatePrifx, LoginUserBean.load().getId(), ".jpg");
            PutObjectRequest request = new PutObjectRequest(ossBean.getBucketName(), oName, path);
            request.setProgressCallback((request1, currentSize, totalSize) -> {
                Log.e("uploadPrintInfo", "currentSize: " + currentSize + " totalSize: " + totalSize);
            });
            // On success the public URL goes to uploadTempInfo, and the listener hears success
            // only after the server saves the template, not when the image upload alone finishes.
            oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Log.e("uploadPrintInfo", "UploadSuccess");
                    Log.d("uploadPrintInfo", "result.getETag()" + result.getETag());
                    Log.d("uploadPrintInfo", "result.getRequestId()" + result.getRequestId());
                    //上传模板到服务器
                    uploadTempInfo(context, imageHost + oName, bean);
                    //刪除已轉換成的文件
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常，如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("uploadPrintInfo", "ErrorCode" + serviceException.getErrorCode());
                        Log.e("uploadPrintInfo", "RequestId" + serviceException.getRequestId());
                        Log.e("uploadPrintInfo", "HostId" + serviceException.getHostId());
                        Log.e("uploadPrintInfo", "RawMessage" + serviceException.getRawMessage());
                    }
                    //刪除已轉換成的文件
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    // Called directly rather than through notifyTemplateUploadFail, so this
                    // failure is not posted to the main handler.
                    if (onUploadTemplateListener != null) {
                        onUploadTemplateListener.uploadFail();
                    }
                }
            });
        }).start();
    }

    /**
     * 上传头像，更新用户信息
     */
    private void uploadAvatarImageToOss(Context context, String imagPath) {
        // Same credential reading as the template path; the image is sent from the given file path
        // with no temporary copy.
        OSSBean ossBean = JSON.parseObject(BaseApplication.gSharePreferences.getString("oss_flag", ""), OSSBean.class);

        Log.e("uploadPrintInfo", "开始上传图片和文本到服务器");
        new Thread(() -> {
            // The failure paths here post the stored user bean on EventBus, so subscribers can
            // refresh to the unchanged state.
            if (ossBean == null) {
                EventBus.getDefault().post(LoginUserBean.load());
                return;
            }
            if (TextUtils.isEmpty(ossBean.getAccessKeyId())
                    || TextUtils.isEmpty(ossBean.getAccessKeySecret())
                    || TextUtils.isEmpty(ossBean.getSecurityToken())) {
                Log.e("uploadPrintInfo", "ossBean 错误");
                EventBus.getDefault().post(LoginUserBean.load());
                return;
            }
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossBean.getAccessKeyId(),
                    ossBean.getAccessKeySecret(), ossBean.getSecurityToken());
            OSS oss = new OSSClient(context, ossBean.getEndPoint(), credentialProvider);
            String oName = createObjectName(avatarPrifx, LoginUserBean.load().getId(), ".jpg");
            Log.e("uploadPrintInfo", "创建上传图片的唯一文件名:" + oName);
            PutObjectRequest request = new PutObjectRequest(ossBean.getBucketName(), oName, imagPath);
            request.setProgressCallback((request1, currentSize, totalSize) -> {
                Log.e("uploadPrintInfo", "currentSize: " + currentSize + " totalSize: " + totalSize);
            });
            oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request1, PutObjectResult result) {
                    Log.e("uploadPrintInfo", "UploadSuccess");
                    // The new avatar URL is set on a freshly loaded user, and the whole bean is
                    // sent to editUserInfo.
                    LoginUserBean userBean = LoginUserBean.load();
                    userBean.setAvatar(imageHost + oName);
                    JSONObject object = (JSONObject) JSONObject.toJSON(userBean);
                    RetrofitHelper.getLoginApiService().editUserInfo(object)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseResponse>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseResponse response) {
                                    // Saved locally whenever the call emits a response, whatever
                                    // the response's status, and then posted to subscribers.
                                    userBean.save(context);
                                    EventBus.getDefault().post(userBean);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The bean is still posted with the new avatar URL but is not
                                    // saved, so what subscribers show and what is stored can
                                    // differ.
                                    EventBus.getDefault().post(userBean);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }

                @Override
                public void onFailure(PutObjectRequest request1, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常，如网络异常等
                        clientException.printStackTrace();
                        LogUtils.e(clientException.getMessage());
                    }
                    if (serviceException != null) {
                        // 服务异常
                        LogUtils.e(serviceException.getRawMessage());
                    }
                    LoginUserBean bean = LoginUserBean.load();
                    EventBus.getDefault().post(bean);
                }
            });
        }).start();
    }

    /**
     * 上传模板到服务器
     */
    private void uploadTempInfo(Context context, String url, ResponseTemplateBean bean) {
        // Stored on the bean before the network check, so the bean carries the URL even when the
        // server save is abandoned.
        bean.setTemplateUrl(url);
        // With no network, a dialog is shown on the main thread and the listener gets a failure.
        if (!UtilsConfig.isNetworkConnected(context)) {
            mainHandler.post(() -> GlobalDialogManager.getInstance()
                    .make(context, context.getString(R.string.api_request_rec_error_message_string))
                    .showMessage());
            notifyTemplateUploadFail();
            return;
        }
        // Only spec, templateName and templateUrl are sent; the id comes back in the response.
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("spec", bean.getSpec());
        jSONObject.put("templateName", bean.getTemplateName());
        jSONObject.put("templateUrl", bean.getTemplateUrl());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jSONObject.toJSONString());
        RetrofitHelper.getTemplateApiService().saveTemplate(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<RequestSaveTemplateBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<RequestSaveTemplateBean> customBaseResponse) {
                        Log.i("TAG", "上传服务器完成");
                        //更新数据库标记服务器该条数据id
                        SQLiteService sqLiteService = new SQLiteService(context);
                        // Stores the server-assigned id, together with the bean's language type,
                        // against the local record found by getDbID, before the listener is told
                        // of success.
                        sqLiteService.saveRecordDataByID(bean.getDbID(), customBaseResponse.getResult().getId(), bean.getLanguageType());
                        if (onUploadTemplateListener != null) {
                            onUploadTemplateListener.uploadSuccess(customBaseResponse.getResult().getId());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onUploadTemplateListener != null) {
                            onUploadTemplateListener.uploadFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts to the main looper, so listeners get failures on the UI thread whichever worker thread
     * detected them.
     */
    private void notifyTemplateUploadFail() {
        mainHandler.post(() -> {
            if (onUploadTemplateListener != null) {
                onUploadTemplateListener.uploadFail();
            }
        });
    }

    /**
     * 字符串日期转换为时间
     *
     * @param strDate yyyy-MM-dd'T'HH:mm:ss
     */
    private long StringToLong(String strDate) {
        // Parsed as UTC, independent of the device's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stays 0 when parsing fails, which callers treat as already expired.
        long cc = 0;
        try {
            // parse(String) reads from the start of the text and ignores anything after the
            // seconds field, such as a trailing zone letter.
            Date date = sdf.parse(strDate);
            cc = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cc;
    }

    /**
     * Builds prefix + yyyyMMdd + "/" + userid + "_" + HHmmssSSS + "_" + random + suffix. For user
     * 42 at 14:22:33.123 with random 57, the file part is 42_142233123_57.jpg inside that day's
     * folder.
     */
    private String createObjectName(String prifix, int userid, String fileSuffix) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        Date date = new Date(System.currentTimeMillis());
        String bucketDir = formatter.format(date);

        //计算随机数
        Random random = new Random();
        // Ranges from 0 to 9999 without zero padding; it separates keys for the same user made in
        // the same millisecond.
        int rannum = random.nextInt(10000);//随机数
        return prifix + bucketDir.split("_")[0] + "/" + userid + "_" + bucketDir.split("_")[1] + "_" + rannum + fileSuffix;
    }

    /******************************************* 接口监听 **********************************************/


    public interface OnUploadTemplateListener {
        /**
         * Receives the id the server assigned to the saved template.
         */
        void uploadSuccess(int templateID);

        void uploadFail();
    }

    /**
     * 设置监听
     */
    public void setOnUploadTemplateListener(OnUploadTemplateListener onUploadTemplateListener) {
        this.onUploadTemplateListener = onUploadTemplateListener;
    }

    public interface UploadCallback {
        /**
         * Receives the URLs of the images that uploaded, or null when the list was empty or
         * credentials could not be fetched; always called on the main thread.
         */
        void onAllUploadsComplete(List<String> ossUrls);
    }

    /**
     * Per-file result of uploadOssFileInPath; success carries imageHost followed by the object
     * key.
     */
    public interface OnUploadOssCallback {
        void success(String ossUrl);

        void fail();
    }

    /**
     * Result of a credential fetch; success is called only after the credentials have been written
     * to SharedPreferences.
     */
    public interface OnRequestOssCallback {
        void success();

        void fail();
    }

    /**
     * Continuation that requestOss runs once fresh credentials are stored.
     */
    interface GetOssListener {
        void isOk();
    }

}
