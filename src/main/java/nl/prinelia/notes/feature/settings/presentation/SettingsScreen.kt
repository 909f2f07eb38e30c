/*
 * Draws the settings screen as one Compose list fed by five view models from Koin, and scrolls it
 * to the section that SettingsViewModel marks as focused. Controls either emit a request to a
 * view-model flow, leaving the start of other screens to that flow's collector, or call a handler
 * or view model directly with the new value. SecuritySection and SyncOptions add rows only while
 * the lock is on or an account is linked; SwitchRow, Category and Section give rows their shared
 * layouts.
 */
package nl.prinelia.notes.feature.settings.presentation

import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.window.layout.WindowLayoutInfo
import app.settings.AndroidBackupToggle
import app.settings.ApplyOptionLambda
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import app.settings.BackupViewModel
import app.settings.CloudBackupViewModel
import app.settings.EncryptionOptionHandler
import app.settings.LockOptionSelectHandler
import app.settings.PreferenceChangeHandler
import app.settings.actions.SettingsEventHandler
import app.settings.SettingsViewModel
import app.settings.SettingsViewModel2
import app.settings.SettingsViewModel3
import app.ui.options.OptionSelection
import app.ui.options.SectionHeader
import app.util.ViewModelScreen
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import app.ui.common.UiUtils
import nl.prinelia.notes.docs.ChangelogActivity
import nl.prinelia.notes.docs.ContributorsActivity
import nl.prinelia.notes.docs.HelpActivity
import nl.prinelia.notes.docs.PrivacyPolicyActivity
import nl.prinelia.notes.docs.TermsActivity
import nl.prinelia.notes.sync.setup.SyncSetupActivity
import nl.prinelia.notes.notes.main.NotesTheme
import nl.prinelia.notes.security.encryption.EncryptionKeyActivity
import org.koin.androidx.compose.koinViewModel
import ui.dialog.AccountKind

/**
 * The settings screen: one list with an item per [AccountKind], in the order of the settings
 * navigation: the sections, and the cloud services and migration assistant, which open their
 * screens; the focused section is scrolled into view. Each control forwards to the section's view
 * model, whose events the activity and its handlers (app.settings.actions) take.
 */
