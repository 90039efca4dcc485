/*
 * Callback pair receiving a text HTTP response body or a failure.
 */
package org.obvivex.lib.resource.view;

/**
 * http请求异步回调
 */
public interface AsyncTextHttpTaskListener {
    public void onSuccess(String text);
    public void onError(Exception e);
}
