/*
 * Root settings screen loaded from R.xml.preferences_overview. Taps on the cloud services and
 * migration assistant entries start their activities. Any other tap, or a null preference, goes to
 * the default PreferenceFragmentCompat handling.
 */
package nl.prinelia.notes.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.HashMap;

import nl.prinelia.notes.R;
import nl.prinelia.notes.migration.MigrationActivity;
import nl.prinelia.notes.sync.CloudServicesActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Preferences entry point.
 */
public final class OverviewFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_overview, rootKey);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        requireActivity().setTitle(R.string.preferences);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // A null preference yields a null key, which skips both branches and goes straight to
        // super.
        String key = preference != null ? preference.getKey() : null;
        if (key != null) {
            // The hash comparison only picks a branch; equals decides. A key whose hash matches
            // but whose text differs falls through to super.
            int hashCode = key.hashCode();
            if (hashCode != -684436874) {
                if (hashCode == 1566246131 && key.equals("migrationAssistantPref")) {
                    MigrationActivity.Companion companion = MigrationActivity.Companion;
                    Context requireContext = requireContext();
                    Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
                    // Returning true marks the tap handled, so super never sees these two keys.
                    startActivity(companion.createIntent(requireContext));
                    return true;
                }
            } else if (key.equals("cloudServicesPref")) {
                CloudServicesActivity.Companion companion = CloudServicesActivity.Companion;
                Context requireContext2 = requireContext();
                Intrinsics.checkExpressionValueIsNotNull(requireContext2, "requireContext()");
                startActivity(companion.createIntent(requireContext2));
                return true;
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public HashMap cachedViews;

    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
