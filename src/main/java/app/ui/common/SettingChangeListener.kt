package app.ui.common

import app.settings.SettingsViewModel2
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [upstream]'s values as the setting of [kind] shows them. Kind 26: a lock interval of the
 * [SettingsViewModel2] in [captured] (seconds, label resource) as its summary text.
 */
class SettingChangeListener(
    val kind: Int,
    val upstream: Flow<*>,
    val captured: Any?
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect { value ->
            val pair = value as Pair<*, *>
            val viewModel = captured as SettingsViewModel2
            val template = viewModel.context.getString(2131886679)
            val label = viewModel.context.getString((pair.second as Number).toInt())
            collector.emit(String.format(template, label.lowercase(Locale.getDefault())))
        }
    }
}
