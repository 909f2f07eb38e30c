package base

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.koin.android.ext.android.inject
import preferences.BackupSettings

/**
 * Base of the app's activities: gives them the settings.
 */
abstract class BaseActivity(contentLayoutId: Int = 0) : AppCompatActivity(contentLayoutId) {

    val prefs: BackupSettings by inject()

    /**
     * Use this method to layout content without the toolbar
     */
    fun setContentViewWithoutToolbar(view: View) {
        super.setContentView(view)
    }
}
