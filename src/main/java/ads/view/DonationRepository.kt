package ads.view

import android.content.SharedPreferences
import app.analytics.Analytics
import preferences.BackupSettings
import java.util.concurrent.TimeUnit

/** The donation state the notes screen is given; it decides whether the ad banner shows. */
class DonationRepository(
    val backupSettings: BackupSettings,
    val analytics: Analytics,
) {
    /** The stored purchase: a bought donation ("donated") disables the banner for good. */
    class Settings(val preferences: SharedPreferences) {
        fun isBannerDisabled(): Boolean = preferences.getBoolean("donated", false)
    }

    val settings = Settings(backupSettings.sharedPreferences)

    /** Ad-free for a while after watching rewarded videos. */
    fun isBannerSuppressed(): Boolean = isDonor()

    /**
     * A temporary donor: a rewarded level was earned and its period has not run out. Each level
     * adds [DAYS_PER_LEVEL] days from the stored start time.
     */
    fun isDonor(): Boolean {
        val level = backupSettings.sharedPreferences.getInt("temporaryDonationVersionLevel", 0)
        return level > 0 && System.currentTimeMillis() < donationEndTime()
    }

    fun donationStartTime(): Long =
        backupSettings.sharedPreferences.getLong("temporaryDonationVersionStartTime", 0L)

    /** When the temporary ad-free period runs out (the "ad-free until" date). */
    fun donationEndTime(): Long {
        val level = backupSettings.sharedPreferences.getInt("temporaryDonationVersionLevel", 0)
        return donationStartTime() + TimeUnit.DAYS.toMillis(DAYS_PER_LEVEL * level)
    }

    /** Rewarded videos are offered only to users who have not bought the donation. */
    fun isRenewalDue(): Boolean = !settings.isBannerDisabled()

    companion object {
        const val DAYS_PER_LEVEL = 7L
    }
}
