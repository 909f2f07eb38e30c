/*
 * Registers with Koin one shared NoteEncryptor, its two constructor arguments resolved by type.
 */
package app.di

import org.koin.dsl.module

val dataModule = module {
    single {
      NoteEncryptor(get(), get())
    }
  }
