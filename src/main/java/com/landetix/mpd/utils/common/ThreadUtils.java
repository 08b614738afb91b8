/*
 * Blocks the calling thread for one second, rethrowing an interrupt as MyException with a
 * LogUtils-formatted message.
 */
package com.landetix.mpd.utils.common;

public class ThreadUtils {
    public static void threadSleepOneSecond() {
        try {
            // Sleep for one second
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new MyException(LogUtils.getErrorMessage(e.getMessage()));
        }
    }
}
