/*
 * Wraps one shared OkHttpClient behind a lazily created singleton that sends GET, urlencoded POST
 * and form POST requests, uploads files as raw or multipart bodies, and downloads either to a file
 * or into a byte array. Synchronous requests return the response text, or an empty string on any
 * failure. Asynchronous ones run on OkHttp's dispatcher threads and hand results, failures and
 * progress to the caller by posting Runnables to a Handler bound to the main looper. The base
 * address set through setBaseUrl is joined with a slash in front of each relative path, except in
 * the download methods, which use the URL as given. Uploads and downloads register their Call in a
 * synchronized map keyed by the final URL, so cancelOperate and cancelAllOperate can cancel them,
 * and the completion callbacks remove the entry again.
 */
package com.ixvodor.wewinprinterprofessional.okhttp3;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Holds the client, the main-thread Handler and the map of running calls as instance state shared
 * by every caller of getInstance, so a base address set once applies to all later requests from
 * anywhere in the app.
 */
public class OkHttp3RequestManager {

    /**
     * Selects how requestSync and requestAsync build the request; both switch on the constant
     * itself, so the int value only matters to callers that read it through getValue.
     */
    public enum RequestHTTPType{
        TYPE_GET(0),                // Get请求类型
        TYPE_POST(1),               // Post请求类型（参数拼接后直接写入请求体）
        TYPE_POST_FORM(2);          // Post请求类型 （使用表单方式提交数据）
        private final int value;
        RequestHTTPType(int val){
            this.value = val;
        }
        public int getValue(){
            return value;
        }
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * manager to other threads.
     */
    private static volatile OkHttp3RequestManager mInstance;
    /**
     * Built once in the constructor with 10 s connect and 20 s read and write timeouts; the upload
     * methods derive a copy with a longer write timeout per call instead of changing this client.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so every success, failure and progress callback posted through it
     * runs on the UI thread, whatever thread the network work ran on.
     */
    private Handler okHttpHandler;                                  // 全局Handler
    /**
     * Keyed by the final request URL with one entry per URL, so a second upload or download to the
     * same URL replaces the earlier Call in the map, and whichever finishes first removes the
     * shared key.
     */
    private Map<String,Call> calls;                                 // 调用集合，用于取消访问操作

    /**
     * Form-urlencoded content type with UTF-8; it labels the hand-built key=value body sent by the
     * TYPE_POST paths, while the TYPE_POST_FORM paths let FormBody supply its own type.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");   // 设置Mime类型：表单
    /**
     * Generic binary type used for the single-file upload body and for each file part built by
     * createProgressRequestBody.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");  // 设置Mime类型：二进制文件等

    /**
     * Empty means each url argument is used as an absolute address; otherwise it is joined as
     * BASE_URL + "/" + url, so it should be given without a trailing slash to avoid a double
     * slash.
     */
    private String BASE_URL = "";                   // 网络请求基础地址

    /**
     * Private so that getInstance is the only way in; the Context is used only to reach the main
     * looper for the Handler.
     */
    private OkHttp3RequestManager(Context context){

        try{

            // Wrapped as a synchronized map because entries are added on the caller's thread and
            // removed from OkHttp's dispatcher threads.
            calls = Collections.synchronizedMap(new HashMap<String,Call>());

            //初始化OkHttp
            mOkHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)               // 设置连接超时时间
                    .readTimeout(20, TimeUnit.SECONDS)                  // 设置读取数据超时时间
                    .writeTimeout(20,TimeUnit.SECONDS)                  // 设置写入数据超时时间
                    .build();
            // 创建全局handler
            okHttpHandler = new Handler(context.getMainLooper());
        }catch (Exception e){
            // An exception here is only printed, leaving the client or Handler null, and later
            // requests would then fail when they dereference them.
            e.printStackTrace();
        }

    }

