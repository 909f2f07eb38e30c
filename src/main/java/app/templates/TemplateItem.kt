package app.templates

import app.notes2.Template

/**
 * A row of the templates list; [id] is the template's row id.
 */
data class TemplateItem(val template: Template) {
    val id: Long
        get() = template.id.id
}
