package app.notes.ui4

import android.content.ComponentCallbacks
import app.analytics.Analytics
import app.backup.BackupSettings
import app.backup3.BackupManager
import app.coroutine.state.ExportShareSender
import app.di.AppDatabase
import app.notes.events.NoteListeners
import app.notes.usecase.SaveNoteUseCase
import app.notebooks.fix.Indexer
import app.logbook.NotesDatabase
import app.storage2.AppFileLocations
import app.ui2.CloudClient
import app.ui2.CrashReporter
import app.account.AccountSource
import app.tracking.Analytics as TrackingAnalytics
import net.lorvalio.WebDavTester
import photo.PictureManager
import app.richcontent.NoteUtils2

/**
 * Resolves one dependency lazily from the Koin scope of callbacks, with kind choosing the class.
 * Several kinds resolve the same class.
 */
class ServiceLookup(
    val callbacks: ComponentCallbacks,
    val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        val f = callbacks
        val kind = kind
        // The caller must cast the returned Any to the type for its kind, so a mismatch only fails
        // at that cast.
        when (kind) {
            0 -> {
                // Kinds 0, 2, 3, 8, 10, 12, 15, 25 and 26 all resolve CloudClient.
                return NoteUtils2.getKoinScope(f).get(null, null, CloudClient::class)

            }
            1 -> {
                return NoteUtils2.getKoinScope(f).get(null, null, Analytics::class)

            }
            2 -> {
                return NoteUtils2.getKoinScope(f).get(null, null, CloudClient::class)

            }
            3 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    CloudClient::class
                )

            }
            4 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    ExportShareSender::class
                )

            }
            // Kinds 5 and 14 both resolve PictureManager.
            5 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    PictureManager::class
                )

            }
            // Kinds 6, 11, 13 and 17 all resolve AppFileLocations.
            6 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    AppFileLocations::class
                )

            }
            7 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null, AccountSource::class
                )

            }
            8 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    CloudClient::class
                )

            }
            9 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    WebDavTester::class
                )

            }
            10 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    CloudClient::class
                )

            }
            11 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    AppFileLocations::class
                )

            }
            12 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    CloudClient::class
                )

            }
            13 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    AppFileLocations::class
                )

            }
            14 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    PictureManager::class
                )

            }
            15 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    CloudClient::class
                )

            }
            16 -> {
                return NoteUtils2.getKoinScope(f).get(null, null, BackupManager::class)

            }
            17 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    AppFileLocations::class
                )

            }
            18 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    NotesDatabase::class
                )

            }
            19 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    AppDatabase::class
                )

            }
            20 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    SaveNoteUseCase::class
                )

            }
            21 -> {
                return NoteUtils2.getKoinScope(f).get(null, null, CrashReporter::class)

            }
            22 -> {
                // Resolves the single instance declared in NoteModule.
                return NoteUtils2.getKoinScope(f).get(null, null, NoteListeners::class)

            }
            23 -> {
                return NoteUtils2.getKoinScope(f).get(null, null, Indexer::class)

            }
            24 -> {
                // Kinds 24 and 28 both resolve BackupSettings.
                return NoteUtils2.getKoinScope(f).get(null, null, BackupSettings::class)

            }
            25 -> {
                return NoteUtils2.getKoinScope(f).get(null, null, CloudClient::class)

            }
            26 -> {
                return NoteUtils2.getKoinScope(f).get(null, null, CloudClient::class)

            }
            // This is the tracking Analytics class, not the Analytics class resolved by kind 1.
            27 -> {
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    TrackingAnalytics::class
                )

            }
            28 -> {
                return NoteUtils2.getKoinScope(f).get(null, null, BackupSettings::class)

            }
            else -> {
                // Kind 1 and every unlisted kind, including negative ones, resolve Analytics, so
                // an unknown kind never throws here.
                return NoteUtils2.getKoinScope(f).get(
                    null,
                    null,
                    Analytics::class
                )

            }
        }
    }
}
