package app.webdav.setup

import nl.prinelia.notes.feature.cloudservice.WebDavSetupActivity
import webdav.WebDavInput

suspend fun ConnectionTestCoroutine(activity: WebDavSetupActivity, input: WebDavInput) {
    val setupState = activity.setupState
    val result = activity.syncManager.value.validateConnection(
        input.baseUrl,
        input.username,
        input.password
    )
    // Any result that is not a failure counts as success. Only a failure carries text, taken from
    // its exception's message.
    val newState: SetupState = if (result.isSuccess) {
        SetupSucceeded
    } else {
        SetupFailed(result.exceptionOrNull()?.message as String)
    }
    setupState.value = newState
}
