/*
 * Abstract ChecklistEditorKt base storing an immutable width and height.
 */
package app.ui;

public abstract class Size2 extends ChecklistEditorKt {
  public final int height;

  public final int width;

  public Size2(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
