package collectors

import android.content.Intent
import kotlinx.coroutines.flow.FlowCollector
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.onboarding.presentation.OnboardingActivity

/**
 * Collects an activity's event flow; kind selects what the activity does on each event.
 */
class ActivityFlowCollector(private val activity: Any, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            7 -> {
                // Onboarding is complete: the notes take its place.
                val onboardingActivity = activity as OnboardingActivity
                onboardingActivity.startActivity(Intent(onboardingActivity, NotesActivity::class.java))
                onboardingActivity.finish()
            }
        }
    }
}
