package com.landetix.mpd.entity.utils;

/**
 * Error part of a Result: a numeric code that the screens compare (e.g. 500, 461) and a detail text.
 */
public class Error {
    private int code;
    private String detail;

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "Error{" +
                "code=" + code +
                ", detail='" + detail + '\'' +
                '}';
    }
}
