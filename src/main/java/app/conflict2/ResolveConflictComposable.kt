package app.conflict2

import T.q_2
import app.sync.ConflictResolution
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity

class ResolveConflictComposable(
    private val activity: ResolveConflictActivity,
    private val state: g0.l_2,
    private val backupInfo: ConflictResolution,
    private val pkgWithContactMessage: Int,
    private val paymentStatus: Int,
    private val chimeSound: Int
) : (T.l_2, Int) -> Unit {
    /**
     * Both branches make the same call, so chimeSound does not change what is shown; the lowest
     * bit of pkgWithContactMessage is always set.
     */
    override fun invoke(composer: T.l_2, int: Int) {
        when (chimeSound) {
            0 -> activity.showChoiceLabel(state, backupInfo, composer, q_2.V(pkgWithContactMessage or 1), paymentStatus)
            else -> activity.showChoiceLabel(state, backupInfo, composer, q_2.V(pkgWithContactMessage or 1), paymentStatus)
        }
    }
}
