/*
 * Acts as a click callback for onboarding links. Kind 0 opens TermsActivity, and any other kind
 * opens PrivacyPolicyActivity.
 */
package app.onboarding

import android.content.Intent

import nl.prinelia.notes.docs.PrivacyPolicyActivity
import nl.prinelia.notes.docs.TermsActivity
import nl.prinelia.notes.onboarding.presentation.OnboardingActivity

class OnboardingLinkClick(
  private val activity: OnboardingActivity,
  val kind: Int
) : () -> Unit {
  override fun invoke() {
    when(kind) {
      0 -> {
        // Both branches call navigator() before starting the activity and ignore its return value.
        activity.navigator()
        activity.startActivity(Intent(activity, TermsActivity::class.java))
      }
      else -> {
        activity.navigator()
        activity.startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
      }
    }
  }
}
