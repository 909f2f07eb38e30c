/*
 * Factory producer for the fragment's viewModel delegate, consulted when BackupsViewModel has to
 * be created.
 */
package nl.prinelia.notes.backup;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the factory that creates the backups view model.
 */
public final class BackupInfoBottomSheetDialogFragment$viewModel$3 extends Lambda implements Function0 {
    public final BackupInfoBottomSheetDialogFragment this$0;

    public BackupInfoBottomSheetDialogFragment$viewModel$3(BackupInfoBottomSheetDialogFragment backupInfoBottomSheetDialogFragment) {
        super(0);
        this.this$0 = backupInfoBottomSheetDialogFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        // This goes through the checked getter, so it throws if onCreate has not yet injected the
        // factory.
        return this.this$0.getViewModelFactory();
    }
}
