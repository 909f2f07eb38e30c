/*
 * Wires the login screen's info text, password field and login button into the activity, searching
 * either the window or a given root, and releases all three on unbind. Each lookup requires the
 * view to exist with the expected type, so the layout must contain info_text, password and
 * loginButton.
 */
package nl.prinelia.notes.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.mInfoTextView = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'mInfoTextView'", TextView.class);
        target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordEditText'", EditText.class);
        // The type passed here is Button, so a view with this id of another type makes the lookup
        // throw rather than store a wrong reference.
        target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.loginButton, "field 'mLoginButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInfoTextView = null;
        target.mPasswordEditText = null;
        target.mLoginButton = null;
    }
}