@Composable
fun SettingsScreen(activity: SettingsActivity, windowLayoutInfo: Flow<WindowLayoutInfo>) {
    // koinViewModel resolves each from the current ViewModelStoreOwner, so recomposition and
    // configuration changes reuse the same instances. The local names follow the sections they
    // feed, not the class names.
    val settings: SettingsViewModel = koinViewModel()
    val appearance: SettingsViewModel3 = koinViewModel()
    val backup: BackupViewModel = koinViewModel()
    val security: SettingsViewModel2 = koinViewModel()
    val sync: CloudBackupViewModel = koinViewModel()
    // Scope of this composition: emit is a suspend call, so each click launches one here. Launches
    // still pending are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // focusedSection decides which section the list scrolls to; null leaves the scroll where it
    // is.
    val focused by settings.focusedSection.collectAsState()

    // Keyed on the focused section, so the effect restarts only when that value changes, and
    // focusing the same section again does not scroll again. For example, an ordinal of 2 scrolls
    // to item 3, the third item after the title row.
    LaunchedEffect(focused) {
        val section = focused ?: return@LaunchedEffect
        // Each section is one item, in enum order after the title.
        listState.animateScrollToItem(section.ordinal + 1)
    }

    // The app's theme, dark when the chosen night mode is; the appearance rows are material (2)
    // composables, so they take their text colour from the same scheme.
    NotesTheme {
    // Fills the screen with the theme's surface colour behind the list.
    Surface(modifier = Modifier.fillMaxSize()) {
    CompositionLocalProvider(androidx.compose.material.LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
        // safeDrawingPadding keeps the whole list clear of the system bars and display cutouts.
        LazyColumn(state = listState, modifier = Modifier.safeDrawingPadding()) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Goes through the back dispatcher, so registered back callbacks get to handle
                    // it first; without one, the activity's default back handling applies.
                    TextButton(onClick = { activity.onBackPressedDispatcher.onBackPressed() }) {
                        Text("<")
                    }
                    Text(settings.appTitle, style = MaterialTheme.typography.titleLarge)
                }
            }
            item {
                Section(stringResource(R.string.settings_general)) {
                    // A null summary shows no line.
                    val summary by settings.summaryResId.collectAsState()
                    summary?.let { Text(stringResource(it)) }
                    // The version stands in the title; these open the app's documents and the
                    // feedback mail.
                    for ((label, page) in listOf(
                        R.string.help to HelpActivity::class.java,
                        R.string.changelog to ChangelogActivity::class.java,
                        R.string.contributors to ContributorsActivity::class.java,
                        R.string.terms to TermsActivity::class.java,
                        R.string.privacy_policy to PrivacyPolicyActivity::class.java
                    )) {
                        // The Intent is emitted to openRequests rather than started here; starting
                        // it is up to that flow's collector.
                        TextButton(onClick = { scope.launch { settings.openRequests.emit(Intent(activity, page)) } }) {
                            Text(stringResource(label))
                        }
                    }
                    // The feedback mail is sent straight from the activity, without a view model.
                    TextButton(onClick = { UiUtils.sendFeedbackEmail(activity, false) }) {
                        Text(stringResource(R.string.label_submit_send_feedback))
                    }
                }
            }
            item {
                Section(stringResource(R.string.settings_appearance)) {
                    // Theme, note text size and one-click editing.
                    ViewModelScreen(Modifier)
                }
            }
            item {
                Section(stringResource(R.string.backups)) {
                    val lastBackup by backup.lastBackupText.collectAsState()
                    val provider by backup.providerName.collectAsState()
                    Text(lastBackup)
                    // Creating a backup is a request on createBackupRequests, while importing,
                    // just below, is a direct call.
                    TextButton(onClick = { scope.launch { backup.createBackupRequests.emit(Unit) } }) {
                        Text(stringResource(R.string.create_backup))
                    }
                    TextButton(onClick = { backup.importBackup() }) {
                        Text(stringResource(R.string.import_))
                    }
                    // The backups on this device: details, share, delete, restore.
                    TextButton(onClick = { scope.launch { backup.openBackupsEvent.emit(Unit) } }) {
                        Text(stringResource(R.string.show_backups))
                    }
                    // The Android backup of the device, with its quota.
                    val androidBackup by backup.androidBackupEnabled.collectAsState()
                    // A new AndroidBackupToggle is built on each change and called with the new
                    // value. The switch shows androidBackupEnabled, so it moves only once the view
                    // model updates that state.
                    SwitchRow(stringResource(R.string.android_backup), androidBackup) { AndroidBackupToggle(backup, 1)(it) }
                    val quota by backup.quotaText.collectAsState()
                    // An empty quota text shows nothing.
                    if (quota.isNotEmpty()) Text(quota)
                    // Without a provider, the section offers cloud backup set-up in place of the
                    // frequency picker.
                    if (provider == null) {
                        TextButton(onClick = { scope.launch { backup.cloudSetupRequests.emit(Unit) } }) {
                            Text(stringResource(R.string.cloud_backup_teaser_enable))
                        }
                    } else {
                        // indexOf gives -1 when the collected frequency is not one of
                        // backupFrequencyOptions; each option is a pair whose second part is the
                        // string resource shown. A selection wraps the chosen option in
                        // ApplyOptionLambda and runs it in the view model's scope. So the change
                        // keeps running after the screen leaves composition, until the view model
                        // is cleared.
                        val frequency by backup.selectedFrequency.collectAsState()
                        // Never also ends the automatic cloud backups.
                        SectionHeader(
                            selection = OptionSelection(backup.backupFrequencyOptions.indexOf(frequency), 2),
                            label = { Text(provider!!) },
                            options = backup.backupFrequencyOptions.map { stringResource(it.second) },
                            selectedContent = { Text(stringResource(frequency.second)) },
                            onOptionSelected = { index ->
                                @Suppress("UNCHECKED_CAST")
                                val apply = ApplyOptionLambda(backup.backupFrequencyOptions[index], backup, null) as suspend CoroutineScope.() -> Unit
                                backup.viewModelScope.launch(block = apply)
                            }
                        )
                    }
                }
            }
            item {
                Section(stringResource(R.string.settings_security)) {
                    // SecuritySection draws its rows straight into this section's Column.
                    SecuritySection(security)
                }
            }
            item {
                // The settings navigation's cloud services category opens the cloud accounts.
                Category(stringResource(R.string.cloud_services)) { SettingsEventHandler(activity, 1)(AccountKind.CLOUD_ACCOUNTS) }
            }
            item {
                Section(stringResource(R.string.pref_synchronization)) {
                    // A null account label means no linked account; then neither the label nor
                    // SyncOptions is shown.
                    val account by sync.accountLabel.collectAsState()
                    val connect by sync.connectLabel.collectAsState()
                    account?.let { Text(it) }
                    // Connecting opens the sync setup, which links the account.
                    connect?.let {
                        // The connect button appears only while connectLabel is not null.
                        TextButton(onClick = {
                            scope.launch { settings.openRequests.emit(Intent(activity, SyncSetupActivity::class.java)) }
                        }) { Text(it) }
                    }
                    if (account != null) {
                        SyncOptions(sync)
                    }
                    // The key screen opens in selection mode, and its Intent goes to
                    // keySelectionRequests rather than openRequests, so it reaches whoever
                    // collects that flow.
                    TextButton(onClick = {
                        val intent = Intent(activity, EncryptionKeyActivity::class.java).putExtra("selectionMode", true)
                        scope.launch { sync.keySelectionRequests.emit(intent) }
                    }) {
                        Text(stringResource(R.string.encryption_key_set_dialog_title))
                    }
                    // The sync's conflicts and its logbook.
                    TextButton(onClick = { scope.launch { sync.cloudAccounts.emit(Unit) } }) {
                        Text(stringResource(R.string.sync_status))
                    }
                }
            }
            item {
                // Like the cloud services category, the migration assistant goes through
                // SettingsEventHandler, here with AccountKind.MIGRATION.
                Category(stringResource(R.string.migration_assistant)) { SettingsEventHandler(activity, 1)(AccountKind.MIGRATION) }
            }
        }
    }
    }
    }
}

