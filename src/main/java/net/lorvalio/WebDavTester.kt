/*
 * Validates WebDAV fields, runs ConnectionCheckCoroutine on the IO dispatcher, and turns the
 * outcome into a Result<Unit> carrying a user-facing message.
 */
package net.lorvalio

import app.storage2.Dispatchers as AppDispatchers
import at.bitfire.dav4jvm.exception.HttpException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext

class WebDavTester {
    suspend fun validateConnection(
        url: String,
        username: String,
        password: String
    ): Result<Unit> {
        val o = runCatching {
            require(!url.replace("https://", "").isBlank()) {
                "URL should not be empty"
            }

            require(url.startsWith("https://", false)) {
                "URL should start with https://"
            }

            require(!username.isBlank()) {
                "Username should not be empty"
            }

            require(!password.isBlank()) {
                "Password should not be empty"
            }

            return@runCatching withContext(
                AppDispatchers.io,
                ConnectionCheckCoroutine(
                    username,
                    password,
                    url
                )
            )
        }

        val e = o.exceptionOrNull()
        // Rethrown so that cancelling the caller is not reported as a failed check.
        if (e is CancellationException) {
            throw e
        } else if (e != null) {
            // Failed require checks arrive as IllegalArgumentException and keep their messages.
            return Result.failure(
                exception = Exception(
                    when {
                        // Errors other than HttpException keep their own message, or "Failed" when
                        // it is null.
                        e !is HttpException -> e.message ?: "Failed"
                        // When e.code is 401, a fixed login message replaces the exception's own.
                        e.code == 401 -> "Wrong login details"
                        else -> e.message ?: "Failed"
                    }
                )
            )
        } else {
            return Result.success(Unit)
        }
    }
}
