/*
 * Shared stateless ChecklistEditorKt result meaning nothing to show.
 */
package app.ui;

public final class EmptyResult extends ChecklistEditorKt {
  public static final EmptyResult instance;

  static {
    instance = new EmptyResult();
  }
}
