/*
 * Exception for JSON parsing failures, with the same constructors and toString format as
 * DoogosException.
 */
package com.telralia.library.exception;

/**
 * json 数据解析异常
 */
public class ParseJsonException extends DoogosException {

    private static final long serialVersionUID = -400296763676399103L;

    public ParseJsonException(int errorCode, String msg) {

        super(errorCode, msg);
    }

    public ParseJsonException(int errorCode, String msg, Throwable cause) {

        super(errorCode, msg, cause);
    }

    /**
     * Passes the url up to the DoogosException constructor that takes one, which keeps the code,
     * message and cause stack trace but not the url.
     */
    public ParseJsonException(int errorCode, String msg, String url,
            Throwable cause) {

        super(errorCode, msg, url, cause);
    }

    @Override
    public String toString() {

        return "errorCode:" + mErrorCode + "\nerrorMessage:" + getMessage();
    }

}
