/*
 * Gives access to a field's Spec and its Validator.
 */
package app.numbering;

import app.spec.Spec;
import app.validation.Validator;

public interface FieldInfo {
    Spec getSpec();

    Validator getValidator();
}
