package security

import domain.AppLockManagerContract

/**
 * Checks the password typed on the login screen and reports back to its [view].
 */
interface LoginPresenter {
    var view: LoginView
    val lockManager: AppLockManagerContract
}
