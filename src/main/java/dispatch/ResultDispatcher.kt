/*
 * Receives the billing library's reply to a purchase acknowledgement and only logs its response
 * code and debug message.
 */
package dispatch

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import timber.log.Timber

/** Logs the outcome of acknowledging a purchase. */
class ResultDispatcher : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Timber.i("Acknowledge purchase result: ${billingResult.responseCode} ${billingResult.debugMessage}")
    }
}
