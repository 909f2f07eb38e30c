/*
 * Copies the password into a char array, creates a key from it, then closes the dialog.
 */
package app.keyunlock

import android.widget.EditText
import app.keystore.createKey

suspend fun savePassword(passwordField: EditText, dialog: EditEncryptionKeyDialog) {
    val chars = CharArray(passwordField.length())
    passwordField.text.getChars(0, passwordField.length(), chars, 0)
    val viewModel = dialog.viewModel
    viewModel.createKey(chars)
    dialog.dismiss()
}
