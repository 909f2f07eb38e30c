/*
 * Keeps the first instance that the parent provider creates and returns it on every later get and
 * create.
 */
package app.lazy

import androidx.lifecycle.ViewModelStoreOwner

class SingleInstanceProvider(settings: ProviderFactory) : InstanceProvider(settings) {

    private var instance: Any? = null

    override fun get(context: ViewModelStoreOwner): Any {
        return instance ?: super.get(context)
    }

    override fun create(context: ViewModelStoreOwner): Any {
        // The null check runs under the lock, so concurrent callers build at most one instance.
        synchronized(this) {
            if (instance == null) {
                instance = super.create(context)
            }
        }
        return instance ?: error("Single instance created couldn't return value")
    }
}
