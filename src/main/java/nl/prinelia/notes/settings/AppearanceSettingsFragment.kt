/*
 * Shows the appearance preferences from an XML resource, sets the screen title, and reacts when
 * the dark theme choice changes. A new choice is applied at once through the application. The
 * exception is a choice that Theme.parse maps to Auto while coarse location permission is missing:
 * then a dialog first asks whether location may be used. The theme and font size lists show their
 * current entries as summaries.
 */
package nl.prinelia.notes.settings

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import nl.prinelia.notes.NotesApplication
import nl.prinelia.notes.R
import nl.prinelia.notes.util.Theme
import nl.prinelia.notes.util.di.Injector
import nl.prinelia.notes.util.hasPermission

class AppearanceSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_appearance, rootKey)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().setTitle(R.string.look)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preferences = Injector.appComponent.preferences
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener runs before the new value is stored; returning true keeps the choice even
        // while the location question is still open.
        findPreference<Preference>("darkThemePref")!!.setOnPreferenceChangeListener { _, newValue: Any ->
            val hasCoarseLocationPermission =
                requireContext().hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            // List preference values arrive as strings, so the value is turned into an Int before
            // Theme.parse maps it; a non-numeric value would throw here.
            val pref = Theme.parse(newValue.toString().toInt())

            if (pref == Theme.Auto && !hasCoarseLocationPermission) {
                confirmLocationPermission(pref)
            } else {
                applyTheme(pref)
            }
            true
        }

        // SimpleSummaryProvider shows the selected entry of each list as its summary, so the
        // screen reflects the stored values.
        findPreference<Preference>("darkThemePref")!!.summaryProvider =
            ListPreference.SimpleSummaryProvider.getInstance()
        findPreference<Preference>("fontSizePref")!!.summaryProvider =
            ListPreference.SimpleSummaryProvider.getInstance()
    }

    private fun applyTheme(theme: Theme) {
        (requireActivity().application as NotesApplication).apply {
            applyDarkTheme(theme)
        }
    }

    private fun confirmLocationPermission(theme: Theme) {
        // Both answer listeners receive this fragment and the chosen theme; what each answer does
        // is handled inside them.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.dark_theme_auto)
            .setMessage(R.string.ask_using_location_for_accurate_switching)
            .setPositiveButton(R.string.yes, AllowLocationListener(this, theme))
            .setNegativeButton(R.string.no, DenyLocationListener(this, theme))
            .show()
    }
}
