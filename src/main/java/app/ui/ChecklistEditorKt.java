package app.ui;

/**
 * Base of the sync states the status holder carries: ErrorResult, EmptyResult (done) and the
 * Size2 progress phases.
 */
public abstract class ChecklistEditorKt {
}
