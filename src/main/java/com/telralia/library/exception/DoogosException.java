/*
 * Base checked exception for the library that carries an integer error code next to the message
 * and can also hold a cause's full printed stack trace as a string.
 */
package com.telralia.library.exception;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class DoogosException extends Exception {

    private static final long serialVersionUID = 7464984620424861154L;

    private static final String TAG = DoogosException.class.getSimpleName();
    protected int mErrorCode;
    /**
     * Stays empty unless a constructor received a cause; then it holds that cause's printed stack
     * trace.
     */
    protected String mStackTraceMsg = "";

    public DoogosException(int errorCode, String msg) {

        super(msg);

        mErrorCode = errorCode;

    }

    /**
     * The url argument is not stored.
     */
    public DoogosException(int errorCode, String msg, String url, Throwable cause) {

        super(msg);

        mErrorCode = errorCode;

        mStackTraceMsg = getStackTraceMsg(cause);

    }

    public DoogosException(int errorCode, String msg, Throwable cause) {

        super(msg);

        mErrorCode = errorCode;

        mStackTraceMsg = getStackTraceMsg(cause);

    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getStackTraceMsg() {

        return mStackTraceMsg;

    }

    @Override
    public String toString() {

        return "errorCode:" + mErrorCode + "\nerrorMessage:" + getMessage();

    }

    /**
     * Prints the stack trace of e into a StringWriter and returns the text; a null e throws
     * NullPointerException here.
     */
    public String getStackTraceMsg(Throwable e) {

        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        e.printStackTrace(printWriter);

        return info.toString();

    }

}
