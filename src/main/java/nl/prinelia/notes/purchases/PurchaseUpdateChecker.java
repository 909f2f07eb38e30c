package nl.prinelia.notes.purchases;

import android.text.TextUtils;

import androidx.appcompat.widget.j_2;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import billing.BillingConnection;
import billing.BillingResponse;
import billing.BillingResults;
import billing.QueryPurchasesTask;

import callbacks.PurchasesCallback;

import com.google.android.gms.internal.play_billing.zzaf;
import com.google.android.gms.internal.play_billing.zzb;

import logging.Logger;

import store.PurchaseListener;
import store.PurchaseManager;

import support.EventLogger;
import support.Helpers;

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
    public final void b(LifecycleOwner owner) {
        Checks.checkNotNullParameter(owner, "owner");
        this.updater.addListener(this);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void c(LifecycleOwner owner) {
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
    public final void h(LifecycleOwner owner) {
        PurchaseManager manager = this.updater;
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
        final BillingConnection connection = manager.connection;
        connection.getClass();
        if (!connection.isReady()) {
            EventLogger eventLogger = connection.eventLogger;
            BillingResponse response = BillingResults.serviceDisconnected;
            eventLogger.log(Helpers.billingEvent(2, 9, response));
            callback.onResult(response, zzaf.zzk());
            return;
        }
        if (TextUtils.isEmpty("inapp")) {
            zzb.zzk("BillingClient", "Please provide a valid product type.");
            EventLogger eventLogger2 = connection.eventLogger;
            BillingResponse response2 = BillingResults.invalidProductType;
            eventLogger2.log(Helpers.billingEvent(50, 9, response2));
            callback.onResult(response2, zzaf.zzk());
            return;
        }
        if (connection.execute(new QueryPurchasesTask(connection, "inapp", callback, 2), 30000L, new j_2(connection, callback, 16), connection.handler()) == null) {
            BillingResponse response3 = connection.connectionResult();
            connection.eventLogger.log(Helpers.billingEvent(25, 9, response3));
            callback.onResult(response3, zzaf.zzk());
        }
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
