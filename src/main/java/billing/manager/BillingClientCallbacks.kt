/*
 * Bridges billing client callbacks into BillingManager. When setup finishes, it sets the manager's
 * state and notifies the manager's listeners. Purchase updates that carry response code 0 are
 * passed one at a time to handlePurchase. A service disconnection is ignored.
 */
package billing.manager

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

internal class BillingClientCallbacks(
    private val manager: BillingManager
) : PurchasesUpdatedListener, BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Response code 0 means success
        val responseCode = billingResult.responseCode
        val newState = if (responseCode == 0) {
            PurchaseState.BillingSupported
        } else {
            PurchaseState.BillingNotSupported
        }
        // The state is set before notifying, because notifyListeners dispatches whatever state the
        // manager holds at that moment.
        manager.state = newState
        manager.notifyListeners()
    }

    override fun onBillingServiceDisconnected() {}

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A null list becomes empty, so a successful update with no purchases does nothing.
        val p = purchases.orEmpty()
        if (billingResult.responseCode == 0) {
            p.forEach {
                manager.handlePurchase(it)
            }
        }
    }
}
