/*
 * Base activity that installs the toolbar from the inflated layout as the action bar and serves as
 * a coroutine scope on the main dispatcher. Its dependencies resolve lazily, and settings is first
 * read in onCreate to decide whether to set FLAG_SECURE. Every coroutine launched through this
 * scope is cancelled on each onPause, while the job itself stays active so launches after resume
 * still run. configureActionBar and showBackButton need an action bar, so a toolbar-installing
 * setContentView must come first or the !! throws on null.
 */
package app.ui2

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.analytics.Analytics
import app.delegates.createLazyValue
import app.di2.ComponentResolver
import preferences.BackupSettings
import app.storage2.Dispatchers as AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import logging.Log2
import nl.prinelia.notes.R
import kotlin.coroutines.CoroutineContext

abstract class BaseToolbarActivity(i: Int = 0): AppCompatActivity(i), CoroutineScope {
    val toolbarAnalytics: Analytics by createLazyValue(LazyThreadSafetyMode.SYNCHRONIZED, ComponentResolver(this, 5))
    val settings: BackupSettings by createLazyValue(LazyThreadSafetyMode.SYNCHRONIZED, ComponentResolver(this, 6))
    /**
     * Its children are cancelled in onPause, which cancels every coroutine launched in this scope.
     */
    val job = Job()

    /**
     * Built on each access from the main dispatcher plus the shared job, so every launch becomes a
     * child of job.
     */
    override val coroutineContext: CoroutineContext
        get() = AppDispatchers.main + job

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key counts as false; FLAG_SECURE keeps the window out of screenshots and
        // blanks it in the recents list.
        if (settings.sharedPreferences.getBoolean("hideWindowContentFromRecents", false)) {
            Log2.i("Going to set window params to secure")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow finishes this activity rather than navigating to a parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onPause() {
        // cancelChildren rather than cancel leaves job active, so coroutines launched after
        // onResume still run.
        job.cancelChildren()
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
    }

    /**
     * final so subclasses cannot bypass toolbar setup for resource layouts.
     */
    final override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Every layout passed here must contain R.id.toolbar, or findViewById yields null and the
        // !! throws.
        val toolbar: Toolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        val toolbar: Toolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)
    }

    /**
     * Use this method to layout content without the toolbar
     */
    fun setContentViewWithoutToolbar(view: View) {
        super.setContentView(view)
    }

    fun configureActionBar() {
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()!!.show()
    }

    fun showBackButton() {
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
    }
}
