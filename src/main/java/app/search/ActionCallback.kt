/*
 * Forwards one fixed argument to the stored action, chosen by the integer type code, each time
 * this no-argument function is invoked, so one class can serve many different click callbacks.
 */
package app.search

import app.notes.drawer.FirstEntry
import app.notes.drawer.FooterEntry
import app.notes.drawer.FourthEntry
import app.notes.drawer.SecondEntry
import app.notes.drawer.ThirdEntry
import feature.cloudaccounts.ui.AccountType
import resolution.ViewChoice

class ActionCallback(private val type: Int, private val action: (Any?) -> Unit) :
    () -> Unit {
    override fun invoke() {
        // Several codes share a value: 6 and 7 both send DataSource, 18 and 19 both send
        // ViewChoice.UseLocal, and 20 or any unlisted code, including negatives, sends
        // ViewChoice.UseRemote.
        when (type) {
            0 -> action(NewNote)
            1 -> action(ClearSelection)
            2 -> action(DeleteSelected)
            3 -> action(OpenBackups)
            4 -> action(OpenAppearance)
            5 -> action(OpenFilters)
            6 -> action(DataSource)
            7 -> action(DataSource)
            8 -> action("")
            9 -> action(FirstEntry)
            10 -> action(SecondEntry)
            11 -> action(ThirdEntry)
            12 -> action(FourthEntry)
            13 -> action(FooterEntry)
            14 -> action(AccountType.Dropbox)
            15 -> action(AccountType.Drive)
            16 -> action(AccountType.WebDAV)
            17 -> action(null)
            18 -> action(ViewChoice.UseLocal)
            19 -> action(ViewChoice.UseLocal)
            20 -> action(ViewChoice.UseRemote)
            else -> action(ViewChoice.UseRemote)
        }
    }
}
