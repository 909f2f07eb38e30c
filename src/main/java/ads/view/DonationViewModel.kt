/*
 * Turns billing-state callbacks into EmptyState values on uiState for observers to render: loading
 * while pending, an error that carries the billing message, thanks after a purchase, and cancelled
 * text when billing is unsupported. When billing is supported, it starts a purchase by querying
 * the in-app product donationversion and passing the details to a BillingCallback of kind 4
 * together with the manager and activity. activity must be set before onBillingSupported runs, or
 * checkNotNull throws IllegalStateException. onCleared detaches this listener from the manager and
 * drops the activity.
 */
package ads.view

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.state.ResourceText
import app.notes.ui2.BillingCallback
import billing.manager.BillingStateListener
import billing.manager.BillingManager
import com.android.billingclient.api.QueryProductDetailsParams
import logging.Log2
import nl.prinelia.notes.R
import app.views.EmptyState

class DonationViewModel internal constructor(internal val billingManager: BillingManager) : ViewModel(), BillingStateListener {
    val uiState = MutableLiveData<EmptyState>()
    var activity: Activity? = null

    override fun onPending() {
        // LiveData.setValue must run on the main thread, so each billing callback has to arrive
        // there.
        uiState.setValue(
            EmptyState(
                message = ResourceText(R.string.loading),
                imageResId = R.drawable.banner_message,
            ),
        )
    }

    override fun onBillingError(message: String) {
        // The billing message is passed as a format argument to donation_error, so it appears
        // inside the localized text.
        uiState.setValue(
            EmptyState(
                title = ResourceText(R.string.error),
                message = ResourceText(R.string.donation_error, message),
                imageResId = R.drawable.banner_message,
            ),
        )
    }

    override fun onPurchased() {
        uiState.setValue(
            EmptyState(
                message = ResourceText(R.string.disable_ad_thanks),
                imageResId = R.drawable.banner_message,
            ),
        )
    }

    override fun onBillingNotSupported() {
        uiState.setValue(
            EmptyState(
                message = ResourceText(R.string.donation_cancelled),
                imageResId = R.drawable.banner_message,
            ),
        )
    }

    // Queries the details of the donation product; the callback continues the purchase
    override fun onBillingSupported() {
        val activity =
            checkNotNull(this.activity) {
                "Activity not found"
            }
        val manager = billingManager
        Log2.logger.info("Going to purchase")
        // The details of the single in-app product donationversion; the callback continues the
        // purchase.
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("donationversion")
            .setProductType("inapp")
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        val callback = BillingCallback(4, manager, activity)
        // The query runs asynchronously, so this method returns before any details arrive; the
        // details are copied into a new ArrayList before they reach the callback.
        manager.billingClient.queryProductDetailsAsync(params) { result, details ->
            callback.onProductDetailsResponse(result, ArrayList(details))
        }
    }

    override fun onCleared() {
        // Removing the listener stops further callbacks into a cleared model, and clearing
        // activity keeps the model from holding the Activity after this point.
        billingManager.listeners.remove(this)
        activity = null
    }
}
