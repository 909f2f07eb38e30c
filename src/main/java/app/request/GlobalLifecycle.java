/*
 * Provides a lifecycle that is always RESUMED and never moves on, used when no real owner's
 * lifecycle can be found. Adding an observer replays onCreate, onStart and onResume at once, in
 * that order, with the shared owner. Removing an observer does nothing, because this lifecycle
 * never sends any later events.
 */
package app.request;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

public final class GlobalLifecycle extends Lifecycle {
   public static final GlobalLifecycle INSTANCE = new GlobalLifecycle();
   public static final GlobalLifecycleOwner owner = new GlobalLifecycleOwner();

   @Override
   public final Lifecycle.State getCurrentState() {
      return Lifecycle.State.RESUMED;
   }

   @Override
   public final void addObserver(LifecycleObserver observer) {
      // Events are delivered by calling the observer's methods directly, so only
      // DefaultLifecycleObserver is accepted; a null observer also fails the instanceof check and
      // throws.
      if (observer instanceof DefaultLifecycleObserver) {
         DefaultLifecycleObserver lifecycleObserver = (DefaultLifecycleObserver) observer;
         GlobalLifecycleOwner owner = GlobalLifecycle.owner;
         lifecycleObserver.onCreate(owner);
         lifecycleObserver.onStart(owner);
         lifecycleObserver.onResume(owner);
      } else {
         String message = observer + " must implement androidx.lifecycle.DefaultLifecycleObserver.";
         throw new IllegalArgumentException(message.toString());
      }
   }

   @Override
   public final void removeObserver(LifecycleObserver observer) {
   }

   @Override
   public final String toString() {
      return "coil.request.GlobalLifecycle";
   }
}
