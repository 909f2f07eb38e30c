/*
 * Builds the cache key string for an image request's Uri.
 */
package app.imagekey

import android.content.res.Configuration
import android.net.Uri

import app.request.ImageRequest

class UriCacheKeyer : KeyGenerator<Uri> {

  override fun generate(data: Uri, request: ImageRequest): String = if (data.scheme == "android.resource") {
    // Appends the night bits (16 for no, 32 for yes), so light and dark resources get separate
    // keys.
    data.toString() + "-" + (request.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
  } else {
    data.toString()
  }
}
