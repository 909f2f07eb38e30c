package app.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The notes screen's question dialogs (delete one or several notes), built as an AlertDialog. */
class DialogBuilder(context: Context) : AlertDialog.Builder(context)
