/*
 * Gives Retrofit a converter for any type it asks about. Outgoing bodies are serialized with
 * fastjson and sent as UTF-8 JSON, and incoming bodies are parsed with Gson into the declared
 * type. After parsing, a BaseResponse whose code is not 200 is thrown as an IOException, so
 * Retrofit reports it through the error path and not as a result.
 */
package com.ixvodor.wewinprinterprofessional.api.gson;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.ixvodor.wewinprinterprofessional.api.exception.ServerResponseException;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Bodies go out as JSON. Replies are read whole as BaseResponse; a business code other than 200
 * becomes an IOException with the server's message, caused by a ServerResponseException.
 */
public class Retrofit2ConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson = new Gson();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The Gson adapter is looked up once for each declared type, when Retrofit asks for the
        // converter, and not again for every reply.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) value -> {
            try {
                Object response = adapter.fromJson(value.charStream());
                // Only replies of type BaseResponse are checked. Any other declared type is
                // returned as parsed, whatever it contains.
                if (response instanceof BaseResponse && ((BaseResponse) response).getCode() != 200) {
                    BaseResponse baseResponse = (BaseResponse) response;
                    throw new IOException(baseResponse.getMessage(), new ServerResponseException(baseResponse.getCode(), baseResponse.getMessage()));
                }
                return response;
            } finally {
                // The body is closed in every case: after a successful parse, a parse failure or
                // the code check throwing.
                value.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return (Converter<Object, RequestBody>) value -> RequestBody.create(MEDIA_TYPE, JSON.toJSONString(value));
    }
}
