package nl.prinelia.notes

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backup4.BackupFragment
import app.storage2.AppFileLocations
import nl.prinelia.notes.backup.BackupsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The backups list, as the settings open it. */
@RunWith(RobolectricTestRunner::class)
class BackupsTest {

    @After
    fun tearDown() = stopApp()

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    @Test
    fun aBackupOnTheDeviceIsListedUnderItsHeaderAndOpensItsDetails() {
        val dir = GlobalContext.get().get<AppFileLocations>().backupsDir.value.apply { mkdirs() }
        File(dir, "notes-backup.zip").writeBytes(ByteArray(2048))
        val backups = Robolectric.buildActivity(BackupsActivity::class.java).setup().get()
        idle()
        val recycler = backups.requireViewById<RecyclerView>(R.id.backups_recycler)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 480, 800)
        assertEquals(2, recycler.adapter!!.itemCount)
        val row = recycler.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("notes-backup.zip", row.requireViewById<TextView>(R.id.title).text.toString())

        backups.onItemClick(recycler, 1, row)
        idle()
        assertTrue(backups.supportFragmentManager.fragments.any { it is BackupFragment })
    }
}
