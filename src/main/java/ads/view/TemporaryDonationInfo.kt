package ads.view

/** The running temporary ad-free period: when it started and whether it can be renewed. */
data class TemporaryDonationInfo(
    val startTime: Long,
    val renewalDue: Boolean,
)
