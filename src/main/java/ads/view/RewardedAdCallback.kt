/*
 * Receives rewarded-ad load results for a RewardedDonationViewModel: on either outcome it first
 * clears the owner's current ad, then queues the loaded ad as a pending event or queues an error
 * message resource.
 */
package ads.view

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import nl.prinelia.notes.R

class RewardedAdCallback(
    val owner: RewardedDonationViewModel,
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        owner.clearAd()
        owner.errorEvents.add(R.string.rewarded_ad_error_message)
    }

    override fun onAdLoaded(ad: RewardedAd) {
        owner.clearAd()
        owner.pendingEvents.add(ad)
    }
}
