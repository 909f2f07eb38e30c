/*
 * Maps one resource to another, given options. ReadOnlyBufferTransform in mode 0 returns its input
 * unchanged.
 */
package app.transform;

import resource.NoteEditorViewModel;

import options.PasswordPrompt;

public interface Transform {
    NoteEditorViewModel apply(NoteEditorViewModel resource, PasswordPrompt options);
}
