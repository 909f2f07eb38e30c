package app.di3

import app.notes.NoteStores
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * Index 20 must stay the NoteStores branch. Unlike the other modules, this registers with the
 * Singleton kind.
 */
@OptIn(KoinInternalApi::class)
val CacheModule: Module = Module(false).also { module ->
    val instanceFactory = SingleInstanceFactory(BeanDefinition(named("_root_"), NoteStores::class, null, DefinitionDispatcher(20), Kind.Singleton)).also { module.indexPrimaryType(it) }
    // The module also keeps the single when its flag is set (moved to CacheModule.internal.kt)
    module.prepareIfCreatedAtStart(instanceFactory)
}
