/*
 * Resolves a dependency from the Koin scope of an Android component, picked by an integer index,
 * so one `Function0` type can act as the initializer for many lazy properties. Each `invoke` call
 * fetches the component's scope and requests the class mapped to the index, with no qualifier and
 * no parameters. Several indexes map to the same class: `CloudClient` at 1, 2, 3 and 21,
 * `ActivityIntents` at 5 and 7, `FlowSource` at 10 and 14, and `UiText` at 9 and 26. The result is
 * typed `Any`, so every caller has to cast it to the type it expects.
 */
@file:OptIn(KoinInternalApi::class)

package app.di2

import org.koin.core.annotation.KoinInternalApi
import android.content.ComponentCallbacks
import app.backup.prompt.NotePrinter
import app.coroutine.fetch.SaveNotebookUseCase
import app.flow.AdsManager
import core.FlowSource
import app.flow.NotebookFetcher
import app.logbook.NotesDatabase
import app.notes.usecase.GetNotesUseCase
import app.notes.usecase.SaveNoteUseCase
import app.notes3.NoteDeleter
import app.notes3.NoteRestorer
import app.notes4.NoteRichContentUpdater
import org.koin.android.ext.android.getKoinScope
import app.storage2.AppFileLocations
import app.ui.state.UiText
import app.ui.SyncStatusHolder
import app.ui2.CloudClient
import billing.manager.BillingLifecycleObserver
import billing.manager.BillingManager
import notes.sync.SyncController
import domain.AppDatabase
import domain.MetadataRepository
import app.setup.ActivityIntents
import preferences.BackupSettings
import app.analytics.Analytics

// Looks up the dependency selected by index in the Koin scope of the given component
class ComponentResolver(
    val callbacks: ComponentCallbacks,
    val index: Int
) : Function0<Any> {
    /**
     * Returns the instance for `index` as `Any`. For example, `EmptyStateFragment` passes 1, gets
     * a `CloudClient` and casts it. A cast to a different type throws at the use site, not here.
     */
    override fun invoke(): Any {
        return when (index) {
            // Index 0 is the only branch that resolves `MigrationSender`, the class defined in
            // this package.
            0 -> callbacks.getKoinScope().get(MigrationSender::class, null, null)
            1 -> callbacks.getKoinScope().get(CloudClient::class, null, null)
            // Indexes 1, 2, 3 and 21 all resolve `CloudClient`. Renumbering or removing one of
            // them changes what its existing callers receive, even though the type looks
            // duplicated.
            2 -> callbacks.getKoinScope().get(CloudClient::class, null, null)
            3 -> callbacks.getKoinScope().get(CloudClient::class, null, null)
            4 -> callbacks.getKoinScope().get(BillingManager::class, null, null)
            5 -> callbacks.getKoinScope().get(ActivityIntents::class, null, null)
            6 -> callbacks.getKoinScope().get(BackupSettings::class, null, null)
            7 -> callbacks.getKoinScope().get(ActivityIntents::class, null, null)
            8 -> callbacks.getKoinScope().get(NotebookFetcher::class, null, null)
            9 -> callbacks.getKoinScope().get(UiText::class, null, null)
            10 -> callbacks.getKoinScope().get(FlowSource::class, null, null)
            11 -> callbacks.getKoinScope().get(MetadataRepository::class, null, null)
            12 -> callbacks.getKoinScope().get(SaveNotebookUseCase::class, null, null)
            13 -> callbacks.getKoinScope().get(AdsManager::class, null, null)
            14 -> callbacks.getKoinScope().get(FlowSource::class, null, null)
            15 -> callbacks.getKoinScope().get(BillingLifecycleObserver::class, null, null)
            16 -> callbacks.getKoinScope().get(NoteRestorer::class, null, null)
            17 -> callbacks.getKoinScope().get(SaveNoteUseCase::class, null, null)
            18 -> callbacks.getKoinScope().get(NoteRichContentUpdater::class, null, null)
            19 -> callbacks.getKoinScope().get(SyncController::class, null, null)
            20 -> callbacks.getKoinScope().get(SyncStatusHolder::class, null, null)
            21 -> callbacks.getKoinScope().get(CloudClient::class, null, null)
            22 -> callbacks.getKoinScope().get(Analytics::class, null, null)
            23 -> callbacks.getKoinScope().get(NoteDeleter::class, null, null)
            24 -> callbacks.getKoinScope().get(AppFileLocations::class, null, null)
            25 -> callbacks.getKoinScope().get(GetNotesUseCase::class, null, null)
            26 -> callbacks.getKoinScope().get(UiText::class, null, null)
            27 -> callbacks.getKoinScope().get(AppDatabase::class, null, null)
            // 28 is the last explicit index. Any other value, such as 29 or -1, falls to the else
            // branch and yields `NotePrinter` instead of failing.
            28 -> callbacks.getKoinScope().get(NotesDatabase::class, null, null)
            else -> callbacks.getKoinScope().get(NotePrinter::class, null, null)
        }
    }
}
