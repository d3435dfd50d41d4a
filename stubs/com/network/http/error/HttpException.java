package com.network.http.error;

/** Stand-in (see {@link com.network.http.HttpClient}): a failed request, with its reason as the message. */
public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
