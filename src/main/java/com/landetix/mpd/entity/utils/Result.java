package com.landetix.mpd.entity.utils;

/**
 * Envelope of every backend reply: {"succeed":bool,"data":T,"error":{"code":int,"detail":"..."}}.
 * A failed reply carries error; a successful one carries data (which may be null).
 */
public class Result<T> {
    private boolean succeed;
    private T data;
    private Error error;

    public boolean isSucceed() {
        return succeed;
    }

    public T getData() {
        return data;
    }

    public Error getError() {
        return error;
    }
}
