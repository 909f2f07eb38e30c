/*
 * Size2 variant for the small size, with width and height.
 */
package app.ui;

public final class SmallSize extends Size2 {
  public SmallSize(int width, int height) {
    super(width, height);
  }
}
