/*
 * Each call resolves one dependency from the component's Koin scope, and the type is chosen by the
 * id fixed at construction. Ids 3, 6 and 8 all resolve AppService, and 2 and 7 both resolve
 * PasswordPrompt. Id 4, and any id outside 0 to 9, resolves AppRepository. The result is typed
 * Any, so callers must cast it to the type their id selects, and a new lookup runs on every
 * invoke.
 */
package security

import android.content.ComponentCallbacks
import domain.AppLockManagerContract
import app.core.AppRepository
import app.core.AppService
import app.coroutines.DispatcherProvider
import app.navigation.PasswordPrompt
import app.services.ServiceManager
import org.koin.android.ext.android.getKoinScope

class KoinLazyProvider(private val callbacks: ComponentCallbacks, private val id: Int) :
    Function0<Any> {

    override fun invoke(): Any {
        val koinScope = callbacks.getKoinScope()
        val objectInstance: Any = when (id) {
            0 -> koinScope.get<Any>(LoginPresenter::class, null, null)
            1 -> koinScope.get<Any>(AppLockManagerContract::class, null, null)
            2 -> koinScope.get<Any>(PasswordPrompt::class, null, null)
            3 -> koinScope.get<Any>(AppService::class, null, null)
            4 -> koinScope.get<Any>(AppRepository::class, null, null)
            5 -> koinScope.get<Any>(ServiceManager::class, null, null)
            6 -> koinScope.get<Any>(AppService::class, null, null)
            7 -> koinScope.get<Any>(PasswordPrompt::class, null, null)
            8 -> koinScope.get<Any>(AppService::class, null, null)
            9 -> koinScope.get<Any>(DispatcherProvider::class, null, null)
            else -> koinScope.get<Any>(AppRepository::class, null, null)
        }
        return objectInstance
    }
}
