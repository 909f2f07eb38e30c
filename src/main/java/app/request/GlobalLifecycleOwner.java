/*
 * An owner whose lifecycle is always the shared GlobalLifecycle instance.
 */
package app.request;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class GlobalLifecycleOwner implements LifecycleOwner {
   @Override
   public final Lifecycle getLifecycle() {
      return GlobalLifecycle.INSTANCE;
   }
}
