/*
 * Connects three kinds of completion callbacks through one class whose target and argument are
 * cast differently for each use. As a Task listener it launches the in-app review flow once a
 * ReviewInfo arrives. As a product-details listener it starts the donation purchase and turns the
 * launch result into an error, a restored purchase or nothing. As a critical section it runs one
 * of Uploader's private steps by reflection. Only execute reads kind; the other callbacks rely on
 * target and argument having the types they cast to.
 */
package app.notes.ui2

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import app.callbacks.CallbackAdapter
import billing.manager.BillingClientCallbacks
import billing.manager.BillingManager
import billing.manager.PurchaseState
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.internal.play_billing.zzaa
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzan
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import logging.Log2
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import nl.prinelia.notes.notes.main.NotesActivity

/**
 * The target and argument parameters are untyped, so each callback casts them itself and throws
 * ClassCastException if the object was built for a different callback.
 */
public class BillingCallback(public val kind: Int, public val target: Any, public val argument: Any): OnCompleteListener<Any?>,
    SynchronizationGuard.CriticalSection<Any?> {

    /**
     * Kind 2 passes argument as an Iterable to one of Uploader's logAndUpdateState steps. Every
     * other kind passes it as a Map to another, so a mismatched argument throws
     * ClassCastException. Moved to BillingCallback.internal.kt (private Uploader lambdas).
     */
    override fun execute(): Any? = executeUploaderStep(kind, target, argument)

    override fun onComplete(task: Task<Any?>) {
        val manager = target as ReviewManager
        val activity = argument as NotesActivity
        // A failed review-info task is ignored, so no review flow is shown and nothing is
        // reported.
        if (task.isSuccessful) {
            val result = task.result
            manager.launchReviewFlow(activity, result as ReviewInfo).addOnCompleteListener(CallbackAdapter(activity, 3) as OnCompleteListener<Void>)
        }
    }

    public fun onProductDetailsResponse(billingResult: BillingResult, list: ArrayList<ProductDetails>) {
        val manager = this.target as BillingManager
        val activity = this.argument as Activity
        if (billingResult.responseCode == 0) {
            // Only the first entry whose productId equals "donationversion" is used; any other
            // products in the list are ignored.
            val productDetails = list.find { it.productId == "donationversion" }
            if (productDetails == null) {
                // An empty list or a list without that product reports an error and never starts a
                // purchase.
                manager.notifyListenersOfError("ProductDetailsQueryEmpty")
                return
            }

            // Moved to BillingCallback.internal.kt (the inlined BillingFlowParams builders and
            // BillingClient.launchBillingFlow read Play Billing internals).
            val responseCode: BillingResult = launchDonationFlow(manager, activity, productDetails)

            // The launch result says only whether the purchase screen could be opened, not whether
            // anything was bought.
            when (responseCode.responseCode) {
                5 -> {
                    Log2.error("Billing developer error")
                    manager.notifyListenersOfError("DeveloperError")
                }

                3 -> {
                    Log2.error("Billing unavailable")
                    manager.notifyListenersOfError("BillingUnavailable")
                }

                2 -> {
                    Log2.error("Billing service not available")
                    manager.notifyListenersOfError("BillingServiceUnavailable")
                }

                // Code 7 means the item is already owned, so the donation is restored locally
                // instead of being bought again.
                7 -> {
                    Log2.i("Restored previously bought donation version")

                    // Update the status
                    val editor: SharedPreferences.Editor = manager.storage.sharedPreferences.edit()
                    editor.putBoolean("donated", true)
                    // commit writes synchronously, so the donated flag is stored before the state
                    // change and the listener notification below.
                    editor.commit()

                    manager.state = PurchaseState.Purchased
                    manager.notifyListeners()
                }

                0 -> {
                    // Nothing else happens here; this method does not handle the purchase outcome.
                    Log2.i("Successfully started billing flow")
                }

                else -> {
                    val exception = Exception("Failed to start billing flow. Response code: " + responseCode.responseCode)
                    Log2.d(exception)
                    manager.notifyListenersOfError("Error "+responseCode.responseCode)
                }
            }

            // Returning here keeps a successful query from falling into the failure branches
            // below.
            return
        }

        if (billingResult.responseCode == 2) {
            // Response code 2 on the query is reported to listeners as "No connection"; every
            // other non-zero code becomes "ProductDetailsQueryFailed".
            Log2.warning("Couldn't fetch purchase products"); manager.notifyListenersOfError("No connection")
        } else {
            val response = "Failed to query SKU details. Response code: ${billingResult.responseCode}"
            val exception = Exception(response)
            Log2.d(exception); manager.notifyListenersOfError("ProductDetailsQueryFailed")
        }
    }
}

/**
 * One of Uploader's logAndUpdateState steps: kind 2 the one taking an Iterable, every other kind
 * the one taking a Map. They are private lambdas of the library's class, reached by name.
 */
private fun executeUploaderStep(kind: Int, target: Any, argument: Any): Any? {
    // The step is chosen by its parameter type as well as its name, so kind 2 resolves the
    // Iterable variant.
    val method = if (kind == 2) {
        Uploader::class.java.getDeclaredMethod("lambda\$logAndUpdateState\$5", Iterable::class.java)
    } else {
        Uploader::class.java.getDeclaredMethod("lambda\$logAndUpdateState\$7", Map::class.java)
    }
    // Both methods are private lambdas, so invoking them without this throws
    // IllegalAccessException.
    method.isAccessible = true
    // Exceptions thrown by the step reach the caller wrapped in InvocationTargetException.
    return method.invoke(target as Uploader, if (kind == 2) argument as Iterable<*> else argument as Map<*, *>)
}

/**
 * Starts the purchase of the one product through the billing client: its details as the only
 * entry of the flow's parameters. The client answers with the result of the launch.
 */
private fun launchDonationFlow(manager: BillingManager, activity: Activity, productDetails: ProductDetails): BillingResult {
    val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
    // The flow parameters carry a list with exactly one product, so one purchase is offered.
    val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams)).build()
    return manager.billingClient.launchBillingFlow(activity, flowParams)
}
