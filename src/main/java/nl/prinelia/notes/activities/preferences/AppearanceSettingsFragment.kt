/*
 * Shows the appearance preferences from XML and sets the screen title. Dagger injects prefs in
 * onCreate. Later, onViewCreated finds the dark theme option and uses prefs to enable or disable
 * it and set its summary.
 */
package nl.prinelia.notes.activities.preferences

import android.os.Bundle
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.view.View
import javax.inject.Inject
import nl.prinelia.notes.R
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.helpers.PreferenceHelper

/**
 * Manage appearance (theme) settings.
 */
class AppearanceSettingsFragment : PreferenceFragmentCompat() {

    @Inject lateinit var prefs: PreferenceHelper

    /**
     * This is bound in onViewCreated using the key "darkThemePref", which must exist in
     * preferences_appearance.
     */
    private lateinit var darkThemePref: Preference

    private fun updateDarkThemeSetting() {
        // If the dark theme is allowed, the option stays enabled with a restart notice. Otherwise
        // it is greyed out and its summary explains why.
        if (prefs.isDarkThemeAllowed()) {
            darkThemePref.setSummary(R.string.requires_app_restart)
            darkThemePref.setEnabled(true)
        } else {
            darkThemePref.setSummary(R.string.dark_theme_not_allowed)
            darkThemePref.setEnabled(false)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireActivity().setTitle(R.string.look)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to happen here, before onViewCreated reads prefs.
        Dagger.component.inject(this)
    }

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_appearance, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        darkThemePref = preferenceScreen.findPreference("darkThemePref")
        updateDarkThemeSetting()
    }
}
