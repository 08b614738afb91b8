/*
 * Reports each uncaught exception's message to the server and then passes the thread and exception
 * to the default handler that existed before this one, so normal crash handling still runs after
 * the report.
 */
package com.landetix.mpd.utils.common;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * init builds this instance before installing it, so the handler saved here is the earlier
     * default; calling init twice would chain two reporters and send each crash twice.
     */
    public MyExceptionHandler() {
        // save default handler
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // log to server
        String msg = StringFormatterUtils.format("Uncaught exception", e.getMessage());
        String error = LogUtils.getErrorMessage(msg);
        LogUtils.sendToServer(error);

        // call default handler
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    public static void init() {
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler());
    }
}
