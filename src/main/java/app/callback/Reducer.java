/*
 * Declares one reduction step that takes a value and a continuation callback and returns an
 * Object.
 */
package app.callback;

import coroutines.SuspendCallback;

public interface Reducer {
    Object reduce(Object value, SuspendCallback continuation);
}
