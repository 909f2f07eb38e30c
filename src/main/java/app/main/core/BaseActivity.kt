package app.main.core

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import nl.prinelia.notes.R
import nl.prinelia.notes.data.NotesDb
import preferences.BackupSettings
import java.time.Clock

/**
 * Base of the file browser (nl.prinelia.notes.backup.picker.FileImportActivity): the screen names
 * its title and takes its dependencies before it is created; setContentView installs the layout's
 * toolbar (id toolbar) as the action bar, whose home button closes the screen.
 */
abstract class BaseActivity : base.BaseActivity() {

    abstract val screenTitle: String

    lateinit var settings: BackupSettings
    lateinit var database: NotesDb
    lateinit var clock: Clock

    var toolbar: Toolbar? = null

    abstract fun injectDependencies()

    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies()
        super.onCreate(savedInstanceState)
        title = screenTitle
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
