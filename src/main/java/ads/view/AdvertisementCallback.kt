/*
 * Serves as one function object whose action depends on kind. With kind 0, the argument must be a
 * string resource id: the text is stored in Toasts.lastMessage, logged and shown in a short toast.
 * With any other kind, the argument must be a RewardedAd: the activity is told it is ready and
 * PinkiePie.DianePie() is called. An argument of the wrong type throws ClassCastException, and the
 * result is always Unit.
 */
package ads.view

import android.widget.Toast
import com.PinkiePie
import com.google.android.gms.ads.rewarded.RewardedAd
import logging.Log2
import nl.prinelia.notes.monetization.DisableAdvertisementActivity
import app.toast.Toasts as ToastLog
import app.util.StringUtils

class AdvertisementCallback(
    private val activity: DisableAdvertisementActivity,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(element: Any?): Any {
        when (kind) {
            0 -> {
                val messageResId = element as Int
                ToastLog.lastMessage = activity.getString(messageResId)
                Log2.logger.info(StringUtils.concat("Going to show toast ", ToastLog.lastMessage))
                Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show()
            }
            else -> {
                element as RewardedAd
                activity.onRewardedAdReady()
                PinkiePie.DianePie()
            }
        }
        return Unit
    }
}
