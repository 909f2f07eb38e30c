/*
 * Hosts a Compose screen inside a fragment. onCreateView builds a ComposeView whose content is
 * ScreenEvent, and onViewCreated subscribes to the view model's errorEvents for the lifetime of
 * the view. The view model is created lazily, on the first getViewModel call.
 */
package app.migration.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.di.DependencyInitializer
import app.sync.ui.SyncSetupViewModel

class ComposeFragment : Fragment() {

	init {
		// Created at construction, the result is never read
		lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyInitializer(this, 3))
	}

	/**
	 * Built on first access with no locking (LazyThreadSafetyMode.NONE), so it must be read from
	 * one thread.
	 */
	val viewModelLazy: Lazy<Any?> = lazy(
		LazyThreadSafetyMode.NONE,
		ViewModelInitializer(this, FragmentInitializer(this, 0), 1),
	)

	val firstDependency: Lazy<Any?> = lazy(FragmentInitializer(this, 1))

	val secondDependency: Lazy<Any?> = lazy(FragmentInitializer(this, 2))

	fun getViewModel(): SyncSetupViewModel {
		return viewModelLazy.value as SyncSetupViewModel
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		return ComposeView(requireContext()).apply {
			// The composition is disposed when the view tree's lifecycle owner is destroyed, not
			// when the view leaves the window.
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent { ScreenEvent(this@ComposeFragment, this) }
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Tied to viewLifecycleOwner, the observer stops when the view is destroyed and is
		// registered again each time the view is recreated.
		getViewModel().errorEvents.observe(
			viewLifecycleOwner,
			Observer(ErrorEventHandler(this, 0)),
		)
	}
}
