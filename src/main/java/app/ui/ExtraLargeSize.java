/*
 * Size2 variant for the largest size, storing width and height.
 */
package app.ui;

public final class ExtraLargeSize extends Size2 {
  public ExtraLargeSize(int width, int height) {
    super(width, height);
  }
}
