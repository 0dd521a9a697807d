/*
 * Turns RxJava's Observer callbacks into a success callback and an integer error code for
 * subclasses. An IOException whose cause is a ServerResponseException yields that exception's
 * code.
 */
package com.ixvodor.wewinprinterprofessional.api;

import com.ixvodor.wewinprinterprofessional.api.exception.ServerResponseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

public abstract class CustomObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof IOException) {
            if (e.getCause() instanceof ServerResponseException) {
                ServerResponseException serverResponseException = (ServerResponseException) e.getCause();
                onError(serverResponseException.getCode());
                return;
            }
        }
        // Reached for every non-IO throwable and for IO errors with any other cause, so -1000 is
        // the catch-all code.
        onError(-1000);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onError(int code);
}
