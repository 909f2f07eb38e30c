package billing.manager

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.k
import callbacks.ModalSheetCallback
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzb
import logging.Log2
import tasks.TimeoutFallback
import w3.i_2
import w3.m_2
import w3.o_2

internal class BillingLifecycleObserver(
    private val manager: BillingManager
) : k, BillingStateListener {
    override fun b(owner: LifecycleOwner) {
        manager.addListener(this)
    }

    override fun g(owner: LifecycleOwner) {
        manager.listeners.remove(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onBillingSupported() {
        // Check if the purchase already happened
        Log2.logger.info("Going to check purchases")
        val listener = ModalSheetCallback(manager, 20)
        val client = manager.billingClient
        if (!client.a()) {
            val result = o_2.j
            client.g(m_2.a(2, 9, result))
            listener.f(result, zzai.zzk())
        } else if (TextUtils.isEmpty("inapp")) {
            zzb.zzk("BillingClient", "Please provide a valid product type.")
            val result = o_2.e
            client.g(m_2.a(50, 9, result))
            listener.f(result, zzai.zzk())
        } else if (client.f(
                i_2(client, "inapp", listener, 1),
                30000L,
                TimeoutFallback(client, 19, listener, false),
                client.b()
            ) == null
        ) {
            val result = client.d()
            client.g(m_2.a(25, 9, result))
            listener.f(result, zzai.zzk())
        }
    }

    override fun onBillingNotSupported() {}

    override fun onPending() {}

    override fun onPurchased() {}

    override fun onBillingError(errorMessage: String) {}
}
