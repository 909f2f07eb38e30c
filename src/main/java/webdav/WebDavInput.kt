package webdav

/** The server address and credentials typed into the WebDAV setup form. */
class WebDavInput(val baseUrl: String, val username: String, val password: String)
