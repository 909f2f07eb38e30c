package app.notes.ui2

import nl.prinelia.notes.notes.main.NotesActivity

class ObserveStateAction(
    private val activity: NotesActivity
) {

    // Collects the view model's events for as long as the coroutine lives.
    suspend operator fun invoke(): Nothing {
        val state = activity.viewModel.eventFlow
        // collect never returns normally, so the function never completes.
        state.collect { activity.handleEvent(it) }
    }
}
