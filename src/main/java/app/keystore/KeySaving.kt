package app.keystore

import app.keystore.QueryUtil.insert
import app.keystore.QueryUtil.toEntity
import app.notes2.EncryptionKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Stores the key; a stored key with the same id is replaced. */
suspend fun KeyRepository.saveKey(key: EncryptionKey) = withContext(Dispatchers.IO) {
    keyDao.insert(key.toEntity())
}
