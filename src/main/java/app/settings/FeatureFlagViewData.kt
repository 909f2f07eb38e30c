/*
 * Carries one feature flag's key, title, description and on/off state.
 */
package app.settings

data class FeatureFlagViewData(
    val key: String,
    val title: String,
    val description: String,
    val enabled: Boolean,
)
