/*
 * Receives every outcome BillingHelper reports: billing support, a dead service, an owned donation
 * version, and a purchase success, failure or security mismatch.
 */
package nl.prinelia.notes.helpers

import android.os.RemoteException

interface Callback {

    fun onBillingNotSupported()
    fun onBillingServiceDied(e: RemoteException)
    fun onBillingSupported()
    fun onDonationVersionDetermined(donationVersion: Boolean)
    fun onPurchaseFailed(e: Exception?)
    fun onPurchaseSecurityCheckFailed()
    fun onPurchased()

}
