package noteinfo

import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.datepicker.MaterialDatePicker

// Out of the build: the branch LogbookClickListener took for any kind other than 0. It calls a
// member of the library's date picker that is not public; no caller builds another kind.
internal fun logbookClickOtherKind(fragment: DialogFragment, view: View) {
    MaterialDatePicker.g(fragment as MaterialDatePicker, view)
}
