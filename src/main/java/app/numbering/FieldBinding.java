/*
 * Exposes a field's Spec, Validator and FieldSpec descriptor together.
 */
package app.numbering;

import app.spec.Spec;
import app.validation.Validator;

public interface FieldBinding {
    Spec getSpec();

    Validator getValidator();

    FieldSpec getDescriptor();
}
