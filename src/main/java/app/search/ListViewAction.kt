/*
 * Wraps an AdBannerView as a ListAction; ActionDispatcher builds it for type code 3.
 */
package app.search

import ads.view.AdBannerView

internal class ListViewAction(val view: AdBannerView) : ListAction
