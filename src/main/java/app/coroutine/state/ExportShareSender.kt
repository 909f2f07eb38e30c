/*
 * Builds a two-item rich note from one picture. The first item is a title made of a localized
 * label and today's date, and the second is a picture group holding only that picture. It then
 * sets the analytics store busy and returns whatever Result the updater's saveNote call produces.
 */
package app.coroutine.state

import android.content.Context
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlinx.datetime.toJavaLocalDate
import app.analytics.Analytics
import app.notes2.NoteColor
import app.notes4.NoteRichContentUpdater
import app.richtext2.TitleRichContentItem
import app.richcontent.FormatNode
import app.richcontent.RichContent
import media.PictureGroup
import app.media.Picture
import nl.prinelia.notes.R

/**
 * Saves a new note for a single picture. The note has a label plus
 * today's date as its title and the picture as its body.
 */
internal class ExportShareSender(
    private val appStateStore: Analytics,
    private val context: Context,
    private val saveNoteToDeviceReader: NoteRichContentUpdater,
) {
    suspend fun shareEntry(entry: Picture): Result<*> {
        val label = context.getString(R.string.date_label)
        // Today's date in the device's current time zone, formatted in the default locale's long
        // localized style, so the title text depends on both settings.
        val nowLocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault()).toJavaLocalDate().format(
            DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG),
        )
        val head: FormatNode = TitleRichContentItem(
            title = "$label $nowLocalDate",
            color = NoteColor.DEFAULT,
        )
        // The group carries the fixed id -1 and wraps exactly the one picture passed in, so the
        // body always shows a single picture.
        val attached: FormatNode = PictureGroup(
            id = -1,
            pictures = listOf(entry),
        )
        // Item order sets the layout: the title comes first and the picture group second.
        val content = RichContent(items = listOf(head, attached))
        // The busy flag is set before the save is awaited.
        appStateStore.setBusy(true)
        return saveNoteToDeviceReader.saveNote(0L, null, content)
    }
}
