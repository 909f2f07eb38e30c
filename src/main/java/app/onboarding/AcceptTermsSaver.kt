package app.onboarding

import androidx.core.content.edit

class AcceptTermsSaver(private val viewModel: OnboardingViewModel) {

  suspend fun save() {
    // Store acceptance, then notify the UI
    viewModel.prefs.preferences.edit { putBoolean("acceptedTerms", true) }
    // Emitted after editing, so observers reading preferences already see acceptance.
    viewModel.events.emit(Unit)
  }
}
