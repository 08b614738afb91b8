/*
 * A socket timeout exception that sends its message to the server when built with a message; the
 * no-argument form reports nothing.
 */
package com.landetix.mpd.utils.common;

import java.net.SocketTimeoutException;

public class MySocketTimeoutException extends SocketTimeoutException {
    public MySocketTimeoutException() {
        super();
    }

    public MySocketTimeoutException(String message) {
        super(message);
        LogUtils.sendToServer(message);
    }
}
