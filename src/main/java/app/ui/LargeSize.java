/*
 * Size2 variant for the large size, carrying width and height.
 */
package app.ui;

public final class LargeSize extends Size2 {
  public LargeSize(int width, int height) {
    super(width, height);
  }
}
