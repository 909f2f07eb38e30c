/*
 * Resolves one Koin dependency for an Android component on demand, with the type picked by an
 * integer kind fixed at construction. As a Function0 it can be handed to any code that expects a
 * provider. Each invoke fetches the component's Koin scope and asks it for the mapped class with
 * no qualifier and no parameters. Many kinds map to the same class: 0, 2, 3, 8, 10, 12, 15, 25 and
 * 26 all resolve CloudClient, and 24 and 28 both give BackupSettings.
 */
@file:OptIn(KoinInternalApi::class)

package app.notes.ui4

import org.koin.core.annotation.KoinInternalApi
import org.koin.android.ext.android.getKoinScope
import android.content.ComponentCallbacks
import app.analytics.Analytics
import preferences.BackupSettings
import app.backup3.BackupManager
import app.coroutine.state.ExportShareSender
import domain.AppDatabase
import app.notes.events.NoteListeners
import app.notes.usecase.SaveNoteUseCase
import app.logbook.NotesDatabase
import app.storage2.AppFileLocations
import app.ui2.CloudClient
import app.ui2.CrashReporter
import app.account.AccountSource
import net.lorvalio.WebDavTester
import photo.PictureManager
import app.richcontent.NoteUtils2

class ServiceLookup(
    val callbacks: ComponentCallbacks,
    val kind: Int
) : Function0<Any> {

    /**
     * The return type is Any, so the caller must cast the result to the class its kind maps to; a
     * cast to the wrong class fails with ClassCastException.
     */
    override fun invoke(): Any {
        val f = callbacks
        val kind = kind
        // Kind is a val, so one ServiceLookup asks for the same class on every invoke.
        when (kind) {
            0 -> {
                // Koin's get throws when the scope has no definition for the requested class, so
                // an unregistered type fails here when invoke is called, not when the lookup is
                // built.
                return f.getKoinScope().get(CloudClient::class, null, null)

            }
            1 -> {
                return f.getKoinScope().get(Analytics::class, null, null)

            }
            2 -> {
                return f.getKoinScope().get(CloudClient::class, null, null)

            }
            3 -> {
                return f.getKoinScope().get(
                    CloudClient::class,
                    null,
                    null
                )

            }
            4 -> {
                return f.getKoinScope().get(
                    ExportShareSender::class,
                    null,
                    null
                )

            }
            5 -> {
                return f.getKoinScope().get(
                    PictureManager::class,
                    null,
                    null
                )

            }
            6 -> {
                return f.getKoinScope().get(
                    AppFileLocations::class,
                    null,
                    null
                )

            }
            7 -> {
                return f.getKoinScope().get(
                    AccountSource::class,
                    null, null
                )

            }
            8 -> {
                return f.getKoinScope().get(
                    CloudClient::class,
                    null,
                    null
                )

            }
            9 -> {
                return f.getKoinScope().get(
                    WebDavTester::class,
                    null,
                    null
                )

            }
            10 -> {
                return f.getKoinScope().get(
                    CloudClient::class,
                    null,
                    null
                )

            }
            11 -> {
                return f.getKoinScope().get(
                    AppFileLocations::class,
                    null,
                    null
                )

            }
            12 -> {
                return f.getKoinScope().get(
                    CloudClient::class,
                    null,
                    null
                )

            }
            13 -> {
                return f.getKoinScope().get(
                    AppFileLocations::class,
                    null,
                    null
                )

            }
            14 -> {
                return f.getKoinScope().get(
                    PictureManager::class,
                    null,
                    null
                )

            }
            15 -> {
                return f.getKoinScope().get(
                    CloudClient::class,
                    null,
                    null
                )

            }
            16 -> {
                return f.getKoinScope().get(BackupManager::class, null, null)

            }
            17 -> {
                return f.getKoinScope().get(
                    AppFileLocations::class,
                    null,
                    null
                )

            }
            18 -> {
                // Kinds 18 and 19 ask for two different database classes, NotesDatabase and
                // AppDatabase, so swapping them returns the other database.
                return f.getKoinScope().get(
                    NotesDatabase::class,
                    null,
                    null
                )

            }
            19 -> {
                return f.getKoinScope().get(
                    AppDatabase::class,
                    null,
                    null
                )

            }
            20 -> {
                return f.getKoinScope().get(
                    SaveNoteUseCase::class,
                    null,
                    null
                )

            }
            21 -> {
                return f.getKoinScope().get(CrashReporter::class, null, null)

            }
            22 -> {
                // NoteModule declares this class as a singleton, so every kind 22 lookup returns
                // the same listener registry.
                return f.getKoinScope().get(NoteListeners::class, null, null)

            }
            24 -> {
                return f.getKoinScope().get(BackupSettings::class, null, null)

            }
            25 -> {
                return f.getKoinScope().get(CloudClient::class, null, null)

            }
            26 -> {
                return f.getKoinScope().get(CloudClient::class, null, null)

            }
            27 -> {
                return f.getKoinScope().get(
                    Analytics::class,
                    null,
                    null
                )

            }
            28 -> {
                return f.getKoinScope().get(BackupSettings::class, null, null)

            }
            else -> {
                // Kind 23 and any unlisted value, including negatives and anything above 28, land
                // here and resolve Analytics, as kinds 1 and 27 do.
                return f.getKoinScope().get(
                    Analytics::class,
                    null,
                    null
                )

            }
        }
    }
}
