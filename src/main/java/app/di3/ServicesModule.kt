/*
 * Registers AnalyticsService as a factory, giving a new instance per request.
 */
package app.di3

import app.services.AnalyticsService
import org.koin.dsl.module

val ServicesModule = module {
    /**
     * Services
     */
    factory {
        AnalyticsService(get())
    }
}
