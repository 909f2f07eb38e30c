/*
 * Writes the acceptedTerms flag to the view model's shared preferences, then emits on its events
 * flow so the UI can react.
 */
package app.onboarding

import androidx.core.content.edit

import nl.prinelia.notes.onboarding.presentation.OnboardingViewModel

class AcceptTermsSaver(private val viewModel: OnboardingViewModel) {

  suspend fun save() {
    // Store acceptance, then notify the UI
    viewModel.prefs.sharedPreferences.edit { putBoolean("acceptedTerms", true) }
    viewModel.events.emit(Unit)
  }
}
