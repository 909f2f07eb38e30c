/*
 * Reacts to AdMob events for one AdBannerView. When an ad loads, it shows the ad and hides the
 * fallback and loading views; when loading fails, it logs the error and calls showFallbackText.
 * Open, click, impression and close events are only logged. Because it reads the banner's lateinit
 * views, those views must be assigned before any callback arrives.
 */
package ads.view

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import logging.Log2

class AdLoadListener(private val adContainer: AdBannerView) : AdListener() {

    override fun onAdLoaded() {
        Log2.logger.info("Ad loaded")
        with(this.adContainer) {
            adView.visibility = View.VISIBLE
            fallbackView.visibility = View.GONE
            loadingView.visibility = View.GONE
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        Log2.logger.error("Failed to load ad, error: $error")
        with(this.adContainer) {
            showFallbackText()
        }
    }

    override fun onAdOpened() {
        Log2.logger.info("Ad opened")
    }

    override fun onAdClicked() {
        Log2.logger.info("Ad clicked")
    }

    override fun onAdImpression() {
        Log2.logger.info("Ad impression")
    }

    override fun onAdClosed() {
        Log2.logger.info("Ad closed")
    }
}
