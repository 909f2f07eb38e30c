/*
 * Marker subtype of FieldInfo that adds no members of its own.
 */
package app.numbering;

public interface DescribedField extends FieldInfo {
}