/**
 * The lock switch and, while a lock is set, what it locks, when it locks again, the fingerprint
 * unlock and hiding the screen from the recent apps.
 */
@Composable
private fun SecuritySection(security: SettingsViewModel2) {
    // Kept as State objects rather than delegated values because PreferenceChangeHandler is handed
    // the State itself along with the new value.
    val enabled = security.securityEnabledState.collectAsState()
    SwitchRow(stringResource(R.string.lock_app), enabled.value) { PreferenceChangeHandler(security, enabled, 0)(it) }
    // While the lock is off, the rows below are not composed at all; switching it on recomposes
    // this function and adds them.
    if (!enabled.value) return
    val lockType by security.lockTypeState.collectAsState()
    // Both pickers pass what is selected to LockOptionSelectHandler, told apart by its second
    // argument; indexOf gives -1 if the collected value is not among the options.
    SectionHeader(
        selection = OptionSelection(security.lockModeOptions.indexOf(lockType), 2),
        label = { Text(stringResource(R.string.lock_type)) },
        options = security.lockModeOptions.map { stringResource(it.second) },
        selectedContent = { Text(stringResource(lockType.second)) },
        onOptionSelected = { LockOptionSelectHandler(security, 0)(it, "") }
    )
    val interval by security.lockIntervalState.collectAsState()
    SectionHeader(
        selection = OptionSelection(security.autoLockIntervalOptions.indexOf(interval), 2),
        label = { Text(stringResource(R.string.auto_lock)) },
        options = security.autoLockIntervalOptions.map { stringResource(it.second) },
        selectedContent = { Text(stringResource(interval.second)) },
        onOptionSelected = { LockOptionSelectHandler(security, 1)(it, "") }
    )
    val fingerprint = security.fingerprintEnabledState.collectAsState()
    SwitchRow(stringResource(R.string.fingerprint_unlock), fingerprint.value) { PreferenceChangeHandler(security, fingerprint, 1)(it) }
    // A null warning shows no line.
    val warning by security.warningMessageState.collectAsState()
    warning?.let { Text(it) }
    val hide = security.hideContentState.collectAsState()
    SwitchRow(stringResource(R.string.hide_from_recents), hide.value) { PreferenceChangeHandler(security, hide, 2)(it) }
}

/** When the notes sync and when pictures are downloaded, for a linked account. */
@Composable
private fun SyncOptions(sync: CloudBackupViewModel) {
    // Both pickers hand the selection to EncryptionOptionHandler, told apart only by its second
    // argument; the label of each option is the string resource in its pair's second part.
    val syncWhen by sync.selectedWhenOption.collectAsState()
    SectionHeader(
        selection = OptionSelection(sync.whenOptions.indexOf(syncWhen), 2),
        label = { Text(stringResource(R.string.sync_automatically)) },
        options = sync.whenOptions.map { stringResource(it.second) },
        selectedContent = { Text(stringResource(syncWhen.second)) },
        onOptionSelected = { EncryptionOptionHandler(sync, 0)(it, "") }
    )
    val pictures by sync.selectedAutoOption.collectAsState()
    SectionHeader(
        selection = OptionSelection(sync.autoOptions.indexOf(pictures), 2),
        label = { Text(stringResource(R.string.download_pictures)) },
        options = sync.autoOptions.map { stringResource(it.second) },
        selectedContent = { Text(stringResource(pictures.second)) },
        onOptionSelected = { EncryptionOptionHandler(sync, 1)(it, "") }
    )
}

/**
 * A label that takes the row's remaining width, with a switch at its end. The switch is
 * controlled, so it keeps showing checked until the caller's state changes.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/** A category of the settings navigation that opens its own screen. */
@Composable
private fun Category(title: String, onClick: () -> Unit) {
    // The Text also fills the width, so the title starts at the button's start edge instead of
    // being centred by TextButton.
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.fillMaxWidth())
    }
}

@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    // The section title is drawn in the primary colour above its content, with 16dp padding on
    // every side.
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
        content()
    }
}
