/*
 * Holds the billing state and a list of BillingStateListener objects, and turns purchase results
 * into stored flags and state changes. Setup results and purchase updates arrive through
 * BillingClientCallbacks, which either set state or call handlePurchase. Each change is pushed to
 * all listeners through notifyListeners, which maps the state to one listener method. A listener
 * added later gets the current state at once. A purchased or pending purchase writes the "donated"
 * preference before listeners hear of it.
 */
package billing.manager

import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.vending.billing.PlayStoreBilling
import dispatch.ResultDispatcher
import java.util.concurrent.CopyOnWriteArrayList
import logging.Log2
import preferences.BackupSettings

class BillingManager(
    val context: Context,
    val storage: BackupSettings
) {
    // The store's billing connection is the stand-in PlayStoreBilling (stubs/): nothing is bought there.
    val billingClient: BillingClient = PlayStoreBilling(BillingClientCallbacks(this))
    /**
     * Starts as BillingNotSupported until setup reports success. dispatchState reads it on every
     * add or notify.
     */
    var state = PurchaseState.BillingNotSupported
    /**
     * A copy-on-write list lets listeners be removed, as on pause, while notifyListeners iterates,
     * without a concurrent-modification error.
     */
    val listeners = CopyOnWriteArrayList<BillingStateListener>()

    init {
        // Start the connection to the billing service; setup results go to a separate callbacks instance
        billingClient.startConnection(BillingClientCallbacks(this))
    }

    /**
     * Calls the listener method that matches [state].
     */
    private fun dispatchState(
        listener: BillingStateListener,
        state: PurchaseState
    ) {
        // The when is used as an expression, so it must cover every PurchaseState value, and a new
        // state needs a branch here.
        return when (state) {
            PurchaseState.BillingSupported -> listener.onBillingSupported()
            PurchaseState.Pending -> listener.onPending()
            PurchaseState.Purchased -> listener.onPurchased()
            PurchaseState.BillingNotSupported -> listener.onBillingNotSupported()
        }
    }

    fun addListener(listener: BillingStateListener) {
        // The current state is dispatched before the listener is added, so the new listener hears
        // it exactly once from this call.
        dispatchState(listener, state)
        listeners += listener
    }

    fun notifyListeners() {
        Log2.logger.info("Going to notify state $state")
        listeners.forEach { dispatchState(it, state) }
    }

    fun notifyListenersOfError(message: String) {
        Log2.logger.info("Going to notify $message while in state $state")
        listeners.forEach { it.onBillingError(message) }
    }

    /**
     * Handle a purchase result and provide feedback.
     */
    fun handlePurchase(purchase: Purchase) {
        // A stored state of 4 means pending (2), anything else purchased (1)
        val purchaseState = purchase.purchaseState
        // Only raw states 1 and 2 change anything. A purchase with state 0, for example, is only
        // logged and is neither stored nor notified.
        when (purchaseState) {
            1 -> {
                // Always acknowledge purchases
                with(storage.sharedPreferences.edit()) {
                    putBoolean("donated", true)
                    // commit writes synchronously, so the flag is stored before listeners are
                    // notified.
                    commit()
                }
                state = PurchaseState.Purchased
                notifyListeners()

                // Acknowledgement comes after listeners are notified, and it is skipped for a
                // purchase that is already acknowledged.
                if (!purchase.isAcknowledged) {
                    // A missing token throws out of handlePurchase after the flag and the state
                    // have already been set.
                    val purchaseToken = purchase.purchaseToken
                        ?: throw IllegalArgumentException("Purchase token must be set")
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
                    // The acknowledgement result goes to a new ResultDispatcher, and nothing here
                    // waits for it.
                    val listener = ResultDispatcher()
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener)
                }
            }

            // Pending sets the donated flag just as purchased does, but sends no acknowledgement.
            2 -> {
                with(storage.sharedPreferences.edit()) {
                    putBoolean("donated", true)
                    commit()
                }
                state = PurchaseState.Pending
                notifyListeners()
            }

            else -> {
                Log2.logger.error("Unexpected purchase response state: $purchaseState")
            }
        }
    }
}
