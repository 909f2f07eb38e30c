/*
 * Shows a dialog that asks for a new password twice, checks the two entries, stores the password
 * through PreferenceHelper and tells the hosting activity through Listener. The lifecycle order
 * matters: onAttach takes the host as the listener, onCreate injects preferenceHelper and reads
 * the numberPassword flag from the arguments, and onCreateDialog then builds the views using that
 * flag. Both the OK button and the keyboard's done action on the second field run validateAndSave,
 * and the dialog closes only when it returns true.
 */
package nl.prinelia.notes.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.security.NoSuchAlgorithmException;

import javax.inject.Inject;

import nl.prinelia.notes.R;
import nl.prinelia.notes.analytics.AnalyticsManager;
import nl.prinelia.notes.di.Dagger;
import nl.prinelia.notes.exceptions.WrongPasswordException;
import nl.prinelia.notes.helpers.DialogHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

import timber.log.Timber;

/**
 * Dialog that allows adding a password to the application.
 */
public class PasswordSetupDialogFragment extends DialogFragment {

    @Inject
    PreferenceHelper preferenceHelper;
    /**
     * Chosen by newInstance and read back in onCreate; when true, both fields take digits only.
     */
    private boolean numberPassword = false;
    /**
     * Set in onAttach and cleared in onDetach, so it is only non-null while the fragment is
     * attached.
     */
    private Listener listener;

    public interface Listener {
        void onPasswordSetup();
    }

    /**
     * Validate passwords and save. Return validation result.
     */
    private boolean validateAndSave(EditText password1, EditText password2) {
        // Trace: "1234" and "1234" pass both checks and are stored; "1234" and "12" put an error
        // on the second field and return false; either field empty shows a toast and returns
        // false.
        String firstValue = password1.getText().toString();
        String secondValue = password2.getText().toString();

        if ("".equals(firstValue) || "".equals(secondValue)) {
            DialogHelper.showToast(getActivity(), R.string.password_cannot_be_empty);
            return false;
        }

        //Ignore empty second field
        if (secondValue.length() > 0 && !firstValue.equals(secondValue)) {
            password2.setError(getString(R.string.passwords_do_not_match));
            return false;
        } else {
            password2.setError(null);
            try {
                // Storing happens before the listener is told, so the host finds the password
                // already saved when onPasswordSetup runs.
                preferenceHelper.storePassword(password1.getText().toString(), numberPassword);
                listener.onPasswordSetup();
                AnalyticsManager.trackEnableSecurity(numberPassword);
                return true;
            } catch (NoSuchAlgorithmException | WrongPasswordException e) {
                Timber.e(e, "Failed to initialize security.");
                DialogHelper.showToast(getActivity(), "Failed to initialize security.");
                return false;
            }
        }
    }

    /**
     * Create new instance.
     *
     * @param numberPassword Whether a number password is used. If false uses alpha numerical password.
     */
    public static PasswordSetupDialogFragment newInstance(boolean numberPassword) {
        PasswordSetupDialogFragment f = new PasswordSetupDialogFragment();

        Bundle args = new Bundle();
        // The key must match the one read in onCreate; a fragment built without arguments falls
        // back to false.
        args.putBoolean("numberPassword", numberPassword);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement Listener, otherwise this cast throws
        // ClassCastException at attach time.
        listener = (Listener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the dialog is built, so the @Inject field is requested before any button can
        // call validateAndSave.
        Dagger.getComponent().inject(this);

        if (getArguments() != null) {
            this.numberPassword = getArguments().getBoolean("numberPassword", false);
        }
    }

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_password_setup, null);
        final EditText password1 = (EditText) view.findViewById(R.id.password1);
        final EditText password2 = (EditText) view.findViewById(R.id.password2);

        password1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        password2.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // When false, the fields keep the input type from the layout.
        if (numberPassword) {
            password1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            password2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        // With autoDismiss off the dialog never closes by itself; each callback decides, so a
        // failed check on OK leaves the entries in place for correction.
        final MaterialDialog passwordDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.password_setup)
                .customView(view, false)
                .negativeText(R.string.cancel)
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (validateAndSave(password1, password2)) {
                            dialog.dismiss();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .build();


        //Validate passwords when user clicks keyboard action button
        password2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the done action validates; returning false for other actions or for failed
                // checks lets the editor handle the key as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validateAndSave(password1, password2)) {
                        passwordDialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        return passwordDialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment does not keep the detached host.
        listener = null;
    }

}
