// Stand-in for dav4jvm's DavException (at.bitfire.dav4jvm, a WebDAV client library the registry
// does not serve): a WebDAV request failed or its answer could not be read.
package at.bitfire.dav4jvm.exception

open class DavException(message: String?, cause: Throwable? = null) : Exception(message, cause)
