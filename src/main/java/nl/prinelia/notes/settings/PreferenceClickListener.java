/*
 * Handles preference clicks on the synchronization screen: id 0 opens sync status through the
 * fragment, and id 1 starts the web version promotion activity from the fragment's host activity.
 * Both paths return true, which marks the click as handled.
 */
package nl.prinelia.notes.settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import kotlin.jvm.internal.Intrinsics;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
   public final int lambdaId;
   public final Object target;

   public PreferenceClickListener(int lambdaId, Object target) {
      this.lambdaId = lambdaId;
      this.target = target;
   }

   @Override
   public final boolean onPreferenceClick(Preference it) {
      switch(this.lambdaId) {
         case 0:
            SynchronizationSettingsFragment.openSyncStatusFor((SynchronizationSettingsFragment)this.target);
            return true;
         case 1:
            Fragment fragment = (SynchronizationSettingsFragment)this.target;
            WebVersionPromotionActivity.Companion companion = WebVersionPromotionActivity.Companion;
            // requireActivity throws if the fragment is detached, so this path works only while
            // the fragment is attached.
            FragmentActivity activity = fragment.requireActivity();
            Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
            fragment.startActivity(companion.createIntent(activity));
            return true;
         default:
            throw null;
      }
   }
}
