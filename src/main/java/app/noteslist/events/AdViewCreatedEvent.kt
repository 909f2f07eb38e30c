package app.noteslist.events

import ads.view.AdBannerView

/** The list made its ad banner; the screen keeps it in step with its lifecycle. */
data class AdViewCreatedEvent(val observer: AdBannerView) : ListEvent
