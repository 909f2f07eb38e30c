package base

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import org.koin.android.ext.android.inject
import preferences.BackupSettings

/**
 * Base of the app's activities: gives them the settings.
 */
abstract class BaseActivity(contentLayoutId: Int = 0) : AppCompatActivity(contentLayoutId) {

    val prefs: BackupSettings by inject()

    /** Activities that draw behind the system bars return true. */
    open fun supportsEdgeToEdge(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        if (supportsEdgeToEdge()) {
            enableEdgeToEdge()
        }
        super.onCreate(savedInstanceState)
    }

    /** Shows the app bar's up arrow. */
    fun setDisplayHomeAsUpEnabled(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    /**
     * Use this method to layout content without the toolbar
     */
    fun setContentViewWithoutToolbar(view: View) {
        super.setContentView(view)
    }
}
