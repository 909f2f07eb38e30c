package billing.manager

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.zzb
import dispatch.ClientConfig
import dispatch.ResultDispatcher
import java.util.concurrent.CopyOnWriteArrayList
import logging.Log2
import params.TokenParams
import settings.BackupSettings
import tasks.TimeoutFallback
import w3.i_2
import w3.l_2
import w3.m_2
import w3.o_2

internal class BillingManager(
    context: Context,
    private val storage: BackupSettings
) {
    val billingClient = w3.a_2(ClientConfig(0.toByte(), 20), context, BillingClientCallbacks(this))
    var state = PurchaseState.BillingNotSupported
    val listeners = CopyOnWriteArrayList<BillingStateListener>()

    init {
        // Start the connection to the billing service; setup results go to a separate callbacks instance
        val setupCallbacks = BillingClientCallbacks(this)
        if (billingClient.a()) {
            zzb.zzj("BillingClient", "Service connection is valid. No need to re-initialize.")
            billingClient.h(m_2.b(6))
            setupCallbacks.onBillingSetupFinished(o_2.i)
        } else if (billingClient.a == 1) {
            zzb.zzk("BillingClient", "Client is already in the process of connecting to billing service.")
            val result = o_2.d
            billingClient.g(m_2.a(37, 6, result))
            setupCallbacks.onBillingSetupFinished(result)
        } else if (billingClient.a == 3) {
            zzb.zzk(
                "BillingClient",
                "Client was already closed and can't be reused. Please create another instance."
            )
            val result = o_2.j
            billingClient.g(m_2.a(38, 6, result))
            setupCallbacks.onBillingSetupFinished(result)
        } else {
            billingClient.a = 1
            zzb.zzj("BillingClient", "Starting in-app billing setup.")
            billingClient.h = l_2(billingClient, setupCallbacks)
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            intent.setPackage("com.android.vending")
            val services = billingClient.e.packageManager.queryIntentServices(intent, 0)
            var errorCode = 1
            var bound = false
            if (services != null && !services.isEmpty()) {
                val serviceInfo = services[0].serviceInfo
                if (serviceInfo != null) {
                    val packageName = serviceInfo.packageName
                    val name = serviceInfo.name
                    if ("com.android.vending" == packageName && name != null) {
                        val componentName = ComponentName(packageName, name)
                        val bindIntent = Intent(intent)
                        bindIntent.component = componentName
                        bindIntent.putExtra("playBillingLibraryVersion", billingClient.b)
                        if (billingClient.e.bindService(bindIntent, billingClient.h, 1)) {
                            zzb.zzj("BillingClient", "Service was bonded successfully.")
                            bound = true
                        } else {
                            zzb.zzk("BillingClient", "Connection to Billing service is blocked.")
                            errorCode = 39
                        }
                    } else {
                        zzb.zzk("BillingClient", "The device doesn't have valid Play Store.")
                        errorCode = 40
                    }
                }
            } else {
                errorCode = 41
            }
            if (!bound) {
                billingClient.a = 0
                zzb.zzj("BillingClient", "Billing service unavailable on device.")
                val result = o_2.c
                billingClient.g(m_2.a(errorCode, 6, result))
                setupCallbacks.onBillingSetupFinished(result)
            }
        }
    }

    /**
     * Calls the listener method that matches [state].
     */
    private fun dispatchState(
        listener: BillingStateListener,
        state: PurchaseState
    ) {
        return when (state) {
            PurchaseState.BillingSupported -> listener.onBillingSupported()
            PurchaseState.Pending -> listener.onPending()
            PurchaseState.Purchased -> listener.onPurchased()
            PurchaseState.BillingNotSupported -> listener.onBillingNotSupported()
        }
    }

    fun addListener(listener: BillingStateListener) {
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
        val purchaseState = if (purchase.c.optInt("purchaseState", 1) != 4) 1 else 2
        val json = purchase.c
        when (purchaseState) {
            1 -> {
                // Always acknowledge purchases
                with(storage.preferences.edit()) {
                    putBoolean("donated", true)
                    commit()
                }
                state = PurchaseState.Purchased
                notifyListeners()

                if (!json.optBoolean("acknowledged", true)) {
                    val purchaseToken = json.optString("token", json.optString("purchaseToken"))
                        ?: throw IllegalArgumentException("Purchase token must be set")
                    val acknowledgePurchaseParams = TokenParams(7, false)
                    acknowledgePurchaseParams.token = purchaseToken
                    val listener = ResultDispatcher()
                    val client = billingClient
                    if (!client.a()) {
                        val result = o_2.j
                        client.g(m_2.a(2, 3, result))
                        ResultDispatcher.dispatch(result)
                    } else if (TextUtils.isEmpty(acknowledgePurchaseParams.token)) {
                        zzb.zzk("BillingClient", "Please provide a valid purchase token.")
                        val result = o_2.g
                        client.g(m_2.a(26, 3, result))
                        ResultDispatcher.dispatch(result)
                    } else if (!client.l) {
                        val result = o_2.b
                        client.g(m_2.a(27, 3, result))
                        ResultDispatcher.dispatch(result)
                    } else if (client.f(
                            i_2(client, acknowledgePurchaseParams, listener, 3),
                            30000L,
                            TimeoutFallback(client, 22, listener, false),
                            client.b()
                        ) == null
                    ) {
                        val result = client.d()
                        client.g(m_2.a(25, 3, result))
                        ResultDispatcher.dispatch(result)
                    }
                }
            }

            2 -> {
                with(storage.preferences.edit()) {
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
