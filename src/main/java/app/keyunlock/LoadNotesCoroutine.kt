/*
 * Publishes ContentEmpty while loading, then either the keys as a ContentResource or EmptyResource
 * when none exist.
 */
package app.keyunlock

import app.list.HeaderItem
import app.ui2.ContentEmpty
import app.ui2.ContentResource
import app.ui2.EmptyResource
import app.keystore.loadAllKeys
import nl.prinelia.notes.R

suspend fun EncryptionKeyViewModel.loadNotes() {
    // Loading
    contentState.value = ContentEmpty

    val keys = keyRepository.loadAllKeys()

    contentState.value = when {
        keys.isNotEmpty() -> {
            ContentResource(
                if (showHeader) {
                    // With showHeader set, two keys become three items, with the header first.
                    listOf(HeaderItem(R.string.encryption_key_list_section_security)) + keys
                } else {
                    keys
                }
            )
        }
        // No keys
        else -> EmptyResource(null)
    }
}
