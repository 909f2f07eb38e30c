package app.ui.options

/**
 * The chosen entry of an option list (-1 when none) and how many lines an option's label may take.
 */
class OptionSelection(val index: Int, val maxLines: Int)
