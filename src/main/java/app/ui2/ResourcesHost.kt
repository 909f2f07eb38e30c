package app.ui2

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the bottom sheets (backup details, backup teasers, note info).
 */
open class ResourcesHost : BottomSheetDialogFragment()
