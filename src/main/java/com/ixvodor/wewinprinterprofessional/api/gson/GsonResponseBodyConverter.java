package com.ixvodor.wewinprinterprofessional.api.gson;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.TypeAdapter;
import com.ixvodor.wewinprinterprofessional.api.exception.ServerResponseException;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * The parsed value is cast to BaseResponse, so T must be BaseResponse or a subclass, otherwise
 * convert throws ClassCastException.
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, Object> {
    /**
     * T 顶级类，不影响T以及T的子类的解析
     */
    private final TypeAdapter<T> adapter;

    /**
     * @param adapter 适配器
     */
    public GsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * 转换，返回响应中的 result；业务码不是 200 时抛出 IOException（原因为 ServerResponseException）
     */
    @Override
    public Object convert(ResponseBody value) throws IOException {
        try {
            //区分是否业务正常
            BaseResponse response = (BaseResponse) adapter.fromJson(value.charStream());//解析该json
            // A non-200 code reaches callers as an IOException caused by ServerResponseException.
            // JSON or IO errors from parsing also propagate.
            if (response.getCode() != 200) {
                LogUtils.v(response.getCode() + "", response.getMessage());
                //抛出异常，交给调用方处理
                throw new ServerResponseException(response.getCode(), response.getMessage());
            }else {
                LogUtils.i(response.getMessage());
                return response.getResult();
            }
        } catch (ServerResponseException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage(), e);
        } finally {
            // Closes the body on every path, including when parsing throws.
            value.close();
        }
    }
}
