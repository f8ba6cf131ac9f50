/* Stand-in for the EZVIZ SDK's InnerException: an error inside the client (such as a file that cannot be written). */
package com.videogo.exception;

public class InnerException extends BaseException {
    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
