/*
 * ChecklistEditorKt result carrying the exception that caused a failure.
 */
package app.ui;

public final class ErrorResult extends ChecklistEditorKt {
  public final Exception cause;

  public ErrorResult(Exception cause) {
    this.cause = cause;
  }
}
