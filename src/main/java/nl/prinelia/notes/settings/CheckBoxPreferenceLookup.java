/*
 * Lazily finds one of the synchronization fragment's checkbox preferences by key, chosen by
 * lambdaId: 0 is encryptSynchronization, 1 is readableFilenames, 2 is setupSynchronization. The
 * fragment wraps each instance in a Kotlin lazy delegate, so invoke runs only on first access and
 * its result is cached. A key missing from the inflated hierarchy throws a NullPointerException
 * through Intrinsics instead of returning null.
 */
package nl.prinelia.notes.settings;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CheckBoxPreferenceLookup extends Lambda implements Function0 {
   public final int lambdaId;
   public final Object target;

   public CheckBoxPreferenceLookup(int lambdaId, Object target) {
      // Arity zero matches Function0, since invoke takes no arguments.
      super(0);
      this.lambdaId = lambdaId;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      Preference preference;
      switch (this.lambdaId) {
         case 0:
            preference = ((SynchronizationSettingsFragment) this.target).findPreference("encryptSynchronization");
            if (preference == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            // The cast throws ClassCastException if the key belongs to a preference that is not a
            // checkbox.
            return (CheckBoxPreference) preference;
         case 1:
            preference = ((SynchronizationSettingsFragment) this.target).findPreference("readableFilenames");
            if (preference == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            return (CheckBoxPreference) preference;
         case 2:
            preference = ((SynchronizationSettingsFragment) this.target).findPreference("setupSynchronization");
            if (preference == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            return (CheckBoxPreference) preference;
         default:
            throw null;
      }
   }
}
