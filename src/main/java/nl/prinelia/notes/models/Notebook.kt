/*
 * Notebook entity with a trimmed title, sync identifiers and a parent link. Equality and hashing
 * use only id, while contentEquals compares only the title; parentId 0 means there is no parent.
 */
package nl.prinelia.notes.models

import android.content.Context
import android.support.annotation.VisibleForTesting
import nl.prinelia.notes.R

class Notebook(
        title: String,
        var isLocked: Boolean = false,
        var externalId: String? = null,
        var parentId: Long = 0,
        var isDefault: Boolean = false,
        override var id: Long = 0,
        override var created: Long = 0,
        override var updated: Long = 0,
        override var isDeleted: Boolean = false,
        override var isSynced: Boolean = false,
        override var storedExternalPath: String? = null
) : BaseEntity() {

    var title: String = ""
        set(value) {
            field = value
            // Strips leading and trailing characters at or below the space code, so two spaces,
            // Work and a newline are stored as just Work.
            field = value.trim { it <= ' ' }
        }

    init {
        // Routes the constructor argument through the setter so that it is trimmed too.
        this.title = title
    }

    fun contentEquals(other: Notebook?): Boolean {
        if (other == null) return false

        return title == other.title
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other == null) return false
        if (other.javaClass != javaClass) return false

        other as Notebook
        // Other fields are ignored, so two notebooks that both still have id 0 count as equal.
        return other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    val isChildNotebook get() = parentId != 0L

    override fun toString() = title

    companion object {
        /**
         * Gives an unsaved notebook titled with the app_name string, marked default, with every
         * other field at its zero or null default.
         */
        fun getDefault(context: Context): Notebook = Notebook(context.getString(R.string.app_name), isDefault = true)

        @VisibleForTesting
        fun getDefaultForTest(): Notebook = Notebook("Notes debug", isDefault = true)
    }
}
