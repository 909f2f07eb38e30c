package ads.view

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import timber.log.Timber

class AdLoadListener(private val adContainer: AdBannerView) : AdListener() {

    override fun onAdLoaded() {
        Timber.i("Ad loaded")
        with(this.adContainer) {
            // A loaded ad hides both the loading view and the fallback, so exactly one child stays
            // visible.
            adView.visibility = View.VISIBLE
            fallbackView.visibility = View.GONE
            loadingView.visibility = View.GONE
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        Timber.e("Failed to load ad, error: $error")
        with(this.adContainer) {
            // A failed load swaps to the fallback view, which also hides the loading view.
            showFallbackText()
        }
    }

    override fun onAdOpened() {
        Timber.i("Ad opened")
    }

    override fun onAdClicked() {
        Timber.i("Ad clicked")
    }

    override fun onAdImpression() {
        Timber.i("Ad impression")
    }

    override fun onAdClosed() {
        Timber.i("Ad closed")
    }
}
