/*
 * Owner producer for the fragment's viewModel delegate. It returns the hosting activity, whose
 * ViewModelStore ViewModelStoreGetter then reads, so BackupsViewModel is kept at activity scope
 * rather than tied to this bottom sheet.
 */
package nl.prinelia.notes.backup;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the hosting activity as owner of the backups view model.
 */
public final class BackupInfoBottomSheetDialogFragment$viewModel$2 extends Lambda implements Function0 {
    public final BackupInfoBottomSheetDialogFragment this$0;

    public BackupInfoBottomSheetDialogFragment$viewModel$2(BackupInfoBottomSheetDialogFragment backupInfoBottomSheetDialogFragment) {
        super(0);
        this.this$0 = backupInfoBottomSheetDialogFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // view model must first be read while attached.
        FragmentActivity requireActivity = this.this$0.requireActivity();
        Intrinsics.checkExpressionValueIsNotNull(requireActivity, "requireActivity()");
        return requireActivity;
    }
}