    // 获取实例
    public static OkHttp3RequestManager getInstance(Context context){

        // First check without the lock keeps the common path cheap; the second check inside the
        // lock stops two threads that both saw null from creating two managers.
        if (mInstance == null) {
            synchronized (OkHttp3RequestManager.class) {
                if (mInstance == null) {
                    // The application context is taken so the singleton never holds on to an
                    // Activity; only the Context passed on the very first call is used, and later
                    // arguments are ignored.
                    mInstance = new OkHttp3RequestManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;

    }


    /*************************************************  ------------ Get、Post（直接请求） 同步请求操作 ------------  *********************************************************/


    /**
     * 同步请求包括：Get、Post（无文件二进制流请求，添加文件请求使用多表单方式） 请求方法
     * @param url       请求相对路径
     * @param reqType   请求类型
     * @return          返回字符串数据
     */
    public String requestSync(String url, RequestHTTPType reqType, Map<String,String> params){

        // Stays empty when the request fails, throws, returns a non-2xx status or has no body, so
        // callers cannot tell those cases apart from a genuinely empty response.
        String result = "";
        // Each branch blocks the calling thread until the response arrives or a timeout fires; on
        // Android this must run off the main thread, because a network call there throws and the
        // exception is only logged here.
        switch (reqType){

            // Get 同步请求
            case TYPE_GET:
                result = requestGetBySync(url,params);
                break;
            // Post 同步请求
            case TYPE_POST:
                result = requestPostBySync(url,params);
                break;
            // Post 同步请求 --- 表单提交
            case TYPE_POST_FORM:
                result = requestPostBySyncWithForm(url,params);
                break;

        }

        return result;

    }

    /***************************************************************** 同步请求方法 *********************************************************************/

    // Get同步请求
    private String requestGetBySync(String url,Map<String,String> params){

        // Builds a query string by hand and appends it to the URL; the response is read in full as
        // text before being returned.
        String result = "";
        Response response = null;

        try{

            StringBuilder tempParams = new StringBuilder();
            // Counts the pairs already written so that an ampersand is placed only between pairs,
            // never before the first.
            int pos = 0;

            // 处理参数
            if (params != null){

                // Keys are inserted unencoded and values go through URLEncoder, which turns a
                // space into a plus sign; for example {"name":"a b"} becomes name=a+b. A null
                // value makes URLEncoder.encode throw, which lands in the catch below and yields
                // an empty result, and pair order follows the map's own iteration order.
                for (String key : params.keySet()){
                    if (pos > 0){
                        tempParams.append("&");         // 添加分隔符
                    }
                    // 参数转码
                    tempParams.append(String.format("%s=%s",key, URLEncoder.encode(params.get(key),"utf-8")));
                    pos++;
                }

            }

            // 组件请求地址(在相对地址前加统一的地址例：http://localhost/)
            if (BASE_URL.isEmpty()) {

                // The question mark is always added, so with no parameters "list" becomes "list?".
                url = String.format("%s?%s", url, tempParams.toString());

            }else {

                url = String.format("%s/%s?%s",BASE_URL, url, tempParams.toString());
            }


            // addHeaders returns a new Builder on each call, so the common headers are set once
            // per request and never accumulate.
            Request request = addHeaders().url(url).build();
            response = mOkHttpClient.newCall(request).execute();
            // Only 2xx statuses are read; any other status leaves the result empty without a
            // message.
            if (response.isSuccessful()){

                // 获得返回参数
                ResponseBody resBody = response.body();
                if (resBody != null){

                    // string() reads the entire body into memory and decodes it using the charset
                    // from the response's content type.
                    result = resBody.string();

                }

            }

        }catch (Exception e){

            // Only the message is printed to standard output; the caller still receives the empty
            // string.
            System.out.println("Get同步请求异常，原因：" + e.getMessage());

        }finally {
            // Closing in finally releases the connection even when reading the body threw; after
            // string() the close is harmless.
            if (response != null){
                response.close();
            }
        }

        return result;

    }

    // Post同步请求
    private String requestPostBySync(String url,Map<String,String> params){

        // Same encoding as the GET path, but the key=value text becomes the request body instead
        // of being appended to the URL.
        String result = "";
        Response response = null;

        try{

            StringBuilder tempParams = new StringBuilder();
            int pos = 0;

            // 处理参数
            if (params != null){

                for (String key : params.keySet()){
                    if (pos >0){
                        tempParams.append("&");         // 添加分隔符
                    }
                    // Values are encoded with URLEncoder and keys are not, so a key with reserved
                    // characters is sent as is; a null value throws and the request is never sent.
                    tempParams.append(String.format("%s=%s",key, URLEncoder.encode(params.get(key),"utf-8")));
                    pos++;
                }

            }

            // 组件请求地址(在相对地址前加统一的地址例：http://localhost/)
            if (!BASE_URL.isEmpty()) {
                // Unlike the GET path no query string is appended, so the URL is only joined with
                // the base address.
                url = String.format("%s/%s", BASE_URL, url);
            }

            // 创建Request Buffer
            String json = tempParams.toString();
            // Labels the body form-urlencoded with UTF-8; an empty parameter map still produces a
            // POST with an empty body.
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON,json);
            // 创建Request
            Request request = addHeaders().url(url).post(body).build();
            // Blocks until the status line and headers arrive, within the client's connect, read
            // and write timeouts.
            response = mOkHttpClient.newCall(request).execute();
            if (response.isSuccessful()){

                // 获得返回参数
                ResponseBody resBody = response.body();
                if (resBody != null){

                    result = resBody.string();

                }

            }

        }catch (Exception e){

            System.out.println("Post同步请求异常，原因：" + e.getMessage());

        }finally {

            if (response != null){
                response.close();
            }


        }

        return result;

    }

    // Post同步请求 添加表单
    private String requestPostBySyncWithForm(String url,Map<String,String> params){

        // FormBody does its own percent-encoding of keys and values, so parameters are added raw
        // here, unlike the TYPE_POST path.
        String result = "";
        Response response = null;

        try {

            FormBody.Builder builder = new FormBody.Builder();

            // 处理参数
            if (params != null) {

                for (String key : params.keySet()) {

                    String value = params.get(key);

                    // 过滤空键值
                    if (value == null){
                        // Pairs with a null value are dropped rather than sent empty, so
                        // {"a":null,"b":"1"} sends only b=1.
                        continue;
                    }

                    // 添加表单信息（自动进行编码操作）
                    builder.add(key,value);

                }

            }

            // 创建body主体
            RequestBody body = builder.build();

            // 组装请求网址
            // 组件请求地址(在相对地址前加统一的地址例：http://localhost/)
            if (!BASE_URL.isEmpty()) {
                // Joined with the base address in the same way as the other POST paths.
                url = String.format("%s/%s", BASE_URL, url);
            }

            // 创建单个请求
            Request request = addHeaders().url(url).post(body).build();
            // Same reading and closing sequence as the other synchronous methods, with the same
            // empty-string result on failure.
            response = mOkHttpClient.newCall(request).execute();
            if (response.isSuccessful()){

                // 获得返回参数
                ResponseBody resBody = response.body();
                if (resBody != null){

                    result = resBody.string();

                }

            }

        }catch (Exception e){

            System.out.println("Post同步请求表单提交异常，原因：" + e.getMessage());

        }finally {

            if (response != null){
                response.close();
            }


        }

        return result;

    }


    /*************************************************  ------------ Get、Post（直接请求） 异步请求操作 ------------  *********************************************************/


    /**
     * 异步请求包括：Get、Post（无文件二进制流请求，添加文件请求使用多表单方式） 网络请求方法
     * @param url             请求相对路径
     * @param reqType         请求类型
     * @param callBack        请求回调接口
     * @param <T>             返回类型参数
     */
    public <T> void requestAsync(String url, RequestHTTPType reqType, Map<String,String> params, final ReqCallBack<T> callBack){

        // Returns at once; the outcome reaches callBack later on the main thread, and every branch
        // reports either one onReqSuccess or one onReqFailed, including when building the request
        // throws.
        switch (reqType){

            // Get 异步请求
            case TYPE_GET:
                requestGetByAsync(url, params, callBack);
                break;
            // Post 异步请求
            case TYPE_POST:
                requestPostByAsync(url, params, callBack);
                break;
            // Post 异步提交表单
            case TYPE_POST_FORM:
                requestPostByAsyncWithForm(url, params, callBack);
                break;

        }

    }



    /***************************************************************** 异步请求方法 *********************************************************************/


    // Get异步请求
    private <T> void requestGetByAsync(String url, Map<String,String> params,final ReqCallBack<T> callBack){

        // Exceptions thrown before enqueue, such as a malformed URL rejected by Request.Builder,
        // are printed and passed to the callback's onReqFailed.
        try{

            // URL construction matches requestGetBySync, so a null parameter value fails here
            // before anything is enqueued.
            StringBuilder tempParams = new StringBuilder();
            int pos = 0;

            // 处理参数
            if (params != null){

                for (String key : params.keySet()){
                    if (pos > 0){
                        tempParams.append("&");         // 添加分隔符
                    }
                    // 参数转码
                    tempParams.append(String.format("%s=%s",key, URLEncoder.encode(params.get(key),"utf-8")));
                    pos++;
                }

            }
            // 组件请求地址(在相对地址前加统一的地址例：http://localhost/)
            if (BASE_URL.isEmpty()){

                url = String.format("%s?%s", url, tempParams.toString());

            }else {

                url = String.format("%s/%s?%s",BASE_URL, url, tempParams.toString());
            }

            Request request = addHeaders().url(url).build();
            // OkHttp calls this Callback on one of its dispatcher threads, which is why results go
            // through successCallBack and failedCallBack rather than straight to callBack.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    // 访问失败，返回错误信息
                    failedCallBack("访问失败，原因：" + e.getMessage(), callBack);

                }

                @Override
                public void onResponse(Call call, Response response) {

                    try{

                        if (response.isSuccessful()){

                            // 返回主线程处理数据
                            ResponseBody body = response.body();
                            // The cast to T is unchecked, so onReqSuccess receives a String
                            // whatever type the caller declared for T.
                            successCallBack((T)(body != null ? body.string() : ""), callBack);

                        }else{

                            // 服务器错误
                            failedCallBack("服务器错误", callBack);

                        }

                    }catch (Exception e){

                        // 访问失败，返回错误信息
                        failedCallBack("访问失败，原因：" + e.getMessage(), callBack);

                    }

                    // Closed after both branches, including after string() has already consumed
                    // the body, so the connection returns to the pool even if a non-2xx body was
                    // never read.
                    if (response != null){
                        response.close();
                    }

                }
            });

        }catch (Exception e){

            // Errors before enqueue, such as a null parameter value or a URL that Request.Builder
            // rejects, are reported here because no Callback exists yet.
            System.out.println("Get异步请求异常，原因：" + e.getMessage());
            failedCallBack("访问失败，原因：" + e.getMessage(), callBack);

        }

    }

    // Post异步请求
    private <T> void requestPostByAsync(String url, Map<String,String> params, final ReqCallBack<T> callBack){

        try {

            StringBuilder tempParams = new StringBuilder();
            int pos = 0;

            // 处理参数
            if (params != null){

                for (String key : params.keySet()){
                    if (pos > 0){
                        tempParams.append("&");         // 添加分隔符
                    }
                    // 参数转码
                    tempParams.append(String.format("%s=%s",key, URLEncoder.encode(params.get(key),"utf-8")));
                    pos++;
                }

            }

            // 创建RequestBody
            String json = tempParams.toString();
            // Same form-urlencoded body as the synchronous TYPE_POST path.
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON,json);

            // 组件请求地址(在相对地址前加统一的地址例：http://localhost/)
            if (!BASE_URL.isEmpty()){

                url = String.format("%s/%s",BASE_URL,url);

            }

            // 创建Request
            Request request = addHeaders().url(url).post(body).build();
            // Dispatched on OkHttp's thread pool; onFailure covers network errors and timeouts,
            // and onResponse covers any status that came back.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    // 访问失败，返回错误信息
                    failedCallBack("访问失败，原因：" + e.getMessage(), callBack);

                }

                @Override
                public void onResponse(Call call, Response response) {

                    try{

                        if (response.isSuccessful()){

                            // 返回主线程处理数据
                            ResponseBody body = response.body();
                            // A non-2xx status is reported with a fixed server-error message and
                            // the status code is not passed on.
                            successCallBack((T)(body != null ? body.string() : ""), callBack);

                        }else{

                            // 服务器错误
                            failedCallBack("服务器错误", callBack);

                        }

                    }catch (Exception e){

                        // 访问失败，返回错误信息
                        failedCallBack("访问失败，原因：" + e.getMessage(), callBack);

                    }

                    if (response != null){
                        response.close();
                    }

                }
            });


        }catch (Exception e){
            System.out.println("Post异步请求异常，原因：" + e.getMessage());
            failedCallBack("访问失败，原因：" + e.getMessage(), callBack);
        }

    }

    // Post异步提交（表单形式）
    private <T> void requestPostByAsyncWithForm(String url, Map<String,String> params, final ReqCallBack<T> callBack){

        try{

            // Built with FormBody, so null values are skipped and encoding is left to OkHttp, as
            // in requestPostBySyncWithForm.
            FormBody.Builder builder = new FormBody.Builder();

            // 处理参数
            if (params != null) {

                for (String key : params.keySet()) {

                    String value = params.get(key);

                    // 过滤空键值
                    if (value == null){
                        continue;
                    }

                    // 添加表单信息（自动进行编码操作）
                    builder.add(key,value);

                }

            }

            // 生成body主体
            RequestBody body = builder.build();

            // 组件请求地址(在相对地址前加统一的地址例：http://localhost/)
            if (!BASE_URL.isEmpty()) {

                url = String.format("%s/%s", BASE_URL, url);

            }

            Request request = addHeaders().url(url).post(body).build();
            // Response handling is identical to the other two async request methods.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    // 访问失败，返回错误信息
                    failedCallBack("访问失败，原因：" + e.getMessage(), callBack);

                }

                @Override
                public void onResponse(Call call, Response response) {

                    try{

                        if (response.isSuccessful()){

                            // 返回主线程处理数据
                            ResponseBody body = response.body();
                            successCallBack((T)(body != null ? body.string() : ""), callBack);

                        }else{

                            // 服务器错误
                            failedCallBack("服务器错误", callBack);

                        }

                    }catch (Exception e){

                        // 访问失败，返回错误信息
                        failedCallBack("访问失败，原因：" + e.getMessage(), callBack);

                    }

                    if (response != null){
                        response.close();
                    }

                }
            });


        }catch (Exception e){
            System.out.println("Post异步请求表单提交异常，原因：" + e.getMessage());
            failedCallBack("访问失败，原因：" + e.getMessage(), callBack);
        }


    }

    // 网络请求成功回调：切换到主线程
    private <T> void successCallBack(final T result, final ReqCallBack<T> callBack){

        // Posts the delivery instead of calling callBack directly, so onReqSuccess always runs on
        // the main thread, after the network thread has moved on.
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the main thread, so callers may pass a null callBack to
                // ignore the outcome.
                if (callBack != null){
                    callBack.onReqSuccess(result);
                }
            }
        });

    }

    // 网络请求失败回调：切换到主线程
    private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {

        // Posted the same way as successCallBack, so onReqFailed also always runs on the main
        // thread and a null callBack is ignored.
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null){
                    callBack.onReqFailed(errorMsg);
                }
            }
        });

    }

    // 添加公共头信息: 平台信息、手机型号、系统版本、APP版本
    private Request.Builder addHeaders(){

        // Used only by the GET and POST request methods; the upload and download methods build
        // their requests without these headers. Model and release come from android.os.Build at
        // call time.
        return new Request.Builder()
                .addHeader("Connection","keep-alive")
                .addHeader("platform","2").addHeader("phoneModel", Build.MODEL)    // 平台
                .addHeader("systemVersion",android.os.Build.VERSION.RELEASE)       // 系统版本
                .addHeader("appVersion","5.2.2");

    }

    // 异步请求回调接口
    public interface ReqCallBack<T>{
        /**
         * 响应成功
         * @param result
         */
        void onReqSuccess(T result);

        /**
         * 响应失败
         */
        void onReqFailed(String errorMsg);

    }

    // 异步请求回调带进度（根据实际调用的线程进行处理）
    public interface ReqProgressCallBack{

        /**
         * 响应中
         * @param total             总量
         * @param current           当前值
         */
        void onProgress(long total, long current);

    }

    /*****************************************************------------上传文件方法----------************************************************/

    /**
     * 网络上传文件
     * @param filePath          携带文件路径
     * @param <T>               返回参数类型
     * @param callBack          回调接口
     */
    public <T> void upLoadFile(String url, String filePath ,final ReqCallBack<T> callBack){

        // Sends the file itself as the entire POST body with the octet-stream type, without
        // multipart framing or other parameters.
        try{

            // A null path or a missing file ends the method after logging, without calling
            // callBack, so callers get neither success nor failure in those cases.
            if (filePath == null){
                System.out.println("上传文件失败，待上传文件路径为null！");
                return;
            }

            // 组件请求地址(在相对地址前加统一的地址例：http://localhost/)
            if (!BASE_URL.isEmpty()){

                // The joined URL is also the key stored in calls, so cancelOperate must be given
                // this joined form, not the relative path.
                url = String.format("%s/%s", BASE_URL, url);

            }

            // Step1 验证文件是否存在
            File file = new File(filePath);
            // Only existence is checked; a directory path passes this test, and the exception from
            // reading it would come later, during the upload.
            if (!file.exists()) {
                System.out.println("上传文件失败，待上传文件不存在！");
                return;
            }

            // Step2 通过文件创建RequestBody
            RequestBody body = RequestBody.create(MEDIA_OBJECT_STREAM, file);

            // Step3 创建Request
            Request request = new Request.Builder().url(url).post(body).build();
            // newBuilder shares the connection pool and dispatcher with the main client; only this
            // call gets the 50 s write timeout, and the shared client keeps its 20 s.
            Call call = mOkHttpClient.newBuilder().writeTimeout(50, TimeUnit.SECONDS).build().newCall(request);

            // Step4 加入到访问数组中
            calls.put(url,call);

            // Step5 发送请求
            final String callUrl = url;
            // The Call is put into calls before enqueue so that a cancel issued right after this
            // method returns can already find it.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Removed before reporting so that a cancel after the failure finds nothing
                    // left to cancel.
                    calls.remove(callUrl);          // 网络请求失败，从执行数组中移除
                    failedCallBack("上传文件失败，原因：" + e.getMessage(), callBack);
                }

                @Override
                public void onResponse(Call call, Response response) {

                    // Removed at the top so the entry goes away even if reading the body throws
                    // below.
                    calls.remove(callUrl);          // 网络请求返回，不论成功失败均需要从执行数组中移除

                    try{

                        // Any non-2xx status is reported with the fixed no-response message; the
                        // status code and the error body are not passed on.
                        if (response.isSuccessful()){

                            ResponseBody body = response.body();
                            successCallBack((T)(body != null? body.string() : ""), callBack);

                        }else{

                            failedCallBack("上传文件失败，原因：无响应", callBack);

                        }

                    }catch (Exception e){

                        failedCallBack("上传文件失败，原因：" + e.getMessage(), callBack);

                    }

                    // Closes after the body has been read or the status rejected, so the
                    // connection is released in every branch of this callback.
                    if (response != null){
                        response.close();
                    }

                }
            });


        }catch (Exception e){

            // Exceptions thrown before enqueue are only printed; callBack is not invoked on this
            // path.
            System.out.println("上传文件（不带参数）异常，原因：" + e.getMessage());

        }

    }

    /**
     *  上传文件（携带参数）
     * @param url               请求地址
     * @param params            参数集合
     * @param callBack          上网调用接口
     * @param <T>               上网参数
     */
    public <T> void upLoadFile(String url, Map<String,Object> params, final ReqCallBack<T> callBack){

        // Sends a multipart/form-data body in which File values become file parts named after the
        // file and all other values become text fields.
        try{

            // 组件请求地址(在相对地址前加统一的地址例：http://localhost/)
            if (!BASE_URL.isEmpty()){

                url = String.format("%s/%s", BASE_URL, url);

            }

            // Step1 创建请求构造器，并设置表单类型
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // FORM makes the multipart type multipart/form-data, which servers expect for named
            // fields mixed with file uploads.
            builder.setType(MultipartBody.FORM);

            // Step2 处理请求参数，File作为文件添加，其它对象转为字符串
            for (String key : params.keySet()){

                // params must not be null; a null map throws at keySet, which the outer catch only
                // prints, without calling callBack.
                Object obj = params.get(key);

                // 过滤空对象
                if (obj == null){
                    continue;
                }

                // Any non-File value is sent through toString, so an Integer 5 becomes the text
                // field "5".
                if (!(obj instanceof File)){

                    // 字符串数据直接添加
                    builder.addFormDataPart(key,obj.toString());

                }else{

                    // The file part gets no media type of its own; the file name from getName
                    // becomes the filename in the part's Content-Disposition header.
                    File file = (File)obj;
                    // 通过文件创建请求体
                    RequestBody fileBody = RequestBody.create(null,file);
                    // 加入Body中
                    builder.addFormDataPart(key, file.getName(),fileBody);

                }


            }

            // Step3 创建Body主体
            RequestBody body = builder.build();

            // Step4 创建请求的构造器
            Request request = new Request.Builder().url(url).post(body).build();

            // Step5 创建请求任务
            Call call = mOkHttpClient.newBuilder().writeTimeout(50, TimeUnit.SECONDS).build().newCall(request);

            // Step6 加入到访问数组中
            calls.put(url,call);

            // Step7 请求回调
            final String callUrl = url;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    // Same bookkeeping as the single-file upload: the map entry is removed before
                    // the failure is reported on the main thread.
                    calls.remove(callUrl);
                    failedCallBack("上传文件失败，原因：" + e.getMessage(), callBack);

                }

                @Override
                public void onResponse(Call call, Response response) {

                    // Removed before reading so the entry is cleared whether the response parses
                    // or throws.
                    calls.remove(callUrl);
                    try{

                        if (response.isSuccessful()){

                            ResponseBody body = response.body();
                            successCallBack((T) (body != null ? body.string(): ""), callBack);

                        }else {

                            failedCallBack("上传文件失败，原因：无响应", callBack);

                        }

                    }catch (Exception e){

                        failedCallBack("上传文件失败，原因：" + e.getMessage(), callBack);

                    }

                    if (response != null){
                        response.close();
                    }

                }
            });

        }catch (Exception e){

            // As in the other upload methods, failures before enqueue are only logged and callBack
            // receives nothing.
            System.out.println("上传文件失败，原因：" + e.getMessage());

        }

    }

    /**
     * 上传文件（携带其它参数）可实现带进度信息
     * @param url               请求地址
     * @param params            请求参数
     * @param callBack          请求回调
     * @param <T>               回调参数
     */
    public <T> void upLoadFile(String url, Map<String,Object> params, final ReqProgressCallBack progressCallBack,final ReqCallBack<T> callBack){

        // Same multipart layout as the previous overload, but each file part reports bytes written
        // through progressCallBack as it is streamed.
        try{

            // 组件请求地址(在相对地址前加统一的地址例：http://localhost/)
            if (!BASE_URL.isEmpty()){

                url = String.format("%s/%s", BASE_URL, url);

            }

            // Step1 创建请求构造器，并设置请求Mime类型
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // Same multipart/form-data type as the non-progress overload, so servers see no
            // difference except the explicit octet-stream type on the file parts.
            builder.setType(MultipartBody.FORM);

            // Step2 处理请求参数
            for (String key : params.keySet()) {

                Object obj = params.get(key);

                // 过滤空对象
                if (obj == null){
                    continue;
                }

                if (!(obj instanceof File)) {

                    // 字符串数据直接添加
                    builder.addFormDataPart(key, obj.toString());

                } else {

                    // 传入进度类型并转化为RequestBody
                    File file = (File) obj;
                    // Each File gets its own progress body, so with several files the total and
                    // current figures reported restart for each file rather than covering the
                    // whole request.
                    RequestBody fileBody = createProgressRequestBody(MEDIA_OBJECT_STREAM,file,progressCallBack);
                    // 加入Body中
                    builder.addFormDataPart(key, file.getName(), fileBody);

                }

            }

            // Step3 创建Body协议
            RequestBody body = builder.build();

            // Step4 创建网络请求
            Request request = new Request.Builder().url(url).post(body).build();
            // Uses the same derived client with the 50 s write timeout; progress events are
            // produced while OkHttp writes the body on its own thread.
            Call call = mOkHttpClient.newBuilder().writeTimeout(50, TimeUnit.SECONDS).build().newCall(request);

            // Step5 加入到访问数组中
            calls.put(url,call);

            // Step6 添回回调
            final String callUrl = url;
            // Completion handling matches the other upload overloads.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    calls.remove(callUrl);
                    failedCallBack("上传文件失败，原因：" + e.getMessage(), callBack);

                }

                @Override
                public void onResponse(Call call, Response response) {

                    calls.remove(callUrl);
                    try{

                        if (response.isSuccessful()){

                            ResponseBody body = response.body();
                            successCallBack((T)(body != null ? body.string() : ""), callBack);

                        }else{

                            failedCallBack("上传文件失败，原因：无响应", callBack);

                        }

                    }catch (Exception e){

                        failedCallBack("上传文件失败，原因：" + e.getMessage(), callBack);

                    }

                    if (response != null){
                        response.close();
                    }
                }
            });

        }catch (Exception e){

            System.out.println("上传文件（带参数带进度）异常，原因：" + e.getMessage());

        }


    }

    /**
     * 自定义RequestBody
     * @param contentType           mime类型
     * @param file                  文件对象
     * @param callBack              刷新进度
     * @return                      RequestBody对象
     */
    private RequestBody createProgressRequestBody(final MediaType contentType, final File file, final ReqProgressCallBack callBack){

        // Streams the file into the request in chunks and reports running totals after each chunk;
        // the length reported here lets OkHttp send a fixed Content-Length rather than chunked
        // encoding.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Read from the file at call time, so the file must not change size between this
                // call and writeTo, or the declared length and the bytes written disagree.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) {

                Source source = null;
                try{

                    // 创建资源读取
                    source = Okio.source(file);
                    // Reused for every chunk: source.read fills it and sink.write drains the same
                    // number of bytes, so it never holds more than one chunk.
                    Buffer buffer = new Buffer();

                    long totalLength = contentLength();
                    long currentLength = 0;

                    // Reads up to 2048 bytes per pass until -1 marks end of file. A 5000-byte file
                    // read in full chunks reports (5000, 2048), (5000, 4096) and (5000, 5000),
                    // each posted to the main thread.
                    for (long read; (read = source.read(buffer, 2048)) != -1;){

                        // 更新sink输出流中的数据
                        sink.write(buffer,read);
                        // 当前数据累计
                        currentLength = currentLength + read;
                        // 提供进度回调
                        progressCallBack(totalLength,currentLength,callBack);

                    }


                }catch (Exception e){
                    // Exceptions here are printed and not rethrown, so writeTo returns normally to
                    // OkHttp even if the file could not be fully read.
                    System.out.println("写入文件流异常，原因：" + e.getMessage());
                }finally {
                    if (source != null){
                        try {
                            source.close();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }



            }
        };

    }

    /**
     * 文件下载（不带进度显示）
     * @param callUrl           网络归档器
     * @param filePath          保存路径
     * @param callBack          处理回调
     */
    public <T> void downLoadFile(final String callUrl, final String filePath, final ReqCallBack<T> callBack){

        // An existing file at filePath counts as already downloaded: callBack receives that File
        // at once and no request is made, whatever its contents.
        File file = new File(filePath);
        // 判断存档是否已下载
        if (file.exists()){
            // 下载文件存在
            successCallBack((T)file,callBack);
            return;
        }

        // Step1 创建网络连接资源
        Request request = new Request.Builder().url(callUrl).build();
        // No base address and no common headers are applied to downloads; callUrl is used exactly
        // as given and is also the key stored in calls.
        Call call = mOkHttpClient.newCall(request);

        // Step2 加入访问集合
        calls.put(callUrl,call);

        // Step3 发起访问
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Removed before reporting the failure, matching the upload methods.
                calls.remove(callUrl);
                failedCallBack("下载文件失败，原因：" + e.getMessage(), callBack);

            }

            @Override
            public void onResponse(Call call, Response response) {

                InputStream inputStream = null;
                FileOutputStream fos = null;

                try{

                    // Closed here because the return skips the close at the end of this method;
                    // the finally block still runs and removes the calls entry.
                    if (!response.isSuccessful()) {
                        failedCallBack("下载文件失败，原因：服务器错误", callBack);
                        response.close();
                        return;
                    }

                    ResponseBody body = response.body();
                    // This return also goes through the finally block, so the calls entry is
                    // removed before the failure is delivered.
                    if (body == null) {

                        failedCallBack("下载文件失败，获取内容为null", callBack);
                        return;

                    }

                    // 获取资源文件长度
                    long contentLength = body.contentLength();
                    // contentLength is -1 when the server sends no length, so this figure is not
                    // reliable as a total.
                    System.out.println("下载总量：" + contentLength);

                    // 获取文件流
                    inputStream = body.byteStream();

                    // 创建写入流
                    fos = new FileOutputStream(file);

                    // 循环读取文件内容
                    long currentLength = 0;
                    // Copies the body in 2048-byte reads; a 5000-byte body takes at least three
                    // reads, writing 2048, 2048 and 904 bytes.
                    byte [] buffer = new byte[2048];
                    int read = -1;

                    while ((read = inputStream.read(buffer)) != -1){
                        currentLength = currentLength + read;
                        System.out.println("当前下载量：" + currentLength);
                        // 写入内容到文件
                        fos.write(buffer, 0, read);
                    }

                    // 清空刷新
                    fos.flush();

                    // 下载完毕回调
                    successCallBack((T)file,callBack);

                }catch (IOException e){

                    // A partial file would make the next call return early at the exists check, so
                    // it is deleted on I/O failure to let a retry download again.
                    file.delete();
                    failedCallBack("下载文件失败，原因：" + e.getMessage(), callBack);

                }finally {

                    // Runs on success and on I/O failure alike, and before the streams are closed,
                    // so the entry never outlives the callback.
                    calls.remove(callUrl);                          // 请求执行调用移除
                    try{

                        if (inputStream != null){
                            inputStream.close();
                        }
                        if (fos != null){
                            fos.close();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // Reached only when the try block completed or caught an IOException; the
                // early-return branches skip it.
                response.close();                               // Response关闭资源

            }
        });



    }

    /**
     * 文件下载（带进度指示）
     * @param callUrl
     * @param filePath
     * @param pCallBack
     * @param callBack
     * @param <T>
     */
    public <T> void downLoadFile(final String callUrl, final String filePath, final ReqProgressCallBack pCallBack, final ReqCallBack<T> callBack){

        // Same flow as the previous overload, with a progress report after each chunk written and
        // without the console logging.
        File file = new File(filePath);
        // 判断存档是否已下载
        if (file.exists()){
            // 下载文件存在
            successCallBack((T)file,callBack);
            return;
        }

        // Step1 创建网络连接资源
        Request request = new Request.Builder().url(callUrl).build();
        Call call = mOkHttpClient.newCall(request);

        // Step2 加入访问集合
        calls.put(callUrl,call);

        // Step3 发起访问
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                calls.remove(callUrl);
                failedCallBack("下载文件失败，原因：" + e.getMessage(), callBack);

            }

            @Override
            public void onResponse(Call call, Response response) {

                InputStream inputStream = null;
                FileOutputStream fos = null;

                try{

                    if (!response.isSuccessful()) {
                        failedCallBack("下载文件失败，原因：服务器错误", callBack);
                        response.close();
                        return;
                    }

                    ResponseBody body = response.body();
                    if (body == null) {

                        failedCallBack("下载文件失败，获取内容为null", callBack);
                        return;

                    }

                    // 获取资源文件长度
                    long contentLength = body.contentLength();

                    // 获取文件流
                    inputStream = body.byteStream();

                    // 创建写入流
                    fos = new FileOutputStream(file);

                    // 循环读取文件内容
                    long currentLength = 0;
                    byte [] buffer = new byte[2048];
                    int read = -1;

                    while ((read = inputStream.read(buffer)) != -1){
                        currentLength = currentLength + read;
                        // 写入内容到文件
                        fos.write(buffer, 0, read);
                        // Reports after each chunk is written; when the server sends no length,
                        // total is -1, so receivers must handle an unknown total. A 1 MiB body in
                        // full 2048-byte chunks posts 512 progress Runnables to the main thread.
                        progressCallBack(contentLength,currentLength,pCallBack);
                    }

                    // 清空刷新
                    fos.flush();
                    // 下载完毕回调
                    successCallBack((T)file,callBack);

                }catch (IOException e){

                    file.delete();
                    failedCallBack("下载文件失败，原因：" + e.getMessage(), callBack);

                }finally {

                    calls.remove(callUrl);                          // 请求执行调用移除
                    try{
                        if (inputStream != null){
                            inputStream.close();
                        }
                        if (fos != null){
                            fos.close();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // As in the other overload, the early returns above leave this close unreached.
                response.close();                               // Response关闭资源

            }
        });

    }

    /**
     * 携带二进制流下载文件（不带进度显示）
     * @param callUrl           网络归档器
     * @param callBack          处理回调
     */
    public <T> void downloadFileForStream(final String callUrl, final ReqCallBack<T> callBack){

        // Step1 创建网络连接资源
        Request request = new Request.Builder().url(callUrl).build();
        // Buffers the whole response in memory and delivers it as a byte array, so it suits bodies
        // small enough to hold in memory at once.
        Call call = mOkHttpClient.newCall(request);

        // Step2 加入访问集合
        calls.put(callUrl,call);

        // Step3 发起访问
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                calls.remove(callUrl);
                failedCallBack("获取文件流失败，原因：" + e.getMessage(), callBack);

            }

            @Override
            public void onResponse(Call call, final Response response) {

                // Created before the status check so the finally block can always close it, even
                // on the early-return paths.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                InputStream inputStream = null;

                try {

                    if (!response.isSuccessful()) {
                        failedCallBack("获取文件流失败，原因：服务器错误", callBack);
                        response.close();
                        return;
                    }

                    // 获取文件流
                    ResponseBody body = response.body();
                    if (body == null) {

                        failedCallBack("获取文件流失败，获取内容为null", callBack);
                        return;

                    }

                    // 获取资源文件长度
                    long contentLength = body.contentLength();
                    System.out.println("下载总量：" + contentLength);

                    // 读取文件内容
                    inputStream = body.byteStream();

                    // 循环读取文件内容
                    long currentLength = 0;
                    byte[] buffer = new byte[2048];
                    int read = -1;

                    while ((read = inputStream.read(buffer)) != -1) {
                        currentLength = currentLength + read;
                        System.out.println("当前下载量：" + currentLength);
                        baos.write(buffer, 0, read);
                    }

                    // toByteArray copies the collected bytes; the cast to T is unchecked, so
                    // callBack receives a byte[] whatever T was declared as.
                    byte[] streamBuffer = baos.toByteArray();
                    // 提交返回
                    successCallBack((T) streamBuffer, callBack);

                }catch (IOException e) {

                    failedCallBack("获取文件流失败， 原因：" + e.getMessage(), callBack);

                }finally {

                    calls.remove(callUrl);
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        // Flushing and closing a ByteArrayOutputStream has no effect on the array
                        // already handed to the callback.
                        baos.flush();
                        baos.close();

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                response.close();

            }
        });

    }

    /**
     * 携带二进制流下载文件（带进度条）
     * @param callUrl           网络归档器
     * @param callBack          处理回调
     */
    public <T> void downloadFileForStream(final String callUrl, final ReqProgressCallBack progressCallBack, final ReqCallBack<T> callBack){

        // Step1 创建网络连接资源
        Request request = new Request.Builder().url(callUrl).build();
        Call call = mOkHttpClient.newCall(request);

        // Step2 加入访问集合
        calls.put(callUrl,call);

        // Step3 发起访问
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                calls.remove(callUrl);
                failedCallBack("获取文件流失败，原因：" + e.getMessage(), callBack);

            }

            @Override
            public void onResponse(Call call, final Response response) {

                // Same buffering as the other stream overload, with progress posted to
                // progressCallBack after each chunk instead of printed to the console.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                InputStream inputStream = null;

                try {

                    if (!response.isSuccessful()) {
                        failedCallBack("获取文件流失败，原因：服务器错误", callBack);
                        response.close();
                        return;
                    }

                    // 获取文件流
                    ResponseBody body = response.body();
                    if (body == null) {

                        failedCallBack("获取文件流失败，获取内容为null", callBack);
                        return;

                    }

                    // 获取资源文件长度
                    long contentLength = body.contentLength();

                    // 读取文件内容
                    inputStream = body.byteStream();

                    // 循环读取文件内容
                    long currentLength = 0;
                    byte[] buffer = new byte[2048];
                    int read = -1;

                    while ((read = inputStream.read(buffer)) != -1) {
                        currentLength = currentLength + read;
                        baos.write(buffer, 0, read);
                        // Called with the chunk-level running total, the same pattern as the file
                        // download with progress.
                        progressCallBack(contentLength,currentLength,progressCallBack);
                    }

                    // Delivered only after the whole body has been read, so the last progress
                    // report always comes before onReqSuccess.
                    byte[] streamBuffer = baos.toByteArray();
                    // 提交返回
                    successCallBack((T) streamBuffer, callBack);

                }catch (IOException e) {

                    failedCallBack("获取文件流失败，原因：" + e.getMessage(), callBack);

                }finally {

                    calls.remove(callUrl);
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        baos.flush();
                        baos.close();

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                response.close();

            }
        });

    }

    /*********************************************************** 取消操作 ***************************************************************/

    /**
     *  取消所有访问操作，并移除执行的操作资源
     */
    public void cancelAllOperate(){

        // 执行调用集合为空
        if (calls == null || calls.isEmpty()){
            return;
        }

        // 取消所有调用
        synchronized (calls) {
            // Iterating a synchronized map requires holding its lock for the whole loop; without
            // it a callback removing an entry on another thread could break the iteration.
            Iterator<String> iterator = calls.keySet().iterator();
            while (iterator.hasNext()){

                String key = iterator.next();
                Call call = calls.get(key);
                if (call != null){
                    call.cancel();
                }
                // Each entry is removed here; cancelling an enqueued OkHttp call makes it report
                // through onFailure, so the request's callBack still receives a failure message,
                // and its own remove of the already-missing key does nothing.
                iterator.remove();

            }
        }


    }

    /**
     * 取消相应的操作，并移除执行的操作资源
     * @param callUrl           操作调用的网络链接
     */
    public void cancelOperate(String callUrl){

        if (calls == null || calls.isEmpty()){
            return;
        }

        // callUrl must match the stored key exactly: for uploads that is the URL after joining
        // with the base address, for downloads the URL passed in. An unknown URL is simply
        // ignored.
        Call call = calls.get(callUrl);
        if (call != null){
            call.cancel();
        }

        // 任务取消后即可移除资源
        calls.remove(callUrl);


    }

    /*********************************************************** 公共参数及方法 ***********************************************************/

    // 切换到主线程进行回调
    private void progressCallBack(final long total, final long current, final ReqProgressCallBack callBack){

        // Posts every report to the main thread, so onProgress always runs on the UI thread even
        // though the interface leaves the thread open.
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null){
                    callBack.onProgress(total,current);
                }
            }
        });

    }

    // 对字符串进行MD5加密
    private String MD5Encode(String originstr){

        // Null and empty input both give an empty string instead of the digest of no bytes.
        if (TextUtils.isEmpty(originstr)){
            return "";
        }

        String result = "";

        try {
            //调用MD5算法计算摘要
            byte[] tmp = MessageDigest.getInstance("MD5").digest(originstr.getBytes());
            // getBytes uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII text.
            StringBuilder sb = new StringBuilder();

            //转换为十六进制字符串，单个字符前补零
            for (byte bitem : tmp) {
                // Masking with 0xff maps the signed byte to 0..255, and single-digit results get a
                // leading zero; byte -86 becomes "aa" and byte 5 becomes "05", so the 16-byte
                // digest always yields 32 hex characters.
                String tempStr = Integer.toHexString(bitem & 0xff);
                if (tempStr.length() == 1) {
                    tempStr = "0" + tempStr;
                }
                sb.append(tempStr);
            }

            result = sb.toString();

        }catch (Exception e){
            System.out.println("对字符串进行MD5加密异常，原因：" + e.getMessage());
        }

        return result;

    }

    // 对文件进行MD5加密
    private String MD5Encode(File file){

        // Returns the lowercase hex MD5 of the file contents, or an empty string if the file is
        // null, not a regular file, missing or unreadable.
        String result = "";
        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null;

        try {
            // isFile already implies existence, so the exists test never changes the outcome on
            // its own.
            if (file == null || !file.isFile() || !file.exists()){
                return result;
            }

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            fis = new FileInputStream(file);
            // The file is hashed in 8192-byte reads, so memory use stays fixed regardless of file
            // size.
            byte [] buffer = new byte[8192];
            int len = -1;
            while ((len = fis.read(buffer)) != -1){
                messageDigest.update(buffer, 0, len);
            }

            // Calling digest finishes the hash and resets the MessageDigest, which is why it is
            // called only once after the loop.
            byte[] result_byte = messageDigest.digest();

            String tempStr = null;
            for (byte bitem : result_byte) {
                tempStr = Integer.toHexString(0xFF & bitem);
                if (tempStr.length() == 1) {
                    tempStr = "0" + tempStr;
                }
                sb.append(tempStr);
            }

            // The return inside try still runs the finally block, which closes the stream before
            // the value is returned.
            return sb.toString();

        }catch (Exception e){
            System.out.println("对文件进行MD5加密异常，原因：" + e.getMessage());
            e.printStackTrace();
        }finally {
            if (fis != null){
                try {
                    fis.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        return result;

    }

    // 设置访问Base地址
    public OkHttp3RequestManager setBaseUrl(String address){

        // Changes the shared field for every later request from every caller of the singleton;
        // requests already built keep the URL they were created with.
        BASE_URL = address;
        // Returns the singleton, the same object as this once getInstance has run, so calls can be
        // chained, as in getInstance(context).setBaseUrl(address).requestSync(...).
        return mInstance;

    }


}
