/*
 * Collects the view model's events into an ActivityFlowCollector built with the activity and 7,
 * suspending while collection runs.
 */
package app.onboarding

import collectors.ActivityFlowCollector

import nl.prinelia.notes.onboarding.presentation.OnboardingActivity

class OnboardingCompletionJob(private val activity: OnboardingActivity) {

  suspend fun run() {
    activity.viewModel.events.collect(ActivityFlowCollector(activity, 7))
  }
}
