package com.ixvodor.wewinprinterprofessional.entity;

/**
 * Envelope of every server reply: {"success", "code", "message", "result", "timestamp"}. Code 200
 * is a business success; the converter turns any other code into an error.
 */
public class BaseResponse<T> {
    private boolean success;
    private int code;
    private String message;
    private T result;
    private long timestamp;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "BaseResponse{success=" + success + ", code=" + code + ", message='" + message + "', result=" + result + ", timestamp=" + timestamp + "}";
    }
}
