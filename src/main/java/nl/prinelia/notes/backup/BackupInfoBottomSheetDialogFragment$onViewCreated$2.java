/*
 * Click handler for the import button that asks for confirmation before importing. It reads the
 * fragment's backup file info and branches on its type. A local file gets a dialog titled with its
 * filename and a message built from the already loaded backup's note and picture counts, while a
 * cloud file gets only the title. In both cases the positive button carries an
 * ImportConfirmListener tagged 0 for local or 1 for cloud together with the file info, and cancel
 * only closes the dialog.
 */
package nl.prinelia.notes.backup;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.prinelia.notes.R;
import nl.prinelia.notes.backup.model.Backup;
import nl.prinelia.notes.backup.model.BackupFileInfo;
import nl.prinelia.notes.backup.model.CloudBackupFileInfo;
import nl.prinelia.notes.backup.model.LocalBackupFileInfo;

/**
 * Handles a click on the import button by asking for confirmation.
 */
public final class BackupInfoBottomSheetDialogFragment$onViewCreated$2 extends Lambda implements Function1 {
    public final BackupInfoBottomSheetDialogFragment this$0;

    public BackupInfoBottomSheetDialogFragment$onViewCreated$2(BackupInfoBottomSheetDialogFragment backupInfoBottomSheetDialogFragment) {
        super(1);
        this.this$0 = backupInfoBottomSheetDialogFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Intrinsics.checkParameterIsNotNull((View) obj, "it");
        // This throws UninitializedPropertyAccessException if onCreate never set backupFileInfo.
        BackupFileInfo info = BackupInfoBottomSheetDialogFragment.access$getBackupFileInfo$p(this.this$0);
        if (info instanceof LocalBackupFileInfo) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.this$0.requireContext())
                    .setTitle(info.getFilename());
            BackupInfoBottomSheetDialogFragment fragment = this.this$0;
            Object[] formatArgs = new Object[2];
            Backup backup = fragment.backup;
            // Precondition: the loadBackup callback must already have stored the backup. While it
            // is still null, this branch throws a NullPointerException instead of showing the
            // dialog.
            if (backup == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            formatArgs[0] = Integer.valueOf(backup.countNotes());
            Backup backup2 = this.this$0.backup;
            if (backup2 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            formatArgs[1] = Integer.valueOf(backup2.getNumberOfPictures());
            // The message repeats the counts shown in the summary, in the same note-then-picture
            // order.
            builder.setMessage(fragment.getString(R.string.backup_content_description, formatArgs))
                    .setPositiveButton(R.string._import, new unnamed.ImportConfirmListener(0, this, info))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (info instanceof CloudBackupFileInfo) {
            // Cloud backups are not loaded by this fragment, so there are no counts and the dialog
            // has no message.
            new AlertDialog.Builder(this.this$0.requireContext())
                    .setTitle(info.getFilename())
                    .setPositiveButton(R.string._import, new unnamed.ImportConfirmListener(1, this, info))
                    .setNegativeButton(R.string.cancel, null).show();
        }
        return Unit.INSTANCE;
    }
}
