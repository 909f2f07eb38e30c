package app.flags

/**
 * The feature flags the user switched on, kept in [storage].
 */
class FeatureFlags internal constructor(internal val storage: NoteFeatureFlagStore)
