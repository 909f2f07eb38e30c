/*
 * Waits on the owner's delayer, then fetches and returns the Drive changes start page token.
 */
package app.drive

internal class StartPageTokenCoroutine(
    private val owner: DriveService
) {
    suspend fun run(): String {
        owner.delayer.await()
        return owner.account.drive().changes().startPageToken.execute().startPageToken
    }
}
