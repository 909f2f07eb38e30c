package app.webdav.setup

import net.lorvalio.WebDavTester
import nl.prinelia.notes.feature.cloudservice.WebDavSetupActivity
import webdav.WebDavInput

suspend fun ConnectionTestCoroutine(activity: WebDavSetupActivity, input: WebDavInput) {
    val setupState = activity.setupState
    // syncManager must hold a WebDavTester here, or the cast throws.
    val result = (activity.syncManager.value as WebDavTester).validateConnection(
        input.baseUrl,
        input.username,
        input.password
    )
    // Any result that is not a failure counts as success. Only a failure carries text, taken from
    // its exception's message.
    val newState: SetupState = if (result.isSuccess) {
        SetupSucceeded
    } else {
        SetupFailed(result.exceptionOrNull()?.message.orEmpty())
    }
    setupState.value = newState
}
