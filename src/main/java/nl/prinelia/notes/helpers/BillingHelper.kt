/*
 * Connects to the Play Store in-app billing service and reports billing support, owned items and
 * purchase results through a Callback. bind must run first: it stores the callback and starts the
 * binding, and once the connection arrives the listener stores the binder and checks billing
 * support right away. purchase launches the buy flow, and handleIntentResponse takes that flow's
 * activity result. The PURCHASES_UPDATED receiver, once registered, reruns checkPurchases. Each
 * method that talks to the service returns early or reports failure while service is null, which
 * is the case before connection, after a disconnect and after unbind.
 */
package nl.prinelia.notes.helpers

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import com.android.vending.billing.IInAppBillingService
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import javax.inject.Inject

/**
 * Interface to handle purchases for the donation version through Google Billing
 * (only the IInAppBillingService is required).
 */
class BillingHelper @Inject constructor(private val prefs: PreferenceHelper) {

    /**
     * Assigned only by bind, and the methods that report through it need bind to have run first,
     * because reading an unset lateinit throws.
     */
    private lateinit var callback: Callback
    /**
     * Non-null only between onServiceConnected and a disconnect or unbind; each caller copies it
     * into a local val, which lets the compiler smart-cast it to non-null.
     */
    private var service: IInAppBillingService? = null
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, serviceBinder: IBinder?) {
            service = IInAppBillingService.Stub.asInterface(serviceBinder)
            // Billing support is checked as soon as the binder arrives, so onBillingSupported or
            // onBillingNotSupported fires without any separate call.
            checkBillingSupport()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }
    private val purchaseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Timber.i("Received PURCHASES_UPDATED")
            // Any purchase change broadcast rechecks the owned items, but checkPurchases only
            // reports back when the donation item is found.
            checkPurchases()
        }
    }

    fun bind(context: Context, callback: Callback) {
        this.callback = callback

        // Find service to bind to.
        val packageManager = context.packageManager
        val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
        intent.setPackage("com.android.vending")
        // The Play Store package's billing service is resolved explicitly; when nothing resolves,
        // bind returns without binding and without a callback, and service stays null.
        val resolved = packageManager.queryIntentServices(intent, 0)
        if (resolved == null || resolved.isEmpty()) {
            return  // Service not found
        }

        // Bind to service
        val resolvedService = resolved[0]
        val serviceIntent = Intent()
        serviceIntent.component = ComponentName(resolvedService.serviceInfo.packageName,
                resolvedService.serviceInfo.name)
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later and
        // asynchronously in serviceConnection.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Check if in-app billing V3 is supported.
     */
    fun checkBillingSupport() {
        val service = this.service ?: return

        try {
            val response = service.isBillingSupported(3, "com.example.notes", "inapp")
            // Only response 0 counts as supported; any other code also clears the stored donation
            // flag before reporting.
            if (response == 0) {
                callback.onBillingSupported()
            } else {
                prefs.storeDonationVersion(false)
                callback.onBillingNotSupported()
            }
        } catch (ex: RemoteException) {
            callback.onBillingServiceDied(ex)
        }

    }

    /**
     * Check if donation version is in purchased.
     */
    fun checkPurchases() {
        val service = this.service ?: return

        val result = service.getPurchases(3, "com.example.notes", "inapp", null)
        val responseCode = result.getInt("RESPONSE_CODE")

        // Only a positive finding is stored and reported; when the item is absent nothing is
        // written and no callback fires, so an earlier stored true stays.
        if (responseCode == 0) {
            val purchaseDataList = result.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")
            if (purchaseDataList != null && purchaseDataList.contains("donationversion")) {
                prefs.storeDonationVersion(true)
                callback.onDonationVersionDetermined(true)
            }
        } else {
            Timber.e("getPurchases response code not OK: $responseCode")
        }
    }

    /**
     * After the purchase flow is complete.
     */
    fun handleIntentResponse(resultCode: Int, data: Intent?) {
        // A null result intent counts as a failed purchase whatever the resultCode is.
        if (data == null) {
            callback.onPurchaseFailed(null)
            return
        }

        val purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA")
        val securityPayload = data.getStringExtra("developerPayload")

        if (resultCode == Activity.RESULT_OK) {
            // The returned developer payload must equal the one sent with getBuyIntent in
            // purchase; a mismatch reports a security failure instead of a purchase.
            if ("5GOCxaqJncPlB6KWYJa4" == securityPayload) {
                try {
                    val jo = JSONObject(purchaseData)
                    val sku = jo.getString("productId")

                    // A different product id produces no callback at all.
                    if ("donationversion" == sku) {
                        callback.onPurchased()
                    }
                } catch (ex: JSONException) {
                    // Missing or unparsable purchase data ends up here and is reported as a failed
                    // purchase.
                    Timber.e(ex, "Failed to purchase item.")
                    callback.onPurchaseFailed(ex)
                }

            } else {
                Timber.e("Security check failed, payload does not match.")
                callback.onPurchaseSecurityCheckFailed()
            }
        } else {
            callback.onPurchaseFailed(null)
        }
    }

    /**
     * Starts the purchase flow for the donation version.
     */
    fun purchase(activity: Activity) {
        // Purchasing before the service connects fails at once through the callback.
        val service = this.service
        if (service == null) {
            callback.onPurchaseFailed(null)
            return
        }

        val buyIntentBundle: Bundle
        try {
            buyIntentBundle = service.getBuyIntent(3, "com.example.notes", "donationversion", "inapp", "5GOCxaqJncPlB6KWYJa4")
            val responseCode = buyIntentBundle.getInt("RESPONSE_CODE")
            // Code 7 reports success without showing any buy UI, and any other non-zero code
            // fails.
            if (responseCode == 7) {
                Timber.i("Restored previously bought donation version.")
                // Item was previously bought and still owned: recover it
                callback.onPurchased()
            } else if (responseCode != 0) {
                Timber.e("Buy intent result code: %s", responseCode)
                callback.onPurchaseFailed(null)
            } else {
                val pendingIntent = buyIntentBundle.getParcelable<PendingIntent>("BUY_INTENT")
                if (pendingIntent != null) {
                    // The result comes back to the activity with request code 10;
                    // handleIntentResponse takes that result code and intent.
                    activity.startIntentSenderForResult(pendingIntent.intentSender,
                            10,
                            Intent(), 0, 0, 0)
                } else {
                    // Neither success nor failure is reported in this case.
                    Timber.e("Pending buy intent is null")
                }
            }
        } catch (ex: RemoteException) {
            callback.onPurchaseFailed(ex)
        } catch (ex: IntentSender.SendIntentException) {
            callback.onPurchaseFailed(ex)
        }

    }

    /**
     * Register for purchase changes.
     */
    fun registerForChanges(context: Context) {
        // Each registration should be paired with unregisterForChanges on the same context.
        context.registerReceiver(purchaseReceiver, IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"))
    }

    fun unbind(context: Context) {
        val service = this.service
        // Skips unbindService when no binder is held, for example when bind found no service.
        if (service != null) {
            context.unbindService(serviceConnection)
            this.service = null
        }
    }

    /**
     * Unregister purchase changes receiver.
     */
    fun unregisterForChanges(context: Context) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and that exception is swallowed, so this may be called without a prior
        // registerForChanges.
        try {
            context.unregisterReceiver(purchaseReceiver)
        } catch (ignored: IllegalArgumentException) {
        }

    }
}
