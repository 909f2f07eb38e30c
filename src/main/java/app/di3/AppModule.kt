/*
 * Builds a Koin module that registers CloudFolderDeleter and CloudViewModel as root-scope
 * factories, so every lookup runs the definition again and returns a new instance.
 */
package app.di3

import feature.cloudaccounts.ui.CloudFolderDeleter
import feature.cloudaccounts.ui.CloudViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named

@OptIn(KoinInternalApi::class)
val AppModule: Module = Module(false).also { module ->
    module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(named("_root_"), CloudFolderDeleter::class, null, ModuleDefinition(29), Kind.Factory)))
    // Index 0 makes DefinitionDispatcher construct a CloudViewModel.
    module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(named("_root_"), CloudViewModel::class, null, DefinitionDispatcher(0), Kind.Factory)))
}
