/*
 * Abstract description of a field by type, default value, name and converter.
 */
package app.numbering;

import app.convert.Converter;

public abstract class FieldSpec {
    public abstract FieldType getType();

    public abstract Object getDefaultValue();

    public abstract String getName();

    public abstract Converter getConverter();

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("The field ");
        sb.append(getName());
        sb.append(" (default value is ");
        sb.append(getDefaultValue());
        sb.append(")");
        return sb.toString();
    }
}
