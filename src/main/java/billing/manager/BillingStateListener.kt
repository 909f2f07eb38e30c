package billing.manager

/** Told of each billing state [BillingManager] passes through, and of billing errors. */
interface BillingStateListener {
    fun onBillingSupported()
    fun onBillingNotSupported()
    fun onPending()
    fun onPurchased()
    fun onBillingError(errorMessage: String)
}
