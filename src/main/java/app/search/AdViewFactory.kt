/*
 * A one-argument function object whose kind picks the work: kind 0 builds an ad banner for a
 * Context, and any other kind handles an AccountType.
 */
package app.search

import ads.view.AdBannerView
import android.content.Context
import feature.cloudaccounts.ui.AccountType

class AdViewFactory(
    val primary: () -> Unit,
    val secondary: (Any) -> Unit,
    val kind: Int,
) : Function1<Any, Any> {
    override fun invoke(p: Any): Any = when (kind) {
        0 -> {
            val context = p as Context
            val adView = AdBannerView(context)
            // The primary callback also serves as the banner's fallback click listener, and
            // secondary receives the view before it is returned.
            adView.fallbackClickListener = primary
            secondary(adView)
            adView
        }

        else -> {
            val accountType = p as AccountType
            primary()
            secondary(accountType)
            Unit
        }
    }
}
