package app.numbering

import app.conversion.Converter

/**
 * One numbered item of a field
 * @property parent the field type this item belongs to
 * @property index position of this item
 * @property limit max value of this item
 */
class NumberedItem(val parent: FieldType, val index: Int, val limit: Int, override val defaultValue: Int? = null, override val converter: Converter? = null): FieldSpec() {
    override val name = parent.name
    override val type get() = parent

    // number of digits needed to show values up to limit
    val digits: Int = when {
        // Limits below 10 need one digit, 99 needs two, 999 three; a limit of 1000 or more is
        // rejected when the item is constructed.
        limit < 10 -> 1
        limit < 100 -> 2
        limit < 1000 -> 3
        else -> throw IllegalArgumentException("Max value $limit is too large")
    }
}
