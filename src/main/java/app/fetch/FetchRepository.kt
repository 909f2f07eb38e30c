/*
 * Turns a suspending FetchService call into a Guava ListenableFuture for callers that work with
 * futures instead of coroutines.
 */
package app.fetch

import com.google.common.util.concurrent.ListenableFuture

import fetchapi.FetchRequest
import fetchapi.FetchResponse
import fetchapi.FetchService

import futures.asListenableFuture

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class FetchRepository(private val service: FetchService) {

  fun fetch(request: FetchRequest): ListenableFuture<FetchResponse> {
    // Each call creates its own scope on the main dispatcher, and the request starts at once.
    val scope = CoroutineScope(Dispatchers.Main)
    val deferredResult = scope.async { service.fetch(request) }
    return deferredResult.asListenableFuture()
  }
}
