package security

import android.content.res.Resources
import androidx.fragment.app.FragmentActivity

/**
 * Holds the screen that shows the fingerprint prompt.
 */
class FingerprintHelper(val activity: FragmentActivity) {
    val resources: Resources
        get() = activity.resources
}
