package app.crypto

/** Encrypts [data] with the key derived from [password] and [spec]. */
suspend fun encryptContinuation(helper: CryptoHelper, password: CharArray, spec: IvData, data: ByteArray): ByteArray =
    helper.encryptWithPassword(password, spec, data)

/** Decrypts [data] with the key derived from [password] and [spec]. */
suspend fun decryptContinuation(helper: CryptoHelper, password: CharArray, spec: IvData, data: ByteArray): ByteArray =
    helper.decryptWithPassword(password, spec, data)
