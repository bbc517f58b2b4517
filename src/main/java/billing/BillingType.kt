package billing

/**
 * Kind of store product: a one-time in-app purchase or a subscription.
 */
enum class BillingType {
    IN_APP,
    SUBSCRIPTION
}
