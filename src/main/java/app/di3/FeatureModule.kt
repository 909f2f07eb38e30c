package app.di3

import app.storage.CacheClearer
import app.util.HashUtils

/**
 * Index 14 must stay the CacheClearer branch of DefinitionDispatcher.
 */
val FeatureModule: z9.a_2 = z9.a_2(false).also { module ->
    HashUtils.addDefinition(w9.b_2(C9.a_2.c, CacheClearer::class, null, DefinitionDispatcher(14), w9.c_2.Factory), module)
}
