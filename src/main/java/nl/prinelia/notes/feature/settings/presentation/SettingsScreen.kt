package nl.prinelia.notes.feature.settings.presentation

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.window.layout.WindowLayoutInfo
import app.settings.BackupViewModel
import app.settings.CloudBackupViewModel
import app.settings.SettingsViewModel
import app.settings.SettingsViewModel2
import app.settings.SettingsViewModel3
import app.settings.ThemeSaveCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import nl.prinelia.notes.security.encryption.EncryptionKeyActivity
import org.koin.androidx.compose.koinViewModel
import preferences.NightMode
import ui.dialog.AccountKind

/**
 * The settings screen: one list with a section per [AccountKind]; the focused section is scrolled
 * into view. Each control forwards to the section's view model, whose events the activity handles.
 */
@Composable
fun SettingsScreen(activity: SettingsActivity, windowLayoutInfo: Flow<WindowLayoutInfo>) {
    val settings: SettingsViewModel = koinViewModel()
    val appearance: SettingsViewModel3 = koinViewModel()
    val backup: BackupViewModel = koinViewModel()
    val security: SettingsViewModel2 = koinViewModel()
    val sync: CloudBackupViewModel = koinViewModel()
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val focused by settings.focusedSection.collectAsState()

    LaunchedEffect(focused) {
        val section = focused ?: return@LaunchedEffect
        // Each section is one item, in enum order after the title.
        listState.animateScrollToItem(section.ordinal + 1)
    }

    Surface(modifier = Modifier.fillMaxSize()) {
        LazyColumn(state = listState, modifier = Modifier.safeDrawingPadding()) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = { scope.launch { settings.navigationEvents.emit(Unit) } }) {
                        Text("<")
                    }
                    Text(settings.appTitle, style = MaterialTheme.typography.titleLarge)
                }
            }
            item {
                Section(stringResource(R.string.settings_general)) {
                    val summary by settings.summaryResId.collectAsState()
                    summary?.let { Text(stringResource(it)) }
                }
            }
            item {
                Section(stringResource(R.string.settings_appearance)) {
                    val selected by appearance.selectedTheme.collectAsState()
                    for (option in appearance.themeOptions) {
                        @Suppress("UNCHECKED_CAST")
                        val pair = option as Pair<NightMode, Int>
                        ChoiceRow(stringResource(pair.second), selected == pair) {
                            scope.launch { ThemeSaveCoroutine(pair, appearance)(this) }
                        }
                    }
                }
            }
            item {
                Section(stringResource(R.string.backups)) {
                    val lastBackup by backup.lastBackupText.collectAsState()
                    val provider by backup.providerName.collectAsState()
                    Text(lastBackup)
                    TextButton(onClick = { scope.launch { backup.createBackupRequests.emit(Unit) } }) {
                        Text(stringResource(R.string.create_backup))
                    }
                    TextButton(onClick = { backup.importBackup() }) {
                        Text(stringResource(R.string.import_))
                    }
                    if (provider == null) {
                        TextButton(onClick = { scope.launch { backup.cloudSetupRequests.emit(Unit) } }) {
                            Text(stringResource(R.string.cloud_backup_teaser_enable))
                        }
                    } else {
                        val frequency by backup.frequencyLabel.collectAsState()
                        Text("$provider: $frequency")
                        TextButton(onClick = { backup.disableAutoBackup() }) {
                            Text(stringResource(R.string.setting_frequency_never))
                        }
                    }
                }
            }
            item {
                Section(stringResource(R.string.settings_security)) {
                    val enabled by security.securityEnabledState.collectAsState()
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.lock_app), modifier = Modifier.weight(1f))
                        Switch(checked = enabled, onCheckedChange = {
                            scope.launch {
                                if (enabled) security.disableRequests.emit(Unit) else security.lockOptionsRequests.emit(Unit)
                            }
                        })
                    }
                }
            }
            item {
                Section(stringResource(R.string.pref_synchronization)) {
                    val account by sync.accountLabel.collectAsState()
                    val connect by sync.connectLabel.collectAsState()
                    account?.let { Text(it) }
                    connect?.let { Text(it) }
                    TextButton(onClick = {
                        val intent = Intent(activity, EncryptionKeyActivity::class.java).putExtra("selectionMode", true)
                        scope.launch { sync.keySelectionRequests.emit(intent) }
                    }) {
                        Text(stringResource(R.string.encryption_key_set_dialog_title))
                    }
                }
            }
        }
    }
}

@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
        content()
    }
}

@Composable
private fun ChoiceRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Text(label)
    }
}
