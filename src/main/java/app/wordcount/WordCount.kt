package app.wordcount

import java.util.regex.Pattern

/** Runs of whitespace, folded to one space before words are counted. */
val whitespaceRegex = Regex("\\s+")

/** What separates two words once whitespace is folded: a single space. */
val wordSeparatorPattern: Pattern = Pattern.compile(" ")
