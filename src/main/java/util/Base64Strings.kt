package util

/**
 * How a base64 secret shows up in toString output.
 */
fun String.describeBase64String(): String = "Base64String(value=$this)"
