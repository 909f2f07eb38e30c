package app.onboarding

import nl.prinelia.notes.onboarding.presentation.OnboardingViewModel

class TermsAcceptanceChecker(private val viewModel: OnboardingViewModel) {

  suspend fun check() {
    // Notify the UI if the terms were accepted before
    if (viewModel.prefs.sharedPreferences.getBoolean("acceptedTerms", false)) {
      viewModel.events.emit(Unit)
    }
  }
}
