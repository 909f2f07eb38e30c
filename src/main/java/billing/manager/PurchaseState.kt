package billing.manager

/** Where the billing connection and the donation purchase stand. */
enum class PurchaseState { BillingSupported, BillingNotSupported, Pending, Purchased }
