/*
 * Subscribes to purchase events only while the lifecycle owner is resumed: onResume adds this
 * object as a listener on the shared PurchaseManager, and onPause takes it out of the manager's
 * listener collection. When the manager reports it is ready, onReady logs and asks the manager's
 * billing client for owned in-app purchases asynchronously. The results go to a PurchasesCallback
 * built around the same manager. The other purchase and lifecycle callbacks do nothing beyond null
 * checks on their arguments.
 */
package nl.prinelia.notes.purchases;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import callbacks.PurchasesCallback;

import com.android.billingclient.api.BillingClient;
import logging.Logger;

import store.PurchaseListener;
import store.PurchaseManager;

import util.Checks;

/**
 * Registers itself with the purchase manager and queries the in-app purchases when notified.
 */
public final class PurchaseUpdateChecker implements DefaultLifecycleObserver, PurchaseListener {
    public final PurchaseManager updater;

    public PurchaseUpdateChecker(PurchaseManager updater) {
        this.updater = updater;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onResume(LifecycleOwner owner) {
        Checks.checkNotNullParameter(owner, "owner");
        // Paired with the removal in onPause, so this object is registered only from resume to
        // pause.
        this.updater.addListener(this);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onCreate(LifecycleOwner owner) {
        Checks.checkNotNullParameter(owner, "owner");
    }

    @Override // store.PurchaseListener
    public final void onPurchaseCompleted() {
    }

    @Override // store.PurchaseListener
    public final void onError(String errorMessage) {
        Checks.checkNotNullParameter(errorMessage, "errorMessage");
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onPause(LifecycleOwner owner) {
        PurchaseManager manager = this.updater;
        // Calling getClass on the manager throws a NullPointerException if no manager was
        // supplied, before the listener collection is touched.
        manager.getClass();
        manager.listeners.remove(this);
    }

    @Override // store.PurchaseListener
    public final void onPurchaseCancelled() {
    }

    @Override // store.PurchaseListener
    public final void onPurchasePending() {
    }

    @Override // store.PurchaseListener
    public final void onReady() {
        final PurchaseManager manager = this.updater;
        manager.getClass();
        Logger.tree.info("Going to check purchases");
        final PurchasesCallback callback = new PurchasesCallback(manager, 22);
        final BillingClient connection = manager.connection;
        // "inapp" is the billing library's product type for one-time purchases, so subscriptions
        // are not part of this query.
        connection.queryPurchasesAsync("inapp", callback);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStart(LifecycleOwner owner) {
        Checks.checkNotNullParameter(owner, "owner");
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStop(LifecycleOwner owner) {
    }
}
