/*
 * Click handler for the info sheet's delete button, which is attached only when both storage
 * permissions are granted. It asks for confirmation and hands the deletion to
 * DeleteConfirmListener on the dialog's delete button.
 */
package nl.prinelia.notes.backup;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.prinelia.notes.R;

public final class DeleteButtonHandler extends Lambda implements Function1 {
    public final BackupInfoBottomSheetDialogFragment this$0;

    public DeleteButtonHandler(BackupInfoBottomSheetDialogFragment backupInfoBottomSheetDialogFragment) {
        super(1);
        this.this$0 = backupInfoBottomSheetDialogFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Intrinsics.checkParameterIsNotNull((View) obj, "it");
        // Cancel gets a null listener, so it only closes the dialog. DeleteConfirmListener
        // receives this handler, which holds the fragment in this$0.
        new AlertDialog.Builder(this.this$0.requireContext()).setMessage(R.string.do_you_want_to_delete_the_backup).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.delete, new DeleteConfirmListener(this)).show();
        return Unit.INSTANCE;
    }
}
