/*
 * Builds a purchase request for one product, starts the Play Billing purchase screen and returns
 * the BillingResult of the attempt; it also sends an Uploader step on by kind. launchDonationFlow
 * first turns the product and its offer token into ProductDetailsParams and checks the list for
 * matching types and package names. Those checks throw IllegalArgumentException to the caller. It
 * then fills a BillingFlowParams and runs a chain of checks on the manager's billingClient, and
 * any of them can end the flow early with a result. If every check passes, it builds a Bundle of
 * request extras and waits up to 5000 ms for the buy-intent response. On a zero response code it
 * starts ProxyBillingActivity.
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
import app.ui.common.ActivitySyncBinding
import billing.manager.BillingClientCallbacks
import billing.manager.BillingManager
import billing.manager.PurchaseState
import com.android.billingclient.api.ProxyBillingActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.internal.play_billing.zzaa
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzan
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import logging.Log2
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import nl.prinelia.notes.notes.main.NotesActivity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails

// The purchase launch of BillingCallback.onProductDetailsResponse, moved out of
// BillingCallback.kt: it is the inlined body of the BillingFlowParams builders and of
// BillingClient.launchBillingFlow, and reads Play Billing internals (the client's private fields
// and its obfuscated zz* helpers) with no public equivalent.
internal fun launchDonationFlow(manager: BillingManager, activity: Activity, productDetails: ProductDetails): BillingResult {
    // ActivitySyncBinding(24) acts as the builder for ProductDetailsParams here. It carries
    // productDetails and, when there is one, the offer token into the ProductDetailsParams built
    // below.
    val builder = ActivitySyncBinding(24)
    builder.productDetails = productDetails

    // The offer token is copied only when productDetails.a() returns an object whose a field is
    // non-null. Otherwise no offer token is set at this step.
    val products = productDetails.a()
    if (products != null) {
        val offerToken = products.a
        if (offerToken != null) {
            builder.offerToken = offerToken
        }
    }

    // Each zzaa.zzc call gets the value to check and a message naming what is required. The
    // offer-token check runs only when productDetails.h is non-null.
    zzaa.zzc(builder.productDetails as ProductDetails?, "ProductDetails is required for constructing ProductDetailsParams.")
    if ((builder.productDetails as ProductDetails).h != null) {
        zzaa.zzc(builder.offerToken as String?, "offerToken is required for constructing ProductDetailsParams for subscriptions.")
    }

    // The list holds exactly one product. So the type loop below makes no comparisons, the package
    // loop compares the first entry with itself, and the later multi-product lists get no entries.
    val listOf = listOf(BillingFlowParams.ProductDetailsParams(builder))

    val productDetailsParamsList = listOf
    // The checks and the rest of the flow work on this copy, not on the list built above.
    val duplicateCheck: List<BillingFlowParams.ProductDetailsParams> = ArrayList(productDetailsParamsList)
    val hasProducts = !duplicateCheck.isEmpty()
    if (!hasProducts) {
        throw IllegalArgumentException("Details of the products must be provided.")
    }
    // Types are compared with the first entry's type. A later entry may differ only when its own
    // type is "play_pass_subs". For example, ["subs", "play_pass_subs"] passes and ["subs",
    // "inapp"] throws.
    val productType = duplicateCheck[0].a.d
    val i = duplicateCheck.indices
    for (i2 in i) {
        val productDetailsParams = duplicateCheck[i2]
        if (productDetailsParams == null) {
            throw IllegalArgumentException("ProductDetailsParams cannot be null.")
        }
        if (i2 != 0) {
            val productType2 = productDetailsParams.a.d
            if (productType2 != productType && productType2 != "play_pass_subs") {
                throw IllegalArgumentException("All products should have same ProductType.")
            }
        }
    }

    // The packageName is read with optString from each product's a.b. The match with the first
    // entry is skipped when either the first type or the entry's own type is "play_pass_subs".
    var firstPackageName: String
    firstPackageName = duplicateCheck[0].a.b.optString("packageName")
    for (thisResult in duplicateCheck) {
        if (productType != "play_pass_subs" && thisResult.a.d != "play_pass_subs" && firstPackageName != thisResult.a.b.optString("packageName")) {
            throw IllegalArgumentException("All products must have the same package name.")
        }
    }

    val objectToReturn = BillingFlowParams()
    // This is true only when the first product carries a non-empty packageName. The check of extra
    // buy-intent parameters below counts it.
    objectToReturn.a = hasProducts && !duplicateCheck[0].a.b.optString("packageName").isEmpty()
    objectToReturn.c = null
    objectToReturn.d = null
    val oldSkuTokenEmpty: Boolean = TextUtils.isEmpty(null)
    val oldSkuIdEmpty = TextUtils.isEmpty(null)
    val containsOldSkuInfo = !oldSkuTokenEmpty || !oldSkuIdEmpty
    val containsToken = !TextUtils.isEmpty(null)
    if (containsOldSkuInfo && containsToken) {
        throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
    }
    // The update params are set to null, 0 and null. As a result, none of them adds a bundle key
    // or counts as an extra buy-intent parameter later.
    val newBuilder = BillingFlowParams.SubscriptionUpdateParams(12, false)
    newBuilder.c = null
    newBuilder.b = 0
    newBuilder.d = null
    objectToReturn.e = newBuilder
    // skuDetailsList is copied from this empty list, so the bundle is built through the
    // ProductDetails branch further down. Field f carries the products through zzai.zzj.
    objectToReturn.g = ArrayList<Any?>()
    objectToReturn.b = false
    objectToReturn.f = zzai.zzj(duplicateCheck)
    val billingClient = manager.billingClient

    // Launch the billing flow and keep its result
    val responseCode: BillingResult = run launch@{
        // The flow runs only when billingClient.d and its c field are both non-null. Otherwise the
        // final else returns w3.o_2.q after passing it through billingClient.g, without calling
        // billingClient.c.
        if (billingClient.d != null && (billingClient.d.c as BillingClientCallbacks?) != null) {
            // Each early exit in this block has the same shape. It wraps its result with its own
            // number through w3.m_2.a, passes that to billingClient.g, passes the result to
            // billingClient.c, and returns the result from the launch block.
            if (!billingClient.a()) {
                val result = w3.o_2.j
                billingClient.g(w3.m_2.a(2, 2, result))
                billingClient.c(result)
                return@launch result
            }
            val skuDetailsList: ArrayList<Any?> = ArrayList()
            val plusSubscriptionsUpdateParams = objectToReturn.g as ArrayList<Any?>
            skuDetailsList.addAll(plusSubscriptionsUpdateParams)
            val productDetailsParams2 = objectToReturn.f as zzai<BillingFlowParams.ProductDetailsParams>
            com.dropbox.core.v2.teamlog.a_2.w(zzan.zza(skuDetailsList, null))
            // The entry that zzan.zza returns supplies the productId and productType used by the
            // subscription check and by both request callables.
            val productDetailsResponse = zzan.zza(productDetailsParams2, null) as BillingFlowParams.ProductDetailsParams
            val productDetails = productDetailsResponse.a
            val productId = productDetails.c
            val productType = productDetails.d
            // The flow stops with w3.o_2.l for a "subs" product when billingClient.i is false.
            if (productType == "subs" && !billingClient.i) {
                zzb.zzk("BillingClient", "Current client doesn't support subscriptions.")
                val result = w3.o_2.l
                billingClient.g(w3.m_2.a(9, 2, result))
                billingClient.c(result)
                return@launch result
            }
            val subscriptionUpdateParams = objectToReturn.e as BillingFlowParams.SubscriptionUpdateParams
            // Fields c and d, the update id and the proration value are all empty after the setup
            // above. So this is true only through objectToReturn.a (the first product has a
            // packageName), because objectToReturn.b was set to false.
            val containsExtraParamsForBuyIntent = (objectToReturn.c as String?) != null || (objectToReturn.d as String?) != null || (subscriptionUpdateParams.d as String?) != null || subscriptionUpdateParams.b != 0 || objectToReturn.a || objectToReturn.b
            if (containsExtraParamsForBuyIntent && !billingClient.k) {
                zzb.zzk("BillingClient", "Current client doesn't support extra params for buy intent.")
                val result = w3.o_2.f
                billingClient.g(w3.m_2.a(18, 2, result))
                billingClient.c(result)
                return@launch result
            }
            if (skuDetailsList.size > 1 && !billingClient.o) {
                zzb.zzk("BillingClient", "Current client doesn't support multi-item purchases.")
                val result = w3.o_2.m
                billingClient.g(w3.m_2.a(19, 2, result))
                billingClient.c(result)
                return@launch result
            }
            // productDetailsParams2 holds the product, so billingClient.p alone decides whether
            // the flow continues past this check.
            if (!productDetailsParams2.isEmpty() && !billingClient.p) {
                zzb.zzk("BillingClient", "Current client doesn't support purchases with ProductDetails.")
                val result = w3.o_2.o
                billingClient.g(w3.m_2.a(20, 2, result))
                billingClient.c(result)
                return@launch result
            }
            val resultFuture: Future<*>?
            // Event code logged when the buy intent request fails without a bundle
            val fallbackReason: Int
            // When billingClient.k is true, the full extras Bundle is built and sent through
            // w3.j_2. Otherwise a w3.i_2 callable gets only productId, productType and 2, and no
            // Bundle is built.
            if (billingClient.k) {
                val enablePendingPurchases = billingClient.l
                val enableAlternativeBilling = billingClient.u
                val libraryVersion = billingClient.b
                // Every extra below is put only when its value is set. The bundle always carries
                // the library version plus whatever applies.
                val bun = Bundle()
                bun.putString("playBillingLibraryVersion", libraryVersion)
                val prorationMode = (objectToReturn.e as BillingFlowParams.SubscriptionUpdateParams).b
                if (prorationMode != 0) {
                    bun.putInt("prorationMode", prorationMode)
                }
                if (!TextUtils.isEmpty(objectToReturn.c as String?)) {
                    bun.putString("accountId", objectToReturn.c as String?)
                }
                if (!TextUtils.isEmpty(objectToReturn.d as String?)) {
                    bun.putString("obfuscatedProfileId", objectToReturn.d as String?)
                }
                if (objectToReturn.b) {
                    bun.putBoolean("isOfferPersonalizedByDeveloper", true)
                }
                if (!TextUtils.isEmpty(null)) {
                    val skusToReplace = ArrayList(listOf<String?>(null))
                    bun.putStringArrayList("skusToReplace", skusToReplace)
                }
                if (!TextUtils.isEmpty((objectToReturn.e as BillingFlowParams.SubscriptionUpdateParams).c as String?)) {
                    val containsSubscriptions2 = "oldSkuPurchaseToken"
                    bun.putString(containsSubscriptions2, (objectToReturn.e as BillingFlowParams.SubscriptionUpdateParams).c as String?)
                }
                if (!TextUtils.isEmpty(null)) {
                    val containsSubscriptions3 = "oldSkuPurchaseId"
                    bun.putString(containsSubscriptions3, null)
                }
                if (!TextUtils.isEmpty((objectToReturn.e as BillingFlowParams.SubscriptionUpdateParams).d as String?)) {
                    bun.putString("originalExternalTransactionId", (objectToReturn.e as BillingFlowParams.SubscriptionUpdateParams).d as String?)
                }
                if (!TextUtils.isEmpty(null)) {
                    bun.putString("paymentsPurchaseParams", null)
                }
                if (enablePendingPurchases) {
                    bun.putBoolean("enablePendingPurchases", true)
                }
                if (enableAlternativeBilling) {
                    bun.putBoolean("enableAlternativeBilling", true)
                }
                if (!skuDetailsList.isEmpty()) {
                    val skuDetailsTokensList = ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    val iterator = skuDetailsList.iterator()
                    if (iterator.hasNext()) {
                        com.dropbox.core.v2.teamlog.a_2.w(iterator.next())
                        throw NullPointerException()
                    }
                    if (!skuDetailsTokensList.isEmpty()) {
                        bun.putStringArrayList("skuDetailsTokens", skuDetailsTokensList)
                    }
                    if (skuDetailsList.size > 1) {
                        val additionalSkusList = ArrayList<String>(skuDetailsList.size - 1)
                        val additionalSkusTypesList = ArrayList<String>(skuDetailsList.size - 1)
                        if (1 < skuDetailsList.size) {
                            com.dropbox.core.v2.teamlog.a_2.w(skuDetailsList[1])
                            throw NullPointerException()
                        }
                        bun.putStringArrayList("additionalSkus", additionalSkusList)
                        bun.putStringArrayList("additionalSkuTypes", additionalSkusTypesList)
                    }
                } else {
                    // The capacity is size - 1 because only entries after index 0 become
                    // additionalSkus. With one product, both lists stay empty and no
                    // additionalSkus key is written.
                    val productIdsList = ArrayList<String>(productDetailsParams2.size - 1)
                    val productTypeList = ArrayList<String>(productDetailsParams2.size - 1)
                    val skuDetailsTokensList = ArrayList<String>()
                    val offerTokenList = ArrayList<String>()
                    val serializedDocidList = ArrayList<String>()
                    val idx = productDetailsParams2.indices
                    // Each product adds its offer token (productDetails.b) with no condition. Its
                    // f and g values are added only when they are non-empty.
                    for (index in idx) {
                        val productDetails = productDetailsParams2[index]
                        val productDetailsParamsOne = productDetails.a
                        if (!productDetailsParamsOne.f.isEmpty()) {
                            val oneTimePurchaseOfferId = productDetailsParamsOne.f
                            skuDetailsTokensList.add(oneTimePurchaseOfferId)
                        }
                        offerTokenList.add(productDetails.b)
                        val serializedDocid = productDetailsParamsOne.g
                        if (!TextUtils.isEmpty(serializedDocid)) {
                            serializedDocidList.add(serializedDocid)
                        }
                        val finishExtractEntry = index > 0
                        if (finishExtractEntry) {
                            val productDetailsParamsTwo = productDetailsParams2[index].a
                            val productId2 = productDetailsParamsTwo.c
                            productIdsList.add(productId2)
                            val productType2 = productDetailsParamsTwo.d
                            productTypeList.add(productType2)
                        }
                    }
                    val idx2 = "SKU_OFFER_ID_TOKEN_LIST"
                    // This branch always writes the key, so the check that follows rejects the
                    // request with w3.o_2.n when billingClient.m is false.
                    bun.putStringArrayList(idx2, offerTokenList)
                    if (!skuDetailsTokensList.isEmpty()) {
                        bun.putStringArrayList("skuDetailsTokens", skuDetailsTokensList)
                    }
                    if (!serializedDocidList.isEmpty()) {
                        bun.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocidList)
                    }
                    if (!productIdsList.isEmpty()) {
                        bun.putStringArrayList("additionalSkus", productIdsList)
                        bun.putStringArrayList("additionalSkuTypes", productTypeList)
                    }
                }
                if (bun.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                    val result = w3.o_2.n
                    billingClient.g(w3.m_2.a(21, 2, result))
                    billingClient.c(result)
                    return@launch result
                }
                val containsPackageName: Int
                // containsPackageName records whether skuPackageName was added. It is one of the
                // inputs that choose the number passed to w3.j_2.
                if (!TextUtils.isEmpty(productDetailsResponse.a.b.optString("packageName"))) {
                    val packageName = "skuPackageName"
                    bun.putString(packageName, productDetailsResponse.a.b.optString("packageName"))
                    containsPackageName = 1
                } else {
                    containsPackageName = 0
                }
                if (!TextUtils.isEmpty(null)) {
                    val tag = "accountName"
                    bun.putString(tag, null)
                }
                // A PROXY_PACKAGE extra on the launching activity's intent is forwarded along with
                // that package's versionName. When PackageManager can't find the package, "package
                // not found" is sent instead. A null intent is only logged.
                val intent = activity.intent
                if (intent == null) {
                    val str = "BillingClient"
                    zzb.zzk(str, "Activity's intent is null.")
                } else {
                    val proxyPackage = intent.getStringExtra("PROXY_PACKAGE")
                    val isProxyPackageNullOrEmpty = TextUtils.isEmpty(proxyPackage)
                    if (!isProxyPackageNullOrEmpty) {
                        bun.putString("proxyPackage", proxyPackage)
                        try {
                            val versionName =
                                billingClient.e.packageManager.getPackageInfo(proxyPackage!!, 0).versionName
                            val proxyPackageVersion = "proxyPackageVersion"
                            bun.putString(proxyPackageVersion, versionName)
                        } catch (e: PackageManager.NameNotFoundException) {
                            val proxyPackageVersion = "proxyPackageVersion"
                            bun.putString(proxyPackageVersion, "package not found")
                        }
                    }
                }
                // The first rule that holds picks the number. It is 17 when billingClient.p is
                // true and products exist, else 15 when billingClient.n is true and a package name
                // was added, else 9 with enablePendingPurchases, else 6. For one product with p
                // true, this gives 17.
                val later = if (billingClient.p && !productDetailsParams2.isEmpty()) {
                    17
                } else if (billingClient.n && containsPackageName != 0) {
                    15
                } else if (enablePendingPurchases) {
                    9
                } else {
                    6
                }
                val buyIntentReponseCallable = w3.j_2(billingClient, later, productId, productType, objectToReturn, bun)
                // billingClient.f gets the callable, 5000 ms, null and billingClient.c. A null
                // future returned here is turned into w3.o_2.j inside the try below.
                resultFuture = billingClient.f(buyIntentReponseCallable, 5000L, null, billingClient.c)
                fallbackReason = 78
            } else {
                val productDetailsResponseCallable = w3.i_2(billingClient, productId, productType, 2)
                resultFuture = billingClient.f(productDetailsResponseCallable, 5000L, null, billingClient.c)
                fallbackReason = 80
            }
            try {
                if (resultFuture == null) {
                    val result = w3.o_2.j
                    billingClient.g(w3.m_2.a(25, 2, result))
                    billingClient.c(result)
                    return@launch result
                }
                // The wait is bounded at 5000 ms. A TimeoutException or CancellationException
                // gives w3.o_2.k with number 4. Any other exception, including one from a null
                // bundle below, gives w3.o_2.j with number 5.
                val buyIntentBundle = resultFuture.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
                val responseCode2 = zzb.zzb(buyIntentBundle, "BillingClient")
                val debugMessage = zzb.zzg(buyIntentBundle, "BillingClient")
                // A non-zero code from zzb.zzb ends the flow with a result built from that code
                // and zzb.zzg's message. The number logged is 23 when a bundle came back, and
                // otherwise fallbackReason (78 or 80).
                if (responseCode2 != 0) {
                    val mType = "BillingClient"
                    zzb.zzk(mType, "Unable to buy item, Error response code: $responseCode2")
                    val result = w3.o_2.a(responseCode2, debugMessage)
                    billingClient.g(w3.m_2.a(if (buyIntentBundle != null) 23 else fallbackReason, 2, result))
                    billingClient.c(result)
                    return@launch result
                }
                // On success, the PendingIntent stored under BUY_INTENT goes to
                // ProxyBillingActivity, which the caller's activity starts. w3.o_2.i is the value
                // of this branch and becomes the returned result.
                val buyIntent = Intent(activity, ProxyBillingActivity::class.java)
                val pi = "BUY_INTENT"
                buyIntent.putExtra(pi, buyIntentBundle!!.getParcelable<PendingIntent>("BUY_INTENT"))
                activity.startActivity(buyIntent)
                w3.o_2.i
            } catch (e: TimeoutException) {
                zzb.zzl("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                val result = w3.o_2.k
                billingClient.g(w3.m_2.a(4, 2, result))
                billingClient.c(result)
                result
            } catch (e: CancellationException) {
                zzb.zzl("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                val result = w3.o_2.k
                billingClient.g(w3.m_2.a(4, 2, result))
                billingClient.c(result)
                result
            } catch (e: Exception) {
                val tag = "BillingClient"
                zzb.zzl(tag, "Exception while launching billing flow. Try to reconnect", e)
                val result = w3.o_2.j
                billingClient.g(w3.m_2.a(5, 2, result))
                billingClient.c(result)
                result
            }
        } else {
            val result = w3.o_2.q
            billingClient.g(w3.m_2.a(12, 2, result))
            result
        }
    }

    return responseCode
}

// BillingCallback.execute, moved out of BillingCallback.kt: it calls two private lambda bodies of
// the transport runtime's Uploader (logAndUpdateState), which have no public equivalent.
internal fun executeUploaderStep(kind: Int, target: Any, argument: Any): Any? = when (kind) {
    // Kind 2 casts argument to an Iterable for lambda$logAndUpdateState$5. Every other kind casts
    // it to a Map for lambda$logAndUpdateState$7, so an argument of the wrong type fails with
    // ClassCastException.
    2 -> (target as Uploader).`lambda$logAndUpdateState$5`(argument as Iterable<*>)
    else -> (target as Uploader).`lambda$logAndUpdateState$7`(argument as Map<*, *>)
}
