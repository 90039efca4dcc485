/*
 * Declares paired start and end notifications with no arguments.
 */
package com.obvivex.libbeautycommon.touch;

public interface TouchCallback {

    void onStart();

    void onEnd();
}
