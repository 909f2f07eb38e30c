/*
 * Returns a view model on each call. The class is chosen from kind, and Koin resolves it in the
 * store of the owner that ownerProducer gives at that moment, using the fragment's creation extras
 * and Koin scope.
 */
@file:OptIn(KoinInternalApi::class)

package app.migration.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.notes5.NoteInfoViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi

/** Resolves a fragment's view model through Koin in the store of [ownerProducer]; kind 2 is the note info one. */
class ViewModelFactory(
    private val fragment: Fragment,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val kind: Int,
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // Any kind other than 2 throws IllegalArgumentException.
        val modelClass = when (kind) {
            2 -> NoteInfoViewModel::class
            else -> throw IllegalArgumentException("Unknown view model kind $kind")
        }
        // No key, qualifier or parameters are passed, so the store holds one instance of the
        // class.
        return resolveViewModel(
            modelClass,
            ownerProducer().viewModelStore,
            null,
            fragment.defaultViewModelCreationExtras,
            null,
            fragment.getKoinScope(),
            null,
        )
    }
}
