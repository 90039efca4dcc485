/*
 * Carries an IabResult as a checked exception and takes its message from that result; every
 * constructor funnels into the (IabResult, Exception) one, so a null result throws during
 * construction.
 */
package org.obvivex.inappbilling;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, (Exception) null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        this.mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return this.mResult;
    }
}
