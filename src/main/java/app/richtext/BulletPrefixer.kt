package app.richtext

/**
 * Puts a bullet in front of a line, or takes it off again when
 * [removeBullet] is set.
 */
public class BulletPrefixer(
  private val removeBullet: Boolean,
) : (String) -> String {
  public override operator fun invoke(line: String): String {
    var result = line
    if (!removeBullet) {
      // Adding is idempotent. Removing strips only one leading bullet.
      if (!result.startsWith("\u2022 ")) {
        result = "\u2022 " + result
      }
    } else {
      result = result.removePrefix("\u2022 ")
    }
    return result
  }
}
