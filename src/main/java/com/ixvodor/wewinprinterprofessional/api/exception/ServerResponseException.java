package com.ixvodor.wewinprinterprofessional.api.exception;

/**
 * A reply whose business code is not 200. It reaches observers as the cause of an IOException
 * that carries the same message.
 */
public class ServerResponseException extends RuntimeException {
    private final int code;

    public ServerResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
