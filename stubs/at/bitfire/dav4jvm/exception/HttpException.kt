// Stand-in for dav4jvm's HttpException (at.bitfire.dav4jvm, not served by the registry): the server
// answered with an HTTP status outside 2xx; code is that status.
package at.bitfire.dav4jvm.exception

open class HttpException(val code: Int, message: String?) : DavException(message) {

    constructor(response: okhttp3.Response) : this(response.code, "HTTP ${response.code} ${response.message}")
}
