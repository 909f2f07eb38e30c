package nl.prinelia.notes.settings;

import androidx.preference.Preference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy lookup of plain preferences by key. Id 0 is "autoSyncPref", 1 is "downloadPicturesPref", 2
 * is "webVersionPromotionPref", 3 is "syncStatusPref". An unknown id throws NullPointerException.
 */
public final class PreferenceLookup extends Lambda implements Function0 {
   public final int lambdaId;
   public final Object target;

   public PreferenceLookup(int lambdaId, Object target) {
      super(0);
      this.lambdaId = lambdaId;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      Preference preference;
      switch (this.lambdaId) {
         case 0:
            preference = ((SynchronizationSettingsFragment) this.target).findPreference("autoSyncPref");
            // A missing key, or a lookup before inflation, throws NullPointerException.
            if (preference == null) {
               Intrinsics.throwNpe();
               throw null;
            }
            return preference;
         case 1:
            preference = ((SynchronizationSettingsFragment) this.target).findPreference("downloadPicturesPref");
            if (preference == null) {
               Intrinsics.throwNpe();
               throw null;
            }
            return preference;
         case 2:
            preference = ((SynchronizationSettingsFragment) this.target).findPreference("webVersionPromotionPref");
            if (preference == null) {
               Intrinsics.throwNpe();
               throw null;
            }
            return preference;
         case 3:
            preference = ((SynchronizationSettingsFragment) this.target).findPreference("syncStatusPref");
            if (preference == null) {
               Intrinsics.throwNpe();
               throw null;
            }
            return preference;
         default:
            throw null;
      }
   }
}
