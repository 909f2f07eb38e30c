package feature.cloudaccounts.ui

/**
 * A cloud account as shown in the UI.
 */
data class CloudAccountViewData(
    val type: AccountType,
    val icon: Int,
    val serviceName: String,
    val userName: String,
    val usedForSync: Boolean,
    val usedForBackups: Boolean,
    val isWiping: Boolean
)
