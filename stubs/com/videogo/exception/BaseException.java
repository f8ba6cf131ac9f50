/* Stand-in for the EZVIZ SDK's BaseException: an error of the EZVIZ cloud or player with its numeric code. */
package com.videogo.exception;

public class BaseException extends Exception {
    private final int mErrorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
