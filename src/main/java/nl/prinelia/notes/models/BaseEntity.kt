/*
 * Declares the identity, timestamp, deletion, sync and external-path properties each entity
 * overrides. The sett methods assign a value and return the same instance, so calls can be
 * chained.
 */
package nl.prinelia.notes.models

/**
 * Base class for entity classes.
 */
abstract class BaseEntity {

    abstract var id: Long

    abstract var created: Long

    abstract var updated: Long

    abstract var isDeleted: Boolean

    abstract var isSynced: Boolean

    abstract var storedExternalPath: String?

    fun settCreated(created: Long): BaseEntity {
        this.created = created
        return this
    }

    /**
     * The return type is BaseEntity, so chained calls lose the subclass type.
     */
    fun settUpdated(updated: Long): BaseEntity {
        this.updated = updated
        return this
    }

    fun settDeleted(deleted: Boolean): BaseEntity {
        this.isDeleted = deleted
        return this
    }
}
