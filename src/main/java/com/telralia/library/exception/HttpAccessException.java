/*
 * Exception for failed HTTP access that reuses DoogosException's error code and stack-trace
 * capture.
 */
package com.telralia.library.exception;

/**
 * http访问异常
 */
public class HttpAccessException extends DoogosException {

	private static final long serialVersionUID = -4677002177777447479L;

	public HttpAccessException(int errorCode, String message) {

		super(errorCode, message);

	}

	public HttpAccessException(int errorCode, String message, Throwable cause) {

		super(errorCode, message, cause);

	}

	/**
	 * Accepts a url but forwards only the code, message and cause, so the url is dropped.
	 */
	public HttpAccessException(int errorCode, String message, String url,
			Throwable cause) {

		super(errorCode, message, cause);

	}

	@Override
	public String toString() {

		return "errorCode:" + mErrorCode + "\nerrorMessage:" + getMessage();

	}

}
