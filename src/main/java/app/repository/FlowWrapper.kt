package app.repository

import kotlinx.coroutines.flow.Flow

/**
 * A [Flow] handed on as it is: collecting the wrapper collects [flow].
 */
class FlowWrapper<T>(private val flow: Flow<T>) : Flow<T> by flow
