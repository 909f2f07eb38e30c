/*
 * Builds the ad-free screen state from the donation repository and updates it each time a rewarded
 * video pays out. refreshState reads donor status, renewal status and a stored reward level from
 * shared preferences, then publishes one ContentResource through donationLevel. onUserEarnedReward
 * raises that stored level and calls refreshState again. The init block calls refreshState, so
 * donationLevel holds a value as soon as the view model exists.
 */
package ads.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.notes.livedata.LiveFlag
import app.util.toLocalDateTime
import app.time.toTimestamp
import app.ui.state.CombinedText
import app.ui.state.CompositeText
import app.ui.state.ResourceText
import app.ui2.ContentResource
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.datetime.toJavaLocalDateTime
import nl.prinelia.notes.R

class RewardedDonationViewModel(
    val donationState: DonationRepository
) : ViewModel(), OnUserEarnedRewardListener {

    /**
     * Replaced as a whole by each refreshState call, at construction and after every earned
     * reward.
     */
    val donationLevel = MutableLiveData<ContentResource>()
    val pendingEvents = LiveFlag()
    val errorEvents = LiveFlag()
    /** Whether a rewarded video is being loaded. */
    val loadingAd = MutableLiveData(false)

    init {
        refreshState()
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        val preferences = donationState.backupSettings.sharedPreferences
        // A non-donor always restarts at 1, whatever level is stored; a donor goes up from the
        // stored level, so a stored 1 becomes 2.
        val level = (if (donationState.isDonor()) {
            preferences.getInt("temporaryDonationVersionLevel", 0)
        } else {
            0
        }) + 1
        preferences.edit().putInt("temporaryDonationVersionLevel", level).apply()
        donationState.analytics.logEvent(mapOf("value" to level), "Upgraded temporary donation version level")
        // The start time is written only when the level becomes 1, so later rewards in the same
        // run keep the first start time.
        if (level == 1) {
            preferences.edit().putLong("temporaryDonationVersionStartTime", System.currentTimeMillis()).apply()
        }
        refreshState()
    }

    /** The video load has ended, loaded or not. */
    fun clearAd() {
        loadingAd.value = false
    }

    fun refreshState() {
        // Null for a non-donor, which leaves adsDisabledText null; for a donor, the date shown in
        // the "until" text comes from donationEndTime().
        val currentDonation = donationState.run {
            if (isDonor()) {
                TemporaryDonationInfo(
                    startTime = donationEndTime(),
                    renewalDue = isRenewalDue()
                )
            } else {
                null
            }
        }

        val renewalDue = donationState.isRenewalDue()
        val temporaryDonationLevel = donationState.run {
            if (isDonor()) {
                backupSettings.sharedPreferences.getInt("temporaryDonationVersionLevel", 0)
            } else {
                0
            }
        }

        // The three blocks unlock one step at a time while renewal is due. At level 0 all three
        // are shown but only ad1 is enabled. At level 1 ad1 is hidden and ad2 is enabled, while
        // ad3 stays disabled. At level 2 only ad3 is shown, and it is enabled. At level 3 or more,
        // or when renewal is not due, every block is hidden.
        donationLevel.value = ContentResource(
            content = DisableAdvertisementScreenViewData(
                adsDisabledText = currentDonation?.let { donation ->
                    val until = ResourceText(
                        R.string.ad_free_statusTemporaryUntil,
                        donation.startTime
                            .toTimestamp()
                            .toLocalDateTime()
                            .toJavaLocalDateTime()
                            .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
                    )
                    // When renewal is due, the renew prompt is added after the date text.
                    if (donation.renewalDue) {
                        CombinedText(
                            first = until,
                            second = ResourceText(R.string.ad_free_statusTemporaryRenew)
                        )
                    } else {
                        until
                    }
                },
                ad1 = AdBlockViewData(
                        showBlock = renewalDue && temporaryDonationLevel == 0,
                        enableButton = renewalDue && temporaryDonationLevel == 0,
                        message = CompositeText(
                            ResourceText(R.string.ad_free_iconDonationLevel)
                        ),
                        buttonText = ResourceText(R.string.ad_free_temporaryItem, 1),
                        subMessage = null
                    ),
                ad2 = AdBlockViewData(
                        showBlock = renewalDue && temporaryDonationLevel <= 1,
                        enableButton = !(renewalDue && temporaryDonationLevel == 0),
                        message = CompositeText(
                            ResourceText(R.string.ad_free_iconDonationLevel2)
                        ),
                        buttonText = ResourceText(R.string.ad_free_temporaryItem, 2),
                        subMessage = ResourceText(R.string.ad_free_adReward, 1)
                    ),
                ad3 = AdBlockViewData(
                        showBlock = renewalDue && temporaryDonationLevel <= 2,
                        enableButton = !(renewalDue && temporaryDonationLevel <= 1),
                        message = CompositeText(
                            ResourceText(R.string.ad_free_iconDonationLevel3)
                        ),
                        buttonText = ResourceText(R.string.ad_free_temporaryItem, 3),
                        subMessage = ResourceText(R.string.ad_free_adReward, 2)
                    )
            )
        )
    }
}
