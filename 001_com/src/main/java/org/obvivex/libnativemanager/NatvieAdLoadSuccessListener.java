/*
 * Callback pair reporting native ad load success or failure, without arguments.
 */
package org.obvivex.libnativemanager;

public interface NatvieAdLoadSuccessListener {
	public void onSuccess();
	public void onFail();
}
