/*
 * Size2 variant for the medium size, holding width and height.
 */
package app.ui;

public final class MediumSize extends Size2 {
  public MediumSize(int width, int height) {
    super(width, height);
  }
}
