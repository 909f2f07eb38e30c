@file:OptIn(KoinInternalApi::class)

package app.notes.ui4

import app.notebooks.fix.Indexer
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

/**
 * Moved out of ServiceLookup.kt: kind 23 resolves the data-migration runner Indexer, which is not in
 * the tree (its Koin definition, app/di3/ModuleDefinition index 22, names migrators and fixers that
 * are missing too). Nothing creates ServiceLookup with kind 23.
 */
internal fun ServiceLookup.lookupIndexer(): Any {
    val f = callbacks
    when (kind) {
            23 -> {
                return f.getKoinScope().get(Indexer::class, null, null)

            }
    }
    return Unit
}
