package feature.cloudaccounts.ui

/**
 * The kinds of cloud account the accounts screen lists, in its order.
 */
enum class AccountType {
    Dropbox, Drive, WebDAV
}
