package app.setup

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * Passed to ads initialization. The reported status is ignored.
 */
class AdInitListener : OnInitializationCompleteListener {

    override fun onInitializationComplete(status: InitializationStatus) {
        // Nothing to do once initialization has completed.
    }
}
