/*
 * Shows the lock screen, which accepts a password, a numeric code or, on Android M and later, a
 * fingerprint. It closes with RESULT_OK once the presenter reports success. onCreate binds the
 * presenter first, which may switch the field to numeric input, and then creates the fingerprint
 * helper with the presenter as its callback. onResume and onPause start and stop fingerprint
 * listening. The presenter decides each outcome and calls back through LoginContract.View to
 * change the message, show errors or finish.
 */
package nl.prinelia.notes.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.multidots.fingerprintauth.FingerPrintAuthHelper

import javax.inject.Inject

import nl.prinelia.notes.R
import nl.prinelia.notes.activities.docs.HelpActivity
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.helpers.DialogHelper

import timber.log.Timber

class LoginActivity : BaseActivity(), LoginContract.View {

    companion object {

        /**
         * CLEAR_TOP together with SINGLE_TOP reuses a running instance and removes activities
         * above it, rather than stacking a second lock screen.
         */
        @JvmStatic
        fun obtainIntent(context: Context): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }

    }

    @Inject
    lateinit var presenter: LoginContract.Presenter
    /**
     * Assigned only on Android M and later, so every use repeats the same version check. Reading
     * it on older versions would throw, because it is never initialized there.
     */
    private lateinit var fingerPrintAuthHelper: FingerPrintAuthHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // bind comes before the helper is set up, because bindFingerPrintAuthHelper and the
        // fingerprint callbacks all need the presenter's view.
        presenter.bind(this)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            fingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, presenter)
            presenter.bindFingerPrintAuthHelper()
        }

        findViewById<EditText>(R.id.password_field).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.checkPassword(findViewById<EditText>(R.id.password_field).text.toString())
            }
            // Returning false leaves the IME action to its default handling after the check.
            false
        }

        findViewById<Button>(R.id.loginButton).setOnClickListener {
            presenter.checkPassword(findViewById<EditText>(R.id.password_field).text.toString())
        }
        
        // Secret way out
        actionBarToolbar?.setOnLongClickListener {
            // A long press on the toolbar skips the password. It resets the dark theme setting and
            // closes with RESULT_CANCELED, so the caller sees no success.
            Timber.i("Clearing dark theme pref")
            prefs.resetDarkTheme()
            
            setResult(Activity.RESULT_CANCELED)
            finish()
            true
        }

        Timber.i("Created LoginActivity")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.login, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_help -> {
                startActivity(HelpActivity.obtainIntent(this))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun inject() {
        Dagger.getComponent().inject(this)
    }

    /**
     * Holds no state and is shared by every incorrect-password dialog; it only dismisses the
     * dialog.
     */
    private object DismissButtonCallback : MaterialDialog.SingleButtonCallback {

        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
        }
    }

    /**
     * Stopping here and restarting in onResume limits fingerprint listening to the time the screen
     * is in front.
     */
    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerPrintAuthHelper.stopAuth()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerPrintAuthHelper.startAuth()
        }
    }

    /**
     * Returning false keeps a search request from opening search over the lock screen.
     */
    override fun onSearchRequested(): Boolean {
        return false // search isn't supported
    }

    override fun closeSuccessful() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showIncorrectPasswordError(numberPassword: Boolean) {
        // The dialog cannot be cancelled, so the user must press Try again, and the
        // case-sensitivity note appears only for text passwords.
        MaterialDialog.Builder(this).apply {
            iconRes(R.drawable.icon)
            title(if (numberPassword) {
                R.string.incorrect_code
            } else {
                R.string.incorrect_password
            })
            if (!numberPassword) {
                content(R.string.please_note_password_is_case_sensitive)
            }
            cancelable(false)
            positiveText(R.string.tryagain)
            onPositive(DismissButtonCallback)
        }.show()

        val passwordField = findViewById<EditText>(R.id.password_field)
        // Clearing the field also fires the numeric TextWatcher, and its isNotEmpty guard keeps
        // the empty text from being checked.
        passwordField.setText("")
    }

    override fun showSecurityInitializationError(e: Exception) {
        Timber.e(e, "Failed to initialize security.")
        DialogHelper.showToast(this, "Failed to initialize security.")
    }

    /**
     * Each change to a numeric code triggers a quick check, so a correct code unlocks without
     * pressing the button and wrong partial codes show no error. For example, typing 1, 12, 123
     * checks "1", "12" and "123" in turn.
     */
    override fun setNumberPasswordInput() {
        val passwordField = findViewById<EditText>(R.id.password_field)
        passwordField.inputType = InputType.TYPE_CLASS_NUMBER or
                InputType.TYPE_NUMBER_VARIATION_PASSWORD
        findViewById<EditText>(R.id.password_field).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    presenter.checkPassword(s.toString(), true)
                }
            }
        })
    }

    override fun showIncorrectFingerError() {
        // Skipped while the activity is finishing or paused.
        if (!isFinishing && !isPaused) {
            DialogHelper.showToast(this, R.string.fingerprint_auth_failed)
        }
    }

    override fun showEnterPasswordOrFingerMessage() {
        // Both messages replace the same info_text line, and the presenter picks which one
        // applies.
        findViewById<TextView>(R.id.info_text).setText(R.string.enter_password_or_use_fingerprint)
    }

    override fun showEnterPasswordMessage() {
        findViewById<TextView>(R.id.info_text).setText(R.string.enter_password)
    }

}
