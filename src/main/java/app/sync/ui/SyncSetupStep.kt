package app.sync.ui

/**
 * The steps of the sync setup screen, in pager order; [number] counts from 1.
 */
enum class SyncSetupStep(@JvmField val number: Int) {
    STEP1_PROVIDER(1),
    STEP2_FIRST_SYNC(2),
    STEP3_FINISHED(3)
}
