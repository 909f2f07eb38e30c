/*
 * Runs one of the advertisement screen's actions against a captured activity: index 0 opens the
 * pro version purchase screen, and every other index, including negatives, asks the activity to
 * show a video ad.
 */
package ads.view

import android.content.Intent
import nl.prinelia.notes.monetization.BuyProVersionActivity
import nl.prinelia.notes.monetization.DisableAdvertisementActivity

class DisableAdvertisementAction(private val activity: DisableAdvertisementActivity, private val index: Int) :
    Function0<Unit> {
  override fun invoke(): Unit {
    when(index) {
      0 -> {
        activity.startActivity(Intent(activity, BuyProVersionActivity::class.java))
      }
      1 -> {
        DisableAdvertisementActivity.showVideoAd(activity)
      }
      2 -> {
        DisableAdvertisementActivity.showVideoAd(activity)
      }
      else -> {
        DisableAdvertisementActivity.showVideoAd(activity)
      }
    }
  }
}
