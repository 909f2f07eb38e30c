/*
 * Keys for Drive app properties linking files to notebooks, notes, paths and pictures.
 */
@file:JvmName("DriveApiWrapperKt")

package nl.prinelia.notes.sync.providers.drive

val PROPERTY_PARENT_NOTEBOOK = "parentNotebook"

val PROPERTY_PATH = "path"

val PROPERTY_PICTURE_NOTE_EXTERNAL_ID = "pictureNoteExternalId"

val PROPERTY_PICTURE_NUMBER = "pictureNumber"
