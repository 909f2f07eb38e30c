/*
 * Manages a banner AdView inside a container view. start decides whether ads apply at all, then
 * hide, show, pause and resume control the view. Once killAd or a load error sets adView to null,
 * every method becomes a no-op, and the ad cannot come back through this helper. Preferences are
 * injected in init, so the Dagger component must exist before an instance is built.
 */
package nl.prinelia.notes.helpers

import android.content.Context
import android.view.View
import com.Pinkamena
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import javax.inject.Inject
import nl.prinelia.notes.di.Dagger
import timber.log.Timber

class AdHelper(private val mContext: Context,
               private val adContainer: View,
               private var adView: AdView?) {
    @Inject lateinit var prefs: PreferenceHelper

    init {
        Dagger.getComponent().inject(this)
    }

    /**
     * Pauses the ad and collapses its whole container but keeps the view, so show can restore it.
     */
    fun hide() {
        if (adView != null) {
            Timber.d("Hiding ad")
            adView!!.pause()
            adContainer.visibility = View.GONE
        }
    }

    /**
     * Hide and dispose of the ad view permanently.
     */
    fun killAd() {
        // Hides only the ad view and not the container, then destroys the view.
        Timber.d("Killing ad")
        if (adView != null) {
            adView!!.visibility = View.GONE
            adView!!.destroy()
            // From here on every other method skips its work, because each one checks for null
            // first.
            adView = null
        }
    }

    fun pause() {
        if (adView != null)
            adView!!.pause()
    }

    fun resume() {
        if (adView != null) {
            adView!!.resume()
        }
    }

    fun show() {
        if (adView != null) {
            Timber.d("Showing ad")
            adContainer.visibility = View.VISIBLE
            adView!!.resume()
        }
    }

    fun start() {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Ads are dropped if there is no view, if the donation or app-of-the-day version is
        // active, or if Play Services is not available. An existing view is then destroyed.
        if (adView == null || prefs.isDonationVersion() || prefs.isAppOfTheDayVersion() || googleApiAvailability.isGooglePlayServicesAvailable(mContext) != ConnectionResult.SUCCESS) {
            if (adView != null) killAd()
        } else {
            val adRequestBuilder = AdRequest.Builder()
            // These device IDs are registered as test devices for the ad request.
            adRequestBuilder.addTestDevice("2B7DA744D75513948B9A5E6FC6D0C965")
            adRequestBuilder.addTestDevice("4CD83596543E896D0F3D0CCB5FC8F254")
            adRequestBuilder.addTestDevice("3081610FF377B42D59AE9FAEEA7D5DB6")
            adRequestBuilder.addTestDevice("AFF5958D95579FAC684257C83DE9C059")
            adRequestBuilder.addTestDevice("73FB72B0A8945FE88960A177B346C1A7")

            try {
                adRequestBuilder.build()
                adView!!
                Pinkamena.DianePie()
            } catch (e: NoClassDefFoundError) {
                Timber.e(e, "NoClassDefFoundError caught, hiding ad")
                adView!!.visibility = View.GONE
                adView = null
                return
            }

            adView!!.adListener = object : AdListener() {
                // Any load failure removes the ad for the rest of this helper's life.
                override fun onAdFailedToLoad(errorCode: Int) {
                    Timber.d("Failed to load ad, errorCode $errorCode")
                    killAd()
                    super.onAdFailedToLoad(errorCode)
                }
            }
        }
    }
}
