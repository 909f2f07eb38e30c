package callbacks

import billing.manager.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/**
 * Hands the purchases found by a purchase query to [BillingManager.handlePurchase]. [kind] 20 is
 * the query made when billing turns out to be supported.
 */
internal class ModalSheetCallback(private val manager: BillingManager, private val kind: Int) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchases.forEach { manager.handlePurchase(it) }
        }
    }
}
