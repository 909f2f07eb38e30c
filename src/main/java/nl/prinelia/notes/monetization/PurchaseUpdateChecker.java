package nl.prinelia.notes.monetization;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingClient;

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
        // Query the in-app purchases; every outcome is reported to the notifier
        billingClient.queryPurchasesAsync("inapp", notifier);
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
