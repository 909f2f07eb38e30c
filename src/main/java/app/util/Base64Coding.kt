package app.util

import android.util.Base64

/** The bytes as one line of Base64. */
fun ByteArray.b64Encoded(): String = Base64.encodeToString(this, Base64.NO_WRAP)

/** The bytes this Base64 text stands for. */
fun String.b64Decoded(): ByteArray = Base64.decode(this, Base64.NO_WRAP)
