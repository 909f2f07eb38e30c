/*
 * One click handler class serving both teaser buttons. The branch is chosen by the id given at
 * construction, and the receiver is cast to the teaser fragment each time it is used. Id 0 logs
 * the enable choice, starts the preferences activity from an intent built by its companion, then
 * dismisses the sheet. Id 1 logs the dismissal and dismisses.
 */
package nl.prinelia.notes.backup;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.prinelia.notes.settings.PreferencesActivity;

/**
 * Click handler for the teaser buttons: id 0 opens the preferences, id 1 dismisses the teaser.
 */
public final class ButtonClickHandler extends Lambda implements Function1 {

    /**
     * Stored as Object and cast on use, so it must be a BackupTeaserBottomSheetDialogFragment or
     * the cast throws ClassCastException.
     */
    public final Object receiver;
    public final int id;

    public ButtonClickHandler(int i, Object obj) {
        super(1);
        this.id = i;
        this.receiver = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.id;
        // Tracking comes before the activity starts, and dismiss comes last, so the fragment is
        // still attached when requireContext is called.
        if (i == 0) {
            Intrinsics.checkParameterIsNotNull((View) obj, "it");
            ((BackupTeaserBottomSheetDialogFragment) this.receiver).getAnalyticsManager().trackEnable();
            BackupTeaserBottomSheetDialogFragment backupTeaserBottomSheetDialogFragment = (BackupTeaserBottomSheetDialogFragment) this.receiver;
            PreferencesActivity.Companion companion = PreferencesActivity.Companion;
            Context requireContext = backupTeaserBottomSheetDialogFragment.requireContext();
            Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
            backupTeaserBottomSheetDialogFragment.startActivity(companion.newIntent(requireContext));
            ((BackupTeaserBottomSheetDialogFragment) this.receiver).dismiss();
            return Unit.INSTANCE;
        } else if (i != 1) {
            throw null;
        } else {
            // This path calls dismiss directly rather than cancelling, so only trackDismiss is
            // logged, not the onCancel event.
            Intrinsics.checkParameterIsNotNull((View) obj, "it");
            ((BackupTeaserBottomSheetDialogFragment) this.receiver).getAnalyticsManager().trackDismiss();
            ((BackupTeaserBottomSheetDialogFragment) this.receiver).dismiss();
            return Unit.INSTANCE;
        }
    }
}
