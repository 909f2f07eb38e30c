/*
 * Callback that importBackup receives, invoked with no arguments to show a non-cancelable dialog
 * saying the import finished. The reminder message is added only when automatic backups are
 * scheduled as Never and the reminder has not been turned off in the preferences.
 */
package nl.prinelia.notes.backup;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import nl.prinelia.notes.R;

/**
 * Shows the "import finished" dialog, with a reminder about auto backups when they are off.
 */
public final class BackupInfoBottomSheetDialogFragment$showImportDialog$1 extends Lambda implements Function0 {
    public final BackupInfoBottomSheetDialogFragment this$0;

    public BackupInfoBottomSheetDialogFragment$showImportDialog$1(BackupInfoBottomSheetDialogFragment backupInfoBottomSheetDialogFragment) {
        super(0);
        this.this$0 = backupInfoBottomSheetDialogFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        // Because the dialog is not cancelable, OK is the way out. The dismiss listener is given
        // this callback object.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.this$0.requireContext())
                .setTitle(R.string.import_finished).setCancelable(false)
                .setPositiveButton(android.R.string.ok, null).setOnDismissListener(new ImportFinishedDismissListener(this));
        // Both conditions must hold. For example, schedule Never with the reminder disabled shows
        // the title alone, and any other schedule also skips the message.
        if (this.this$0.getPrefs().getAutoBackupSchedule() == AutoBackupSchedule.Never
                && !this.this$0.getPrefs().isAutoBackupsReminderDisabled()) {
            builder.setMessage(R.string.auto_backups_reminder);
        }
        builder.show();
        return Unit.INSTANCE;
    }
}
