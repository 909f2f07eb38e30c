package app.coroutine.state

import preferences.BackupSettings
import app.media.Picture
import java.util.concurrent.CancellationException
import photo.AttachmentRepository

/**
 * Saves a picture as attachment, or deletes its attachment when the picture is deleted and the setting is enabled.
 */
class PictureStorage(
    private val attachmentRepository: AttachmentRepository,
    private val settings: BackupSettings
) {

    suspend fun store(
        picture: Picture
    ): Result<Unit> = try {
        // A deleted picture only removes its attachment when the setting is enabled. Otherwise it
        // is saved like any other picture.
        if (settings.isSyncEnabled() && picture.isDeleted) {
            attachmentRepository.deleteAttachment(picture.id)
        } else {
            attachmentRepository.saveAttachment(picture)
        }
        Result.success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Deletes the picture's attachment and file, e.g. once a saved note no longer shows it.
     */
    suspend fun delete(picture: Picture): Result<Unit> = try {
        attachmentRepository.deleteAttachment(picture.id)
        Result.success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
