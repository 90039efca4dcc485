/*
 * Relays every received broadcast to a single listener without reading the intent, so what
 * triggers it depends only on how the receiver is registered; a null listener turns it into a
 * no-op.
 */
package org.obvivex.inappbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface BroadcastListener {
        void onBroadcastReceived();
    }

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.listener != null) {
            this.listener.onBroadcastReceived();
        }
    }
}
