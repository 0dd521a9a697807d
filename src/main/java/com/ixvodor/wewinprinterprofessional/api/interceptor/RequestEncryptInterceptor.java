/*
 * OkHttp interceptor that applies AES to selected endpoints, matched by their encoded path. For
 * paths in encryptUrls it encrypts the request body, sends it, and replaces the response's result
 * string with the JSON object it decrypts to. For decryptUrls it sends the request unchanged and
 * only decrypts the result. Other paths pass through untouched. Because a response body can be
 * read only once, each handled branch reads it into a string and builds a new body from the edited
 * JSON.
 */
package com.ixvodor.wewinprinterprofessional.api.interceptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvodor.wewinprinterprofessional.api.utils.AESUtils;
import com.ixvodor.wewinprinterprofessional.api.utils.ApiConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestEncryptInterceptor implements Interceptor {
    /**
     * Compared by exact string equality with the URL's encoded path, so entries must be the full
     * path beginning with a slash; the query string takes no part in the match.
     */
    public static final String[] encryptUrls = {"/makeid_platform_api/makeid-app/makeidapp/api/userInfo/editInfo/aes",
            "/makeid_platform_api/makeid-app/makeidapp/api/template/aes"};//[X,X,...]  需要注意加斜线开头的完整web端点路径地址
    /**
     * Endpoints whose requests are sent as they are but whose response result is encrypted; a path
     * listed in both arrays takes only the encryptUrls branch.
     */
    public static final String[] decryptUrls = {"/makeid_platform_api/makeid-app/makeidapp/api/version/getLatestVersion/aes",
            "/makeid_platform_api/makeid-app/makeidapp/api/login/mobileLogin/aes","/makeid_platform_api/makeid-app/makeidapp/api/login/changePhone/aes"};//[X,X,...]

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();//创建请求
        RequestBody requestBody = request.body();//获取请求体
        String encodedPath = request.url().encodedPath();//获取endpoint路径
        if (Arrays.asList(encryptUrls).contains(encodedPath)) {//该请求需要加密数据
            if (requestBody != null) {//body 不为空
                // The body is encrypted only when present; a request without a body is rebuilt
                // with the same method and a null body.
                String bodyStr = ApiConfig.requestBodyToString(requestBody);//把请求提转化为字符串
                String encryptBodyStr = encrypt(bodyStr);//将原始数据加密
                // Keeps the original content type, so the encrypted text goes out with the same
                // type header as before.
                requestBody = RequestBody.create(requestBody.contentType(), encryptBodyStr);//放进requestBody 内
            }
            //将加密后的数据发出
            Request encryptRequest = request.newBuilder().method(request.method(), requestBody).build();
            Response proceed = chain.proceed(encryptRequest);//发送请求
            //当做业务处理，将解密后的业务逻辑放入返回数据的body中
            ResponseBody nextResponseBody = proceed.body();//获取响应体
            if (nextResponseBody != null) {//响应体不为null
                //获取返回数据的加密后内容
                String responseBodyStr = nextResponseBody.string();
                JSONObject responseObject = JSON.parseObject(responseBodyStr);
                // If parsing yields null, result is treated as absent and the raw text is passed
                // on unchanged.
                String responseResultStr = responseObject == null ? null : responseObject.getString("result");//获取响应结果response.result
                String decryptResultStr;
                // A missing or empty result is left as it is; otherwise the decrypted text is
                // parsed back into a JSON object and replaces the string field.
                if (!TextUtils.isEmpty(responseResultStr)) {//结果不为空
                    decryptResultStr = decrypt(responseResultStr);//将数据解密
                    //在返回数据中将result数据换成解密后的数据，再返回给业务代码处理
                    responseObject.put("result", JSON.parseObject(decryptResultStr));//将解密后的数据放回对象中
                }
                //原响应体已被读取，需重新放进responseBody内
                nextResponseBody = ResponseBody.create(nextResponseBody.contentType(), responseObject == null ? responseBodyStr : responseObject.toString());
            }
            // Keeps the status and headers of the network response and swaps in the rebuilt body,
            // or a null body if there was none.
            return proceed.newBuilder().body(nextResponseBody).build();
        } else if (Arrays.asList(decryptUrls).contains(encodedPath)) {//该请求需要解密响应数据
            //当做业务处理，将解密后的业务逻辑放入返回数据的body中
            Response proceed = chain.proceed(request);
            JSONObject responseObject = null;
            String responseBodyStr = null;
            ResponseBody nextResponseBody = proceed.body();//获取响应体
            if (nextResponseBody != null) {//响应体不为null
                //获取返回数据的加密后内容
                responseBodyStr = nextResponseBody.string();
                responseObject = JSON.parseObject(responseBodyStr);
                String responseResultStr = responseObject == null ? null : responseObject.getString("result");//获取响应结果response.result

                String decryptResultStr;
                if (!TextUtils.isEmpty(responseResultStr)) {//结果不为空
                    decryptResultStr = decrypt(responseResultStr);//将数据解密
                    //在返回数据中将result数据换成解密后的数据，再返回给业务代码处理
                    responseObject.put("result", JSON.parseObject(decryptResultStr));//将解密后的数据放回对象中
                }
            }
            // A null body returns the response unchanged; an empty body is passed on as it was
            // read.
            if (nextResponseBody == null) {
                return proceed;
            }
            // Needed because string() above already consumed the original body; the raw text is
            // reused when it did not parse to an object.
            ResponseBody newBody = ResponseBody.create(nextResponseBody.contentType(), responseObject == null ? responseBodyStr : responseObject.toString());//放进responseBody内
            return proceed.newBuilder().body(newBody).build();
        } else {
            // Paths in neither list reach the network with no change.
            return chain.proceed(request);//默认直接继续请求发网络
        }
    }

    /**
     * 执行加密逻辑
     *
     * @return 加密后的数据
     */
    private String encrypt(String dataStr) {
        try {
            // The plaintext is encoded as UTF-8; on any exception the method returns the original
            // string.
            return AESUtils.encrypt(dataStr.getBytes(StandardCharsets.UTF_8), "REPLACE_WITH_KEY".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataStr;
    }

    /**
     * 执行解密逻辑
     *
     * @return 解密后的数据
     */
    private String decrypt(String dataStr) {
        try {
            // Both conversions here use the platform default charset; if decryption throws,
            // dataStr is never reassigned and the input string is returned.
            byte[] result = AESUtils.decrypt(dataStr.getBytes(), "REPLACE_WITH_KEY".getBytes());
            dataStr = new String(result);
        } catch (Exception e) {
        }
        return dataStr;
    }
}
