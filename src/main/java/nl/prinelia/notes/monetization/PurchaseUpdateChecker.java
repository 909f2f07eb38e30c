package nl.prinelia.notes.monetization;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.e_2;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

import billingsupport.BillingResults;
import billingsupport.QueryTimeoutRunnable;

import purchases.PurchaseResultNotifier;

import billing.BillingController;

/**
 * Listens to the billing controller while resumed and queries in-app purchases.
 */
public final class PurchaseUpdateChecker implements LifecycleObserver, BillingController.PurchaseListener {

    public final BillingController controller;

    public PurchaseUpdateChecker(BillingController controller) {
        this.controller = controller;
    }

    /**
     * Listening starts on every resume and stops on every pause, so purchases are queried again
     * each time the screen comes back.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        controller.startListening(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        controller.stopListening();
    }

    @Override
    public void onBillingConnected() {
        BillingController controller = this.controller;
        BillingClient billingClient = controller.billingClient;
        PurchaseResultNotifier notifier = new PurchaseResultNotifier(controller);
        // The cast fails with ClassCastException if the controller holds any other BillingClient
        // implementation.
        BillingClientImpl client = (BillingClientImpl) billingClient;
        // Query the in-app purchases; every outcome is reported to the notifier
        if (!client.isReady()) {
            notifier.onQueryPurchasesResponse(BillingResults.SERVICE_DISCONNECTED, zzu.zzh());
        } else if (TextUtils.isEmpty("inapp")) {
            zzb.zzn("BillingClient", "Please provide a valid product type.");
            notifier.onQueryPurchasesResponse(BillingResults.INVALID_PRODUCT_TYPE, zzu.zzh());
        } else if (client.f(new e_2(client, "inapp", notifier), 30000L, new QueryTimeoutRunnable(notifier),
                client.b()) == null) {
            // Reached only when the query call returns null; the notifier then gets the result
            // from client.d(). Otherwise the notifier is handed to both the query task and the
            // timeout runnable, with a 30000 ms (30 s) timeout.
            notifier.onQueryPurchasesResponse(client.d(), zzu.zzh());
        }
    }

    @Override
    public void onPurchaseSucceeded() {
        // Do nothing
    }

    @Override
    public void onBillingError(int i) {
        // Do nothing
    }

    @Override
    public void onPurchaseCanceled() {
        // Do nothing
    }

    @Override
    public void onBillingDisconnected() {
        // Do nothing
    }

}
