package com.syratec.dataservices.tools.http.exceptions;

/**
 * A call over HTTP that failed: an answer other than 2xx, or no answer at all.
 */
public class HttpException extends Exception {

    public HttpException(final String message) {
        super(message);
    }

    public HttpException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
