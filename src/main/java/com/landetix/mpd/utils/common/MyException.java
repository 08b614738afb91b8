package com.landetix.mpd.utils.common;

/**
 * Unchecked exception for failures the app does not recover from.
 */
public class MyException extends RuntimeException {
    public MyException(String message) {
        super(message);
    }
}
