package templates

/**
 * The note templates, as the editor injects them. The editor uses no member of it yet.
 */
class TemplateRepository
