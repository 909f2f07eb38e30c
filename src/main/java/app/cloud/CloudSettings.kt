package app.cloud

/**
 * The stored settings a cloud service writes back while linking.
 */
interface CloudSettings {
    fun setDriveAccountName(name: String?)
}
