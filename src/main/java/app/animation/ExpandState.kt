package app.animation

/** Whether an expandable floating action button shows its menu. */
enum class ExpandState { COLLAPSED, EXPANDED }
