package ads.view

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.state.ResourceText
import app.notes.ui2.BillingCallback
import billing.client.BillingLogEvent
import billing.client.BillingResults
import billing.client.ProductDetailsCallable
import billing.client.ProductRequest
import billing.client.ProductRequestBuilder
import billing.manager.BillingListener
import billing.manager.BillingManager
import billing.tasks.TimeoutTask
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzb
import timber.log.Timber
import nl.prinelia.notes.R
import app.ui.common.PromptInfo
import app.views.EmptyState
import util.toProductList

class DonationViewModel(val billingManager: BillingManager) : ViewModel(), BillingListener {
    /**
     * Each show callback replaces the whole state rather than merging into it.
     */
    val uiState = MutableLiveData<EmptyState>()
    var activity: Activity? = null

    override fun showLoading() {
        uiState.k(
            EmptyState(
                message = ResourceText(R.string.loading),
                imageResId = R.drawable.banner_message,
            ),
        )
    }

    override fun showError(message: String) {
        uiState.k(
            EmptyState(
                title = ResourceText(R.string.error),
                message = ResourceText(R.string.donation_error, message),
                imageResId = R.drawable.banner_message,
            ),
        )
    }

    override fun showThankYou() {
        uiState.k(
            EmptyState(
                message = ResourceText(R.string.disable_ad_thanks),
                imageResId = R.drawable.banner_message,
            ),
        )
    }

    override fun showRetry() {
        uiState.k(
            EmptyState(
                message = ResourceText(R.string.donation_cancelled),
                imageResId = R.drawable.banner_message,
            ),
        )
    }

    // Queries the details of the donation product; the callback continues the purchase
    override fun startPurchase() {
        val activity =
            checkNotNull(this.activity) {
                "Activity not found"
            }
        val manager = billingManager
        Timber.i("Going to purchase")
        val productInfo = PromptInfo(27, false)
        // Asks for the details of the single in-app product donationversion.
        productInfo.productId = "donationversion"
        productInfo.productType = "inapp"
        val product = ProductRequest(productInfo)
        val paramsBuilder = ProductRequestBuilder()
        val productList = toProductList(product)
        // The product list must be non-empty, and all its products must share one type.
        // play_pass_subs is not counted as a type.
        if (productList.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        val productTypes = HashSet<String?>()
        for (item in productList) {
            if ("play_pass_subs" != item.productType) {
                productTypes.add(item.productType)
            }
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        paramsBuilder.productList = zzai.zzj(productList)
        // A fresh builder carries the product list into the callable.
        val params = ProductRequestBuilder()
        params.productList = paramsBuilder.productList
        val callback = BillingCallback(4, manager, activity)
        val client = manager.billingClient
        // Each failure path logs an event and passes its result to the callback with an empty
        // list. Not ready, unsupported, and a null submit each report differently.
        if (!client.isReady()) {
            val result = BillingResults.NOT_READY
            client.logEvent(BillingLogEvent.create(2, 7, result))
            callback.onResult(result, ArrayList())
        } else if (!client.productDetailsSupported) {
            zzb.zzk("BillingClient", "Querying product details is not supported.")
            val result = BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED
            client.logEvent(BillingLogEvent.create(20, 7, result))
            callback.onResult(result, ArrayList())
        } else if (client.submit(
                ProductDetailsCallable(client, params, callback, 0),
                30000L,
                TimeoutTask(client, 20, callback, false),
                client.handler(),
            ) == null
        ) {
            val result = client.currentResult()
            client.logEvent(BillingLogEvent.create(25, 7, result))
            callback.onResult(result, ArrayList())
        }
    }

    override fun onCleared() {
        // Unregisters from billingManager and drops the Activity, so nothing is kept alive after
        // clearing.
        billingManager.listeners.remove(this)
        activity = null
    }
}
