/*
 * Builds the window extension backend, or returns null when extensions are missing or loading
 * throws. It is the initializer of WindowSupport.lazyBackend, so it runs at most once.
 */
package app.window

import backendapi.WindowBackend
import backendimpl.EmptyBackend
import backendimpl.ExtensionBackendV1
import backendimpl.ExtensionBackendV2
import windowcore.LoaderConsumerAdapter
import windowcore.VendorApi

object WindowComponentFactory : () -> WindowBackend? {

    override fun invoke(): WindowBackend? {
        var backend: WindowBackend? = null
        try {
            val classLoader = PasswordPrompt::class.java.classLoader
            // A null class loader gives no provider and so a null result.
            val provider = if (classLoader != null) {
                val loaderHelper = LoaderConsumerAdapter(classLoader)
                LayoutComponentProvider(classLoader, loaderHelper)
            } else {
                null
            }
            if (provider != null) {
                val windowLayoutComponent = provider.getComponent()
                if (windowLayoutComponent != null) {
                    val loaderHelper = LoaderConsumerAdapter(classLoader!!)
                    val vendorApiLevel = VendorApi.vendorApiLevel()
                    // Vendor level 2 or above gives the V2 backend, level 1 gives the V1 backend
                    // with the loader helper, and any lower level gives an empty backend. A null
                    // component leaves the result null.
                    backend = if (vendorApiLevel >= 2) {
                        ExtensionBackendV2(windowLayoutComponent)
                    } else if (vendorApiLevel == 1) {
                        ExtensionBackendV1(windowLayoutComponent, loaderHelper)
                    } else {
                        EmptyBackend()
                    }
                }
            }
        } catch (th: Throwable) {
            // Window extensions could not be loaded; no extension backend is used
        }
        return backend
    }
}
