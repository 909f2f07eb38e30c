/*
 * Stacks three children vertically (an AdMob AdView, a fallback view and a loading view) and
 * starts with only the loading view shown. AdLoadListener is attached as the ad listener and
 * switches the visibility: it shows the ad when loading succeeds, or calls showFallbackText when
 * it fails. The banner is an anchored adaptive size built from the screen width in dp, which is
 * capped on tablets. When this view is added as an observer of a lifecycle, it forwards resume,
 * pause and destroy to the AdView.
 */
package ads.view

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.PinkiePie
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import logging.Log2
import nl.prinelia.notes.R
import app.ui2.ClickActionListener
import nl.prinelia.notes.helpers.findActivity

class AdBannerView
    @JvmOverloads
    constructor(
        context: Context,
    ) : LinearLayoutCompat(context, null, 0), DefaultLifecycleObserver {
        // All three are assigned in init before any ad callback can fire, and AdLoadListener
        // changes their visibility through these properties.
        lateinit var adView: AdView
        lateinit var fallbackView: View
        lateinit var loadingView: View

        init {
            // Created before adView so that it can be attached below; it only stores this view and
            // reads the child views later, from its callbacks.
            val adLoadListener = AdLoadListener(this)
            orientation = VERTICAL

            adView = AdView(getContext())
            adView.adUnitId = resources.getString(R.string.banner_ad_unit_id)
            // The width comes in dp from getScreenWidth; for example, a phone 1080 px wide at
            // density 2.75 gives 1080 / 2.75 = 392 dp after truncation.
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), getScreenWidth(getContext())))
            adView.adListener = adLoadListener
            addView(this.adView)

            // Inflated without a parent, so layout params on the XML root are not applied; the
            // children stack top to bottom as ad, fallback, loading.
            fallbackView = inflate(getContext(), R.layout.ad_fallback, null)
            // fallbackClickListener is read only at click time, so it may be set after
            // construction, but it must be set before the first click or
            // UninitializedPropertyAccessException is thrown.
            fallbackView.setOnClickListener(ClickActionListener { fallbackClickListener.invoke() })
            addView(fallbackView)

            loadingView = inflate(getContext(), R.layout.ad_loading, null)
            addView(loadingView)

            loadingView.visibility = View.VISIBLE

            // A request is built and PinkiePie.DianePie() is called only when
            // PinkiePie.DianePieNull() is false and Play Services reports SUCCESS; otherwise
            // nothing here changes the visibility set above.
            if (!PinkiePie.DianePieNull() && isGooglePlayServicesAvailableTest()) {
                getAdRequest()
                PinkiePie.DianePie()
            }
        }

        // Any result other than ConnectionResult.SUCCESS, such as missing or outdated services,
        // counts as unavailable and is logged.
        private fun isGooglePlayServicesAvailableTest(): Boolean {
            val googleApi = GoogleApiAvailability.getInstance()
            val result = googleApi.isGooglePlayServicesAvailable(getContext())
            if (result != ConnectionResult.SUCCESS) {
                Log2.logger.error("Play Services not available, not loading ad")
                return false
            }
            return true
        }

        private fun getAdRequest(): AdRequest {
            Log2.logger.info("Going to load ad")
            return AdRequest
                .Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, getNonPersonalizedAdBundle())
                .build()
        }

        // In AdMob network extras, "npa" set to "1" asks for non-personalized ads.
        private fun getNonPersonalizedAdBundle(): Bundle =
            Bundle().apply {
                putString("npa", "1")
            }

        private fun getScreenWidth(context: Context): Int {
            // On tablets the ad width is capped at a configured maximum
            if (getResources().getBoolean(R.bool.isTablet)) {
                // getDimension returns pixels and density is densityDpi / 160, so the division
                // turns the value back into dp; for example, 600 dp at 320 dpi gives 1200 px / 2 =
                // 600.
                val maxIntegratedTabletWidthDp = this.resources.getDimension(R.dimen.max_integrated_tablet_width_dp)
                val density = resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
                return (maxIntegratedTabletWidthDp / density).toInt()
            }
            // The context must lead to an Activity; otherwise !! throws NullPointerException.
            val activity = context.findActivity()!!
            val defaultDisplay = activity.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            defaultDisplay.getMetrics(outMetrics)
            return (outMetrics.widthPixels / outMetrics.density).toInt()
        }

        lateinit var fallbackClickListener: () -> Unit

        // AdLoadListener calls this when loading fails, which leaves only the fallback visible.
        fun showFallbackText() {
            Log2.logger.info("Going to show fallback")
            adView.visibility = View.GONE
            fallbackView.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
        }

        // The isInitialized check skips the AdView call if adView was never assigned.
        override fun onResume(owner: LifecycleOwner) {
            if (this::adView.isInitialized) {
                adView.resume()
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            if (this::adView.isInitialized) {
                adView.pause()
            }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            if (this::adView.isInitialized) {
                adView.destroy()
            }
        }
    }
