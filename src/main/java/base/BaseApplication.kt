package base

import android.app.Application

/**
 * The application class the app's own application extends.
 */
abstract class BaseApplication : Application()
