/*
 * Routes checkbox change events on the synchronization screen to the fragment: id 0 goes to
 * onEncryptionToggle and id 1 goes to onSyncToggle. Both return false, which tells androidx not to
 * store the new value, so the checkbox changes only when the fragment later refreshes it.
 */
package nl.prinelia.notes.settings;

import androidx.preference.Preference;

public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
   public final int lambdaId;
   public final Object target;

   public PreferenceChangeListener(int lambdaId, Object target) {
      this.lambdaId = lambdaId;
      this.target = target;
   }

   @Override
   public final boolean onPreferenceChange(Preference it, Object newValue) {
      switch(this.lambdaId) {
         case 0:
            SynchronizationSettingsFragment.onEncryptionToggle((SynchronizationSettingsFragment)this.target);
            return false;
         case 1:
            SynchronizationSettingsFragment.onSyncToggle((SynchronizationSettingsFragment)this.target);
            return false;
         default:
            throw null;
      }
   }
}
