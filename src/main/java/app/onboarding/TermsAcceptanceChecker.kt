package app.onboarding

class TermsAcceptanceChecker(private val viewModel: OnboardingViewModel) {

  suspend fun check() {
    // Notify the UI if the terms were accepted before
    if (viewModel.prefs.preferences.getBoolean("acceptedTerms", false)) {
      viewModel.events.emit(Unit)
    }
  }
}
