/*
 * Immutable pair of a FieldType and a value, with no check that the value fits the type.
 */
package app.numbering;

public final class TypedDefault {
    public final FieldType type;
    public final Object value;

    public TypedDefault(FieldType type, Object obj) {
        this.type = type;
        this.value = obj;
    }
}
