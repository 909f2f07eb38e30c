package app.notes.model

import androidx.compose.ui.text.AnnotatedString

/** A note's text with its styled parts. */
typealias NoteText = AnnotatedString
