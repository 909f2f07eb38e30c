/*
 * Holds a template's id, title, text and its creation and update timestamps.
 */
package app.notes2

import time.Timestamp

data class Template(
    val id: TemplateId,
    val createdDate: Timestamp,
    val updatedDate: Timestamp,
    val title: String,
    val text: String
)
