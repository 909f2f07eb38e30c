/*
 * Click handler for the share button. It passes a local backup to the repository's shareBackup
 * together with the file's name and a Uri that UriUtil builds from its File. The fragment's
 * backupFileInfo decides the case, and for any other kind of file the click does nothing. This
 * matches onViewCreated, which disables the share button for cloud backups.
 */
package nl.prinelia.notes.backup;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.prinelia.notes.backup.model.BackupFileInfo;
import nl.prinelia.notes.backup.model.LocalBackupFileInfo;

import nl.prinelia.notes.helpers.UriUtil;

/**
 * Handles a click on the share button by sharing a local backup file.
 */
public final class BackupInfoBottomSheetDialogFragment$onViewCreated$3 extends Lambda implements Function1 {
    public final BackupInfoBottomSheetDialogFragment this$0;

    public BackupInfoBottomSheetDialogFragment$onViewCreated$3(BackupInfoBottomSheetDialogFragment backupInfoBottomSheetDialogFragment) {
        super(1);
        this.this$0 = backupInfoBottomSheetDialogFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Intrinsics.checkParameterIsNotNull((View) obj, "it");
        BackupFileInfo info = BackupInfoBottomSheetDialogFragment.access$getBackupFileInfo$p(this.this$0);
        // Only a local file has a File to turn into a Uri, and the cast below relies on this
        // check.
        if (info instanceof LocalBackupFileInfo) {
            BackupsRepository backupsRepository = this.this$0.getBackupsRepository();
            Context context = this.this$0.requireContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
            String filename = info.getFilename();
            Context context2 = this.this$0.requireContext();
            Intrinsics.checkExpressionValueIsNotNull(context2, "requireContext()");
            // The context is fetched twice with requireContext, which throws IllegalStateException
            // if the fragment is no longer attached when the click arrives.
            backupsRepository.shareBackup(context, filename, UriUtil.uriFromFile(context2, ((LocalBackupFileInfo) info).getFile()));
        }
        return Unit.INSTANCE;
    }
}
