/*
 * Shows one backup's details and connects its buttons and view-model values to BackupCallbacks.
 * onCreate needs a "filename" argument and loads that backup into a view model owned by this
 * fragment. exporterLazy is shared across the activity and is used to refresh the list and to
 * import. onViewCreated wires five click listeners and thirteen observers. onDestroyView drops the
 * binding, so callbacks that arrive later find null and change nothing.
 */
package app.backup4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.backup3.BackupViewModel as BackupsViewModel
import app.sync.ui.ObserverAdapter
import app.ui2.ClickActionListener
import app.ui2.ResourcesHost
import databinding.BackupBinding
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent

class BackupFragment : ResourcesHost(), KoinComponent {
	var binding: BackupBinding? = null
	/**
	 * Koin's activityViewModel returns the instance owned by the activity, so other fragments of
	 * the same activity share it.
	 */
	val exporterLazy: Lazy<BackupsViewModel> = activityViewModel()
	/**
	 * Koin's viewModel is owned by this fragment and keeps its state across view recreation.
	 */
	val viewModelLazy: Lazy<BackupViewModel> = viewModel()

	fun getViewModel() = viewModelLazy.value

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// If the argument is missing, checkNotNull throws IllegalStateException with this message.
		val filename = checkNotNull(requireArguments().getString("filename")) { "Missing filename extra" }
		// This runs in onCreate rather than in onViewCreated, so a recreated view reuses the
		// loaded state instead of loading again.
		getViewModel().loadBackup(filename)
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val binding = BackupBinding.inflate(inflater, container, false)
		// The binding is stored before returning, so onViewCreated can attach listeners to it.
		this.binding = binding
		return binding.root
	}

	override fun onDestroyView() {
		// The binding is cleared so that callbacks running after this point skip their view
		// updates.
		binding = null
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding?.deleteButton?.setOnClickListener(ClickActionListener(BackupCallbacks(this, 9)))
		binding?.exportButton?.setOnClickListener(ClickActionListener(BackupCallbacks(this, 0)))
		binding?.uploadButton?.setOnClickListener(ClickActionListener(BackupCallbacks(this, 1)))
		binding?.shareButton?.setOnClickListener(ClickActionListener(BackupCallbacks(this, 2)))
		binding?.importButton?.setOnClickListener(ClickActionListener(BackupCallbacks(this, 3)))
		// Observers are bound to viewLifecycleOwner, so they stop with the view and are registered
		// again when a new view is created.
		getViewModel().pendingFlow.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 4)))
		getViewModel().noteFlow.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 5)))
		getViewModel().itemFlow.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 6)))
		getViewModel().conflictFlow.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 7)))
		getViewModel().loading.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 8)))
		getViewModel().resultFlow.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 10)))
		getViewModel().uploadDone.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 11)))
		getViewModel().isDirty.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 12)))
		getViewModel().canRestore.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 13)))
		getViewModel().canUpload.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 14)))
		getViewModel().isLocalFile.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 15)))
		getViewModel().statusMessage.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 16)))
		getViewModel().lastFilename.observe(viewLifecycleOwner, ObserverAdapter(BackupCallbacks(this, 17)))
	}
}
