/*
 * Tracks state through a broadcast receiver. Subclasses supply the IntentFilter and handle each
 * Intent in onReceive, while register and unregister log and then attach or detach the one
 * receiver on appContext.
 */
package app.receiver;

import executor.WorkExecutor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.Logger;

public abstract class ReceiverRegistration extends StateTracker {
    /**
     * Built once per instance with this as its owner, so register and unregister act on the same
     * receiver object.
     */
    public final SyncSetupStep receiver;

    public ReceiverRegistration(Context context, WorkExecutor executor) {
        super(context, executor);
        this.receiver = new SyncSetupStep(this, 0);
    }

    public abstract IntentFilter createIntentFilter();

    public abstract void onReceive(Intent intent);

    @Override
    public final void register() {
        Logger.get().debug(TrackerLog.TAG, this.getClass().getSimpleName() + ": registering receiver");
        // createIntentFilter runs on every register, so the filter is built afresh each time.
        this.appContext.registerReceiver(this.receiver, this.createIntentFilter());
    }

    @Override
    public final void unregister() {
        Logger.get().debug(TrackerLog.TAG, this.getClass().getSimpleName() + ": unregistering receiver");
        // Android throws IllegalArgumentException if this receiver is not currently registered, so
        // register must come first.
        this.appContext.unregisterReceiver(this.receiver);
    }
}
