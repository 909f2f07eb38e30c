/*
 * Property delegate that builds one DataStoreImpl on the first read and returns that same instance
 * on every later read. The first read passes the application context to produceFile and casts the
 * result to a list, which a single MigrationInit takes. It then nests DataStoreImpl around a
 * DataStoreFactoryImpl built from a FileStorage, that migration wrapper, the given corruption
 * handler (or a DefaultCache when it is null) and the given scope. Construction runs under a lock
 * with a second null check.
 */
package app.datastore

import android.content.Context
import app.notes3.DefaultCache
import app.datastore.core.DataStoreFactoryImpl
import app.datastore.core.MigrationInit
import app.datastore.handlers.CorruptionHandler
import app.datastore.prefs.DataStoreImpl
import app.datastore.storage.FileStorage
import app.io.FileSystemProvider
import app.producers.Producer
import app.sources.DriveSource
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LazyDataStoreProvider(
    val name: String,
    val corruptionHandler: CorruptionHandler?,
    val produceFile: (Context) -> Any,
    val scope: CoroutineScope,
) : ReadOnlyProperty<Context, DataStoreImpl> {
    @Volatile
    var cachedDataStore: DataStoreImpl? = null
    /**
     * Monitor that getValue holds while it builds the store.
     */
    val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): DataStoreImpl {
        // Once the store exists, this fast path returns it without locking, and the cast holds
        // because the block returns the field right after assigning it.
        return cachedDataStore
            ?: synchronized(lock) {
                // Checked again under the lock, so two threads that both saw null build the store
                // only once.
                if (cachedDataStore == null) {
                    // Only the application context is used, so the store never keeps a reference
                    // to the Context it was read from.
                    val applicationContext = thisRef.applicationContext

                    val corruptionHandler = this.corruptionHandler
                    // If produceFile returns something other than a List, this cast throws before
                    // the assignment, leaving cachedDataStore null so the next read tries again.
                    val migrations = produceFile.invoke(applicationContext) as List<*>

                    cachedDataStore = DataStoreImpl(
                        DataStoreImpl(
                            DataStoreFactoryImpl(
                                FileStorage(
                                    FileSystemProvider.DEFAULT,
                                    Producer(4, DriveSource(10, applicationContext, this))
                                ),
                                listOf(
                                    MigrationInit(
                                        migrations,
                                        null
                                    )
                                ),
                                corruptionHandler ?: DefaultCache(7),
                                scope
                            )
                        )
                    )
                }
                cachedDataStore
            } as DataStoreImpl
    }
}
