/*
 * Restores and saves the synchronization fragment's pending-link flag through a Bundle under the
 * key "mLinking". On save, the superclass state is written first and then the flag.
 */
package nl.prinelia.notes.activities;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PreferencesActivity$SynchronizationSettingsFragment$$Icepick<T extends PreferencesActivity.SynchronizationSettingsFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("nl.prinelia.notes.activities.PreferencesActivity$SynchronizationSettingsFragment$$Icepick.", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so the field keeps its default and the
    // superclass restore is skipped as well.
    if (state == null) {
      return;
    }
    target.mLinking = H.getBoolean(state, "mLinking");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "mLinking", target.mLinking);
  }
}
