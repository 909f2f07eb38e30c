/*
 * Registers EntityViewModel as a view model, resolving its three constructor arguments by type.
 */
package app.di3

import app.dispatch.EntityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val ViewModelsModule = module {
    /**
     * View models
     */
    viewModel { EntityViewModel(get(), get(), get()) }
}
