/*
 * Reads the notes list's display settings straight from SharedPreferences on every call, with
 * nothing cached, so a change saved elsewhere shows at the next read.
 */
package app.notes.list

import android.content.SharedPreferences
import nl.prinelia.notes.SortMode

/**
 * The display settings of the notes list, read from [preferences] on each call.
 */
class NoteListSettings(val preferences: SharedPreferences) {
    /**
     * A missing sort preference falls back to the Title mode's stored value.
     */
    fun sortMode(): SortMode = SortMode.fromType(preferences.getInt("sortModePref", SortMode.Title.value))

    fun isNoteListHidden(): Boolean = preferences.getBoolean("hideNoteList", false)

    fun isPreviewEnabled(): Boolean = preferences.getBoolean("showNotePreview", true)

    fun isCompactMode(): Boolean = preferences.getBoolean("gridLayout", false)

    fun isRichTextEnabled(): Boolean = preferences.getBoolean("richText", true)

    val isSortDirLoaded: Boolean
        get() = preferences.getBoolean("sortDirLoaded", false)
}
