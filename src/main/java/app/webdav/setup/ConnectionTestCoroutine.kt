package app.webdav.setup

import nl.prinelia.notes.feature.cloudservice.WebDavSetupActivity
import webdav.WebDavInput

suspend fun ConnectionTestCoroutine(activity: WebDavSetupActivity, input: WebDavInput) {
    val setupState = activity.setupState
    val result = activity.syncManager.value.validateConnection(
        input.baseUrl,
        input.username,
        input.password
    ).a
    // Any result that is not an i4.a_2 counts as success. Only a failure carries text, taken from
    // i4.b_2.a.
    val newState: SetupState = if (result !is i4.a_2) {
        SetupSucceeded
    } else {
        SetupFailed(i4.b_2.a(result) as String)
    }
    setupState.j(newState)
}
