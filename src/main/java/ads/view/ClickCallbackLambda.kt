/*
 * Wraps a no-argument callback behind a second no-argument function that carries an integer kind;
 * invoking the wrapper runs the callback once and returns.
 */
package ads.view

/**
 * Forwards the call to the wrapped callback; the kind only tells the call sites apart.
 */
class ClickCallbackLambda(
  private val kind: Int,
  private val callback: Function0<Unit>,
) : Function0<Unit> {
  override fun invoke() {
    // Every branch, the else included, makes the same call, so any kind value, negative or above
    // 24, behaves identically and exceptions from the callback propagate unchanged.
    when (kind) {
      0 -> callback.invoke()
      1 -> callback.invoke()
      2 -> callback.invoke()
      3 -> callback.invoke()
      4 -> callback.invoke()
      5 -> callback.invoke()
      6 -> callback.invoke()
      7 -> callback.invoke()
      8 -> callback.invoke()
      9 -> callback.invoke()
      10 -> callback.invoke()
      11 -> callback.invoke()
      12 -> callback.invoke()
      13 -> callback.invoke()
      14 -> callback.invoke()
      15 -> callback.invoke()
      16 -> callback.invoke()
      17 -> callback.invoke()
      18 -> callback.invoke()
      19 -> callback.invoke()
      20 -> callback.invoke()
      21 -> callback.invoke()
      22 -> callback.invoke()
      23 -> callback.invoke()
      24 -> callback.invoke()
      else -> callback.invoke()
    }
  }
}
