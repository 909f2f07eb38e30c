package app.notes.ui4

import app.notes2.Template

/**
 * Told when a template row is long-pressed, to ask whether to delete it.
 */
interface TemplatesListener {
    fun onDeleteTemplate(template: Template)
}
