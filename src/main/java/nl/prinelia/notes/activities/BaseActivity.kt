/*
 * Base activity that prepares every screen before the superclass onCreate runs. It injects
 * preferences, then applies the secure window flag and the saved dark theme. It also tracks
 * whether the activity is paused. setContentView caches the layout's toolbar and installs it as
 * the support action bar.
 */
package nl.prinelia.notes.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.WindowManager
import javax.inject.Inject
import nl.prinelia.notes.NotesApplication
import nl.prinelia.notes.R
import nl.prinelia.notes.helpers.PreferenceHelper
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set only in setContentView(Int), so getActionBarToolbar and setDisplayHomeAsUpEnabled fail
     * if they are called before a layout is set.
     */
    private lateinit var cachedToolbar: Toolbar

    /**
     * Tracks if activity is paused.
     */
    private var paused = false

    /**
     * Filled by the subclass's inject(), which must run before anything reads prefs.
     */
    @Inject
    lateinit var prefs: PreferenceHelper

    /**
     * Detects if day/night theme setting changed and calls applyDayNight, if
     * the change was detected.
     */
    private fun syncDayNightTheme() {
        val currentSetting = (application as NotesApplication).darkModeSetting
        val savedSetting = prefs.darkTheme
        // The application's current setting is compared with the saved preference, and the theme
        // is applied again only when they differ.
        if (currentSetting != savedSetting) {
            Timber.i("Detected DayNight setting change")
            (application as NotesApplication).initDarkTheme(prefs.darkTheme)
            Timber.i(" Going to applyDayNight()")
            delegate.applyDayNight()
            Timber.i(" Did applyDayNight()")
        }
    }

    /**
     * Injects dependencies.
     */
    protected abstract fun inject()

    /**
     * Sets window flag to prevent screenshots and keep window contents hidden in recent activities.
     */
    private fun applySecureFlag() {
        if (prefs.hideWindowContentFromRecents) {
            Timber.i("Going to set window params to secure")
            // The flag is only added here and never cleared, so turning the preference off has no
            // effect on this window.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    fun getActionBarToolbar(): Toolbar? {
        return cachedToolbar
    }

    protected fun isPaused(): Boolean {
        return paused
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first because applySecureFlag and syncDayNightTheme both read prefs.
        inject()
        applySecureFlag()
        syncDayNightTheme()
        super.onCreate(savedInstanceState)
    }

    /**
     * Called from the toolbar navigation click, and subclasses may override it to do more than
     * finish.
     */
    protected open fun onNavigationBackPressed() {
        finish()
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        paused = false
        super.onResume()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Expects every layout set this way to contain R.id.toolbar_actionbar.
        cachedToolbar = findViewById(R.id.toolbar_actionbar)
        setSupportActionBar(cachedToolbar)
    }

    protected fun setDisplayHomeAsUpEnabled(enabled: Boolean) {
        if (enabled) {
            cachedToolbar.setNavigationIcon(R.drawable.ic_actionbar_back)
            cachedToolbar.setNavigationOnClickListener { onNavigationBackPressed() }
        } else {
            // Only the icon is removed, and the earlier click listener stays attached.
            cachedToolbar.navigationIcon = null
        }
    }

}
