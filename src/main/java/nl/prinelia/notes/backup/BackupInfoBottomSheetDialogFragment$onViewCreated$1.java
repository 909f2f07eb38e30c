/*
 * Callback that the view model's loadBackup receives for a local backup. It stores the loaded
 * Backup on the fragment, writes the note and picture counts into the summary text, and then makes
 * the summary visible.
 */
package nl.prinelia.notes.backup;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.prinelia.notes.R;
import nl.prinelia.notes.backup.model.Backup;

/**
 * Stores the loaded backup and shows a summary of its content.
 */
public final class BackupInfoBottomSheetDialogFragment$onViewCreated$1 extends Lambda implements Function1 {
    public final BackupInfoBottomSheetDialogFragment this$0;

    public BackupInfoBottomSheetDialogFragment$onViewCreated$1(BackupInfoBottomSheetDialogFragment backupInfoBottomSheetDialogFragment) {
        super(1);
        this.this$0 = backupInfoBottomSheetDialogFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Backup backup = (Backup) obj;
        Intrinsics.checkParameterIsNotNull(backup, "backup");
        BackupInfoBottomSheetDialogFragment fragment = this.this$0;
        // The local import confirmation reads this field for its counts, and it throws a
        // NullPointerException while the field is still null.
        fragment.backup = backup;
        TextView textView = (TextView) fragment._$_findCachedViewById(R.id.summary);
        Intrinsics.checkExpressionValueIsNotNull(textView, "summary");
        // The note count and then the picture count go to the backup_content_description format in
        // that order, so 12 notes and 3 pictures are passed as (12, 3).
        textView.setText(this.this$0.getString(R.string.backup_content_description,
                Integer.valueOf(backup.countNotes()), Integer.valueOf(backup.getNumberOfPictures())));
        TextView textView2 = (TextView) this.this$0._$_findCachedViewById(R.id.summary);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "summary");
        // 0 is View.VISIBLE. This callback is only created on the local-backup path in
        // onViewCreated.
        textView2.setVisibility(0);
        return Unit.INSTANCE;
    }
}
