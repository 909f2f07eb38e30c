package app.di3

import app.notes.NoteStores
import app.util.StringUtils

/**
 * Index 20 must stay the NoteStores branch. Unlike the other modules, this registers with the
 * Singleton kind.
 */
val CacheModule: z9.a_2 = z9.a_2(false).also { module ->
    val instanceFactory = StringUtils.registerSingle(w9.b_2(C9.a_2.c, NoteStores::class, null, DefinitionDispatcher(20), w9.c_2.Singleton), module)
    // The module also keeps the single when its flag is set
    if (module.a) {
        module.c(instanceFactory)
    }
}
