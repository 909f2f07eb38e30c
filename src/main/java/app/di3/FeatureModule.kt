/*
 * Builds a Koin module that registers CacheClearer as a root-scope factory, creating a new
 * instance on each lookup through DefinitionDispatcher index 14.
 */
package app.di3

import app.storage.CacheClearer
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named

@OptIn(KoinInternalApi::class)
val FeatureModule: Module = Module(false).also { module ->
    module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(named("_root_"), CacheClearer::class, null, DefinitionDispatcher(14), Kind.Factory)))
}
