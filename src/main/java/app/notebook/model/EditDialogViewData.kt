package app.notebook.model

import app.notes2.Notebook

/**
 * What the notebook edit dialog starts from: the notebook being edited (null for a new one), the
 * parent it is placed under and the label of its title field; the other values are passed along as
 * the dialog's caller gives them.
 */
class EditDialogViewData(
    val notebook: Notebook?,
    val parent: Notebook?,
    val extra: Any?,
    val labelRes: Int,
    val titleRes: Int,
    val flags: Int,
)
