/*
 * Suspend function object whose only job is calling the service's sync().
 */
package app.cloud.webdav

class SyncCoroutine(
    val service: WebDavCloudService,
) : suspend () -> Unit {

    override suspend fun invoke() {
        service.sync()
    }
}
