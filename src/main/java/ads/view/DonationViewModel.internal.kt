/*
 * Asks the billing client for the details of the in-app product "donationversion" and sends the
 * answer to a BillingCallback bound to the manager and the activity. The request is checked first:
 * the product list must not be empty, and its products, Play Pass subscriptions aside, must share
 * one type. The client's state then picks the path. When the client is not ready or cannot query
 * product details, the callback is answered at once with an error result and an empty list.
 * Otherwise a details task is submitted with a timeout.
 */
package ads.view

import android.app.Activity
import app.notes.ui2.BillingCallback
import app.ui.common.PromptInfo
import billing.client.BillingLogEvent
import billing.client.BillingResults
import billing.client.ProductDetailsCallable
import billing.client.ProductRequest
import billing.client.ProductRequestBuilder
import billing.manager.BillingManager
import billing.tasks.TimeoutTask
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzb
import util.toProductList

// Out of the build: the product details query as DonationViewModel.startPurchase had it, with
// Play Billing's queryProductDetailsAsync inlined (its obfuscated internals). DonationViewModel
// now asks the billing client through its public queryProductDetailsAsync.
internal fun queryDonationProductInlined(manager: BillingManager, activity: Activity) {
        val productInfo = PromptInfo(27, false)
        productInfo.productId = "donationversion"
        productInfo.productType = "inapp"
        val product = ProductRequest(productInfo)
        val paramsBuilder = ProductRequestBuilder()
        val productList = toProductList(product)
        // Both checks throw to the caller before anything reaches the client, so a bad list never
        // reaches the callback.
        if (productList.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        // Play Pass subscriptions are left out of the set, so they may sit beside one other type;
        // two other types, such as inapp and subs, make the size 2 and throw.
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
        val params = ProductRequestBuilder()
        params.productList = paramsBuilder.productList
        val callback = BillingCallback(4, manager, activity)
        val client = manager.billingClient
        // Each failing path logs its event and still answers the callback, with an empty list.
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
            // Reached when submit returns null instead of starting the 30000 ms task; the client's
            // current result is logged and handed to the callback like the other failures.
            val result = client.currentResult()
            client.logEvent(BillingLogEvent.create(25, 7, result))
            callback.onResult(result, ArrayList())
        }
}
