/*
 * Bundles the visibility and checked state of options-menu items with the current sort mode into
 * one immutable snapshot. Every flag defaults to false and sortMode to Title, so a caller sets
 * only the items that apply.
 */
package app.notes.ui2

import nl.prinelia.notes.SortMode

/**
 * As a data class it has value equality, so two snapshots with the same flags compare equal, and
 * copy() derives a variant that changes only some fields.
 */
data class MenuOptionsViewData(
    val showCompareNotes: Boolean = false,
    val showDeleteNote: Boolean = false,
    val showDeleteNoteForever: Boolean = false,
    val showEditNote: Boolean = false,
    val showEmptyTrash: Boolean = false,
    val showGridLayoutChecked: Boolean = false,
    val showListLayoutChecked: Boolean = false,
    val showListPreviewChecked: Boolean = false,
    val showListViewOptions: Boolean = false,
    val showLockApp: Boolean = false,
    val showLockNote: Boolean = false,
    val showLockNoteChecked: Boolean = false,
    val showLockNotebook: Boolean = false,
    val showLockNotebookChecked: Boolean = false,
    val showMoveNotes: Boolean = false,
    val showNoteInfo: Boolean = false,
    val showPinNote: Boolean = false,
    val showPinNotebook: Boolean = false,
    val showPrintNote: Boolean = false,
    val showPrintNotebook: Boolean = false,
    val showRestoreNote: Boolean = false,
    val showSearch: Boolean = false,
    val showSearchColorFilter: Boolean = false,
    val showSearchColorFilterActive: Boolean = false,
    val showShareNote: Boolean = false,
    val showSortOptions: Boolean = false,
    val sortMode: SortMode = SortMode.Title,
)
