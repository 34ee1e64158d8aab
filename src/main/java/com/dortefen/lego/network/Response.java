/*
 * Holds either a parsed result or an error. Success means only that error is null, so a successful
 * result may still be null.
 */
package com.dortefen.lego.network;

public class Response<T> {

    public T result;
    public Exception error;

    private Response(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static Response doOnError(Exception error) {
        return new Response(null, error);
    }

    public static <T> Response doOnResult(T result) {
        return new Response(result, null);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
