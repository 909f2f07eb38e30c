/*
 * Builds and shows an alert saying security has not been set up yet. Its positive button starts
 * PasswordSetupActivity from this fragment's context and then dismisses the alert. The dialog is
 * already shown when onCreateDialog returns it. onDestroyView empties the cachedViews map if it
 * exists.
 */
package nl.prinelia.notes.security;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import nl.prinelia.notes.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog telling the user that security has not been configured yet, offering to set up a password.
 */
public final class SecurityNotConfiguredDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel only closes the dialog. The positive button opens password setup and then
        // dismisses this dialog.
        AlertDialog dialog = new AlertDialog.Builder(requireActivity()).setTitle(R.string.security_not_configured).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.password_setup, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // The interface parameter is declared non-null, so a null value throws before any
                // activity starts.
                if (dialogInterface != null) {
                    Fragment fragment = SecurityNotConfiguredDialogFragment.this;
                    Context requireContext = fragment.requireContext();
                    Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
                    // The intent is created from requireContext, so this click must occur while
                    // the fragment is attached, or requireContext throws IllegalStateException.
                    fragment.startActivity(new android.content.Intent(requireContext, PasswordSetupActivity.class));
                    SecurityNotConfiguredDialogFragment.this.dismiss();
                    return;
                }
                Intrinsics.checkParameterIsNotNull(null, "<anonymous parameter 0>");
                throw null;
            }
        }).setCancelable(true).show();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(requ…\n                .show()");
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public HashMap cachedViews;

    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
