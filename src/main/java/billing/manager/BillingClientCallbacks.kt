package billing.manager

import com.android.billingclient.api.Purchase
import w3.c_2

internal class BillingClientCallbacks(
    private val manager: BillingManager
) {
    fun onBillingSetupFinished(billingResult: c_2) {
        // Response code 0 means success
        val responseCode = billingResult.a
        val newState = if (responseCode == 0) {
            PurchaseState.BillingSupported
        } else {
            PurchaseState.BillingNotSupported
        }
        manager.state = newState
        manager.notifyListeners()
    }

    fun onPurchasesResponse(billingResult: c_2, purchases: List<Purchase>?) {
        val p = purchases.orEmpty()
        if (billingResult.a == 0) {
            p.forEach {
                manager.handlePurchase(it)
            }
        }
    }
}
