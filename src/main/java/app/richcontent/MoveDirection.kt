package app.richcontent

/** Where a picture is moved: within its group (left/right) or out of it (up/down). */
enum class MoveDirection { LeftToRight, RightToLeft, BottomToTop, TopToBottom }
