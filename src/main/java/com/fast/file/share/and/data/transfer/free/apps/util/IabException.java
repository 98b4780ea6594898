/*
 * Exception that carries an IabResult and uses its message as the exception message; the code and
 * message constructors wrap their values in a new IabResult.
 */
package com.fast.file.share.and.data.transfer.free.apps.util;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(IabResult r, Exception cause) {
        // r must not be null, since its message is read here.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
    public IabResult getResult() { return mResult; }
}
