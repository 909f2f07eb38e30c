package app.di3

import app.util.HashUtils
import feature.cloudaccounts.ui.CloudFolderDeleter
import feature.cloudaccounts.ui.CloudViewModel

/**
 * Index 0 must stay the CloudViewModel branch. CloudFolderDeleter goes through ModuleDefinition, a
 * separate dispatcher, not DefinitionDispatcher.
 */
val AppModule: z9.a_2 = z9.a_2(false).also { module ->
    module.b(x9.a_2(w9.b_2(C9.a_2.c, CloudFolderDeleter::class, null, ModuleDefinition(29), w9.c_2.Factory)))
    HashUtils.addDefinition(w9.b_2(C9.a_2.c, CloudViewModel::class, null, DefinitionDispatcher(0), w9.c_2.Factory), module)
}
