/*
 * Ties a BillingManager listener registration to a lifecycle, adding it on resume and removing it
 * on pause. When billing is reported supported, it starts an asynchronous in-app purchase query
 * with a ModalSheetCallback. The other state callbacks do nothing.
 */
package billing.manager

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import callbacks.ModalSheetCallback
import logging.Log2

internal class BillingLifecycleObserver(
    private val manager: BillingManager
) : DefaultLifecycleObserver, BillingStateListener {
    override fun onResume(owner: LifecycleOwner) {
        // addListener dispatches the current state immediately, so each resume while billing is
        // supported starts another purchase query.
        manager.addListener(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Removes the listener from the list directly, without any dispatch.
        manager.listeners.remove(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onBillingSupported() {
        // Check if the purchase already happened
        Log2.logger.info("Going to check purchases")
        val listener = ModalSheetCallback(manager, 20)
        manager.billingClient.queryPurchasesAsync("inapp", listener)
    }

    override fun onBillingNotSupported() {}

    override fun onPending() {}

    override fun onPurchased() {}

    override fun onBillingError(errorMessage: String) {}
}
