/*
 * Single-method interface that produces a value from a PasswordPrompt.
 */
package ui.dimension;

import app.prompt.PasswordPrompt;

public interface Resolver {
    Object resolve(PasswordPrompt passwordPrompt);
}
