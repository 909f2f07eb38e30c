/*
 * Turns stored backup settings into observable display values for the backup and import settings
 * screen. refresh() reads the last backup time, the backup provider and the backup frequency from
 * AppSettings. It writes a label, a display name, the selected picker option and the frequency
 * text into the StateHolder fields. It runs once in the constructor and again on every onResume,
 * so values changed while the screen was away show up when it returns. The other lifecycle
 * callbacks do nothing.
 */
package nl.prinelia.notes.feature.settings.presentation.ui.screens;

import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import common.Choice;

import flow.EventStream;
import flow.Flows;
import flow.StateHolder;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import nl.prinelia.notes.R;

import prefs.AppSettings;
import preferences.BackupFrequency;

import util.CommonUtils;

/**
 * View model for the backup and import settings screen.
 *
 * @param context  [Context] to fetch strings.
 * @param settings App settings.
 */
public final class BackupAndImportSettingsViewModel extends ViewModel implements DefaultLifecycleObserver {

    public final Context context;
    public final AppSettings settings;

    public final EventStream restoreRequests = Flows.createEventStream(0, 0, 7);
    public final EventStream importRequests = Flows.createEventStream(0, 0, 7);

    public final EventStream backupRequests = Flows.createEventStream(0, 0, 7);
    public final EventStream exportRequests = Flows.createEventStream(0, 0, 7);

    public final StateHolder lastBackupText = Flows.createState(
            ""
    );
    public final StateHolder providerName = Flows.createState(
            null
    );
    public final StateHolder frequencyText = Flows.createState(
            ""
    );
    public final StateHolder hasBackupProvider = Flows.createState(
            Boolean.FALSE
    );

    // Frequencies
    public final Choice neverOption = new Choice(BackupFrequency.Never, R.string.never);
    /**
     * Options for the frequency picker, in display order. refresh selects the entry whose value is
     * the stored BackupFrequency and falls back to neverOption when none matches.
     */
    public final List frequencyOptions = CommonUtils.listOf(
            neverOption,
            new Choice(BackupFrequency.BiWeekly, R.string.biweekly),
            new Choice(BackupFrequency.Weekly, R.string.weekly),
            new Choice(BackupFrequency.Monthly, R.string.monthly)
    );
    public final StateHolder selectedFrequency = Flows.createState(neverOption);

    public BackupAndImportSettingsViewModel(
            Context context,
            AppSettings settings
    ) {
        this.context = context;
        this.settings = settings;

        // Fills every holder during construction, so the placeholder values ("", null, FALSE,
        // neverOption) are replaced before the constructor returns.
        refresh();
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        // Re-reading on each resume keeps the holders in step with settings that changed while the
        // screen was paused.
        refresh();
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    public final void refresh() {
        // A stored 0, which is also the default when the key is missing, or any negative value
        // means no backup is recorded. It shows the never string inside the last_backup template.
        // A positive value is passed to formatDate instead.
        long lastBackup = settings.preferences.getLong("lastBackup", 0L);
        String lastBackupStr;
        if (lastBackup <= 0L) {
            lastBackupStr = context.getString(R.string.never);
        } else {
            lastBackupStr = CommonUtils.formatDate(
                    context,
                    lastBackup
            );
        }

        //Last backup
        String lastBackupLine = context.getString(
                R.string.last_backup,
                lastBackupStr
        );
        lastBackupText.setValue(lastBackupLine);

        //Backup provider
        String provider = settings.getBackupProvider();
        // Maps stored provider keys to display names. A key that matches no case leaves
        // displayName null, so it shows the same as having no provider.
        String displayName = null;
        if (provider != null) {
            switch (provider) {
                case "Drive":
                    displayName = "Google Drive";
                    break;
                case "Dropbox":
                    displayName = "Dropbox";
                    break;
                case "WebDAV":
                    displayName = "WebDAV";
                    break;
            }
        }
        this.providerName.setValue(displayName);

        //Frequency
        BackupFrequency mode = settings.getBackupFrequency();
        Object match = null;
        // Compares option values by reference, which matches the same enum constant. If no option
        // matches, match stays null and neverOption is selected below.
        for (Object obj : frequencyOptions) {
            Choice pair = (Choice) obj;
            if (pair.value == settings.getBackupFrequency()) {
                match = obj;
                break;
            }
        }

        Choice selected = match == null ? neverOption : (Choice) match;
        selectedFrequency.setValue(selected);


        String str;
        // Chooses the text by ordinal position: 0 gives the never string, 1 biweekly, 2 weekly and
        // 3 monthly. Any other ordinal throws NoWhenBranchMatchedException, so a new
        // BackupFrequency constant needs a branch here. Reordering the constants changes which
        // text is shown.
        int ordinal = mode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new NoWhenBranchMatchedException();
                    }
                    str = context.getString(R.string.monthly);
                } else {
                    str = context.getString(R.string.weekly);
                }
            } else {
                str = context.getString(R.string.biweekly);
            }
        } else {
            str = context.getString(R.string.never);
        }

        frequencyText.setValue(str);


        //Backup provider set?
        hasBackupProvider.setValue(Boolean.valueOf(settings.getBackupProvider() != null));
    }
}
