package app.main.core.util.injection

import org.koin.core.context.GlobalContext

object InjectorHolder {
    /** The component over the running Koin graph. */
    @JvmStatic
    val appComponent: Any
        get() = AppComponent(GlobalContext.get())
}
