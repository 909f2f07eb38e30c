/*
 * Registers one shared NoteListeners instance as a Koin singleton.
 */
package app.notes.events

import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

val NoteModule = module {
    singleOf(::NoteListeners)
}
