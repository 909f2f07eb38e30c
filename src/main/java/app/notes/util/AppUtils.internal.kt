/*
 * Holds helpers built on library internals: packing and adjusting Compose layout constraints,
 * listing the item indices a lazy layout keeps composed, merging cached and network HTTP headers,
 * updating an existing WorkManager work spec in place, an abstract compare-and-set helper for
 * futures, and a three-page Compose pager. The helpers share no state. Each constraints helper
 * funnels through createConstraints, so every packed value it returns has passed the same range
 * checks.
 */
package app.notes.util

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import androidx.compose.foundation.lazy.layout.LazyLayoutBeyondBoundsInfo
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList
import androidx.compose.foundation.lazy.layout.findIndexByKey
import androidx.compose.ui.unit.Constraints
import androidx.work.Configuration
import androidx.work.impl.Processor
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkSpec
import constraints.PlatformUtils
import futures.FutureBase
import futures.FutureListener
import futures.FutureWaiter
import layout.SpacingValues
import okhttp3.Headers
import work.WorkSpecUpdate

// Moved out of AppUtils.kt: copies of library code that nothing in the app calls and that need the
// library's internals: Compose's Constraints packing (createConstraints and the helpers built on it;
// the packing is internal to ui-unit), the lazy-layout beyond-bounds index list (LazyLayoutBeyondBoundsInfo
// and findIndexByKey are internal), OkHttp's cache header merge,
// WorkManager's updateWork body (its update lambda, WorkSpecUpdate, exists nowhere) and Guava
// AbstractFuture's atomic helper (its Waiter and Listener are private); paddingAll, whose SpacingValues
// exists nowhere.
internal object AppUtilsInternal {
        /**
         * The three require checks run in this order, so minWidth 5 with maxWidth 3 fails with the
         * width message even if the height bounds are also invalid. Constraints.Infinity is an
         * allowed maximum; packing is left to PlatformUtils.packConstraints.
         */
        fun createConstraints(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int): Long {
            require(maxWidth >= minWidth) {
                "maxWidth($maxWidth) must be >= than minWidth($minWidth)"
            }
            require(maxHeight >= minHeight) {
                "maxHeight($maxHeight) must be >= than minHeight($minHeight)"
            }
            require(minWidth >= 0 && minHeight >= 0) {
                "minWidth($minWidth) and minHeight($minHeight) must be >= 0"
            }
            return PlatformUtils.packConstraints(minWidth, maxWidth, minHeight, maxHeight)
        }

        /**
         * Both minimums are 0, so the result is always loose. Example: fromMaxSize(100, 200, 2)
         * gives width 0..Infinity and height 0..200; flags 8 alone gives width 0..100 and height
         * 0..Infinity.
         */
        fun fromMaxSize(maxWidth: Int, maxHeight: Int, flags: Int): Long =
            createConstraints(
                0,
                if ((flags and 2) != 0) Constraints.Infinity else maxWidth,
                0,
                if ((flags and 8) != 0) Constraints.Infinity else maxHeight,
            )

        /**
         * Offsets may be negative. Minimums and finite maximums are floored at 0, and infinite
         * maximums stay infinite. Example: width 10..50 with offsetX -20 gives 0..30. Because both
         * bounds shift by the same amount before flooring, the maximum never ends up below the
         * minimum.
         */
        fun offsetConstraints(offsetX: Int, offsetY: Int, constraints: Long): Long {
            val minWidth = Constraints(constraints).minWidth
            val maxWidth = Constraints(constraints).maxWidth
            val minHeight = Constraints(constraints).minHeight
            val maxHeight = Constraints(constraints).maxHeight
            return createConstraints(
                if (minWidth + offsetX < 0) 0 else minWidth + offsetX,
                if (maxWidth == Constraints.Infinity) maxWidth else (maxWidth + offsetX).coerceAtLeast(0),
                if (minHeight + offsetY < 0) 0 else minHeight + offsetY,
                if (maxHeight == Constraints.Infinity) maxHeight else (maxHeight + offsetY).coerceAtLeast(0),
            )
        }

        /**
         * Each of b's bounds is clamped into a's range on the same axis, so the result always lies
         * inside a. Example: a width 0..100 and b width 50..300 give 50..100. Clamping keeps min
         * <= max because coerceIn preserves order.
         */
        fun maxConstraints(a: Long, b: Long): Long {
            val outer = Constraints(a)
            val other = Constraints(b)
            val minWidth = other.minWidth
                .coerceIn(outer.minWidth, outer.maxWidth)
            val maxWidth = other.maxWidth
                .coerceIn(outer.minWidth, outer.maxWidth)
            val minHeight = other.minHeight
                .coerceIn(outer.minHeight, outer.maxHeight)
            val maxHeight = other.maxHeight
                .coerceIn(outer.minHeight, outer.maxHeight)
            return createConstraints(minWidth, maxWidth, minHeight, maxHeight)
        }

        @OptIn(ExperimentalFoundationApi::class)
        fun getVisibleItemIndices(
            scope: LazyLayoutItemProvider,
            layout: LazyLayoutPinnedItemList,
            state: LazyLayoutBeyondBoundsInfo,
        ): List<Int> {
            // With no beyond-bounds intervals and no pinned items there is nothing to add.
            if (!state.hasIntervals() && layout.isEmpty()) return emptyList()
            val indices = ArrayList<Int>()
            val range = if (state.hasIntervals()) {
                // The end is clamped to the last item, so a range that runs past a shrunken list
                // stays in bounds. Example: start 8 and end 12 with 10 items gives 8..9.
                IntRange(state.start, minOf(state.end, scope.itemCount - 1))
            } else {
                IntRange.EMPTY
            }
            for (i in 0 until layout.size) {
                val item = layout[i]
                // The pinned item's current index is looked up by its key, with its stored index
                // passed along.
                val index = scope.findIndexByKey(item.key, item.index)
                // Indices inside the range are skipped here because the loop below adds every one
                // of them; this prevents duplicates. Indices outside 0 until itemCount are
                // dropped.
                if (index !in range && index >= 0 && index < scope.itemCount) {
                    indices.add(index)
                }
            }
            // Pinned indices come first in the result, followed by the range in ascending order.
            for (i in range) {
                indices.add(i)
            }
            return indices
        }

        /**
         * Returns false for the eight hop-by-hop names, compared case-insensitively, and true for
         * any other name.
         */
        fun isEndToEndHeader(name: String): Boolean =
            !name.equals("Connection", ignoreCase = true) &&
                !name.equals("Keep-Alive", ignoreCase = true) &&
                !name.equals("Proxy-Authenticate", ignoreCase = true) &&
                !name.equals("Proxy-Authorization", ignoreCase = true) &&
                !name.equals("TE", ignoreCase = true) &&
                !name.equals("Trailers", ignoreCase = true) &&
                !name.equals("Transfer-Encoding", ignoreCase = true) &&
                !name.equals("Upgrade", ignoreCase = true)

        /**
         * Cached headers are added first, then network headers. A name present in both ends up
         * with the network's value, except for the three content headers, which always come from
         * the cache. Example: cached Content-Type text/html with network Content-Type text/plain
         * keeps text/html.
         */
        fun mergeNetworkHeaders(cachedHeaders: Headers, networkHeaders: Headers): Headers {
            val result = Headers.Builder()
            for (index in 0 until cachedHeaders.size) {
                val name = cachedHeaders.name(index)
                val value = cachedHeaders.value(index)
                // Drop 1xx warnings; keep content headers and headers the network response doesn't replace
                if ((!name.equals("Warning", ignoreCase = true) || !value.startsWith("1")) &&
                    (name.equals("Content-Length", ignoreCase = true) ||
                        name.equals("Content-Encoding", ignoreCase = true) ||
                        name.equals("Content-Type", ignoreCase = true) ||
                        !isEndToEndHeader(name) ||
                        networkHeaders[name] == null)
                ) {
                    // addUnsafeNonAscii accepts values with non-ASCII characters instead of
                    // rejecting them.
                    result.addUnsafeNonAscii(name, value)
                }
            }
            // Network hop-by-hop headers are never copied, while the cached ones are always kept
            // by the first loop.
            for (index in 0 until networkHeaders.size) {
                val name = networkHeaders.name(index)
                if (!name.equals("Content-Length", ignoreCase = true) &&
                    !name.equals("Content-Encoding", ignoreCase = true) &&
                    !name.equals("Content-Type", ignoreCase = true) &&
                    isEndToEndHeader(name)
                ) {
                    result.addUnsafeNonAscii(name, networkHeaders.value(index))
                }
            }
            return result.build()
        }

        fun enqueueUpdatedWork(
            scheduler: Processor,
            database: WorkDatabase,
            config: Configuration,
            list: List<Scheduler>,
            request: WorkSpec,
            set: Set<String>,
        ) {
            val workSpecId = request.id
            // An unknown id throws before anything is written.
            val workSpec = database.workSpecDao().getWorkSpec(workSpecId) ?: throw IllegalArgumentException(
                "Worker with $workSpecId doesn't exist"
            )
            // Finished work is left unchanged, and nothing is thrown.
            if (workSpec.state.isFinished) {
                return
            }
            // xor is true only when exactly one side is periodic, so a request cannot switch the
            // worker's type.
            if (workSpec.isPeriodic xor request.isPeriodic) {
                throw UnsupportedOperationException(
                    "Can't update " + (if (workSpec.isPeriodic) "Periodic" else "OneTime") +
                        " Worker to " + (if (request.isPeriodic) "Periodic" else "OneTime") +
                        " Worker. Update operation must preserve worker's type."
                )
            }
            // This answer picks the path. When the processor does not hold the work, every
            // scheduler drops its old schedule now, and the work is scheduled again after the
            // update commits.
            val isEnqueued = scheduler.isEnqueued(workSpecId)
            if (!isEnqueued) {
                for (item in list) {
                    item.cancel(workSpecId)
                }
            }
            val update = WorkSpecUpdate(database, request, workSpec, list, workSpecId, set, isEnqueued)
            // The update runs in one transaction. If run throws, setTransactionSuccessful is
            // skipped and endTransaction in the finally block rolls the change back.
            database.beginTransaction()
            try {
                update.run()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            if (!isEnqueued) {
                // This runs after the commit, so the schedulers read the updated spec.
                Schedulers.schedule(config, database, list)
            }
        }

        fun paddingAll(value: Float): SpacingValues = SpacingValues(value, 0, 0, 0)
}

/**
 * Subclasses supply the atomic mechanism. Each compareAndSet method returns whether its field held
 * expected and was replaced by update; the two other methods write into a FutureWaiter.
 */
internal abstract class AppUtilsFutureHelper {
    abstract fun onErrorOccurred(a: FutureWaiter, b: Thread?)

    abstract fun onStateChanged(a: FutureWaiter, b: FutureWaiter?)

    abstract fun compareAndSetListeners(future: FutureBase, expected: FutureListener?, update: FutureListener?): Boolean

    abstract fun compareAndSetValue(future: FutureBase, expected: Any?, update: Any?): Boolean

    abstract fun compareAndSetWaiters(future: FutureBase, expected: FutureWaiter?, update: FutureWaiter?): Boolean
}

// showActionsRow and showPagerContent, moved out of AppUtils.kt: a Compose take on the three-page
// intro that nothing calls (the start path shows the intro through nl/prinelia/notes/intro/FirstStartActivity),
// and whose page, indicator and button composables (ActionsContent, PagerPage, PageIndicator,
// NextButtonLabel) exist nowhere in the tree.
internal object AppUtilsIntro {
        @Composable
        fun showActionsRow(
            onValueChange: (Any?) -> Unit,
            onFirstAction: () -> Unit,
            onSecondAction: () -> Unit,
            onThirdAction: () -> Unit,
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The callbacks are passed on in a different order than they are received: first,
                // second, onValueChange, third.
                ActionsContent(onFirstAction, onSecondAction, onValueChange, onThirdAction)
            }
        }

        @OptIn(ExperimentalFoundationApi::class)
        @Composable
        fun showPagerContent(
            topPadding: Dp,
            onFirstAction: () -> Unit,
            onSecondAction: () -> Unit,
            onValueChange: (Any?) -> Unit,
            onFinish: () -> Unit,
        ) {
            val scope = rememberCoroutineScope()
            // The page count is a lambda read by the pager and is fixed at 3, so the pages are
            // indices 0 to 2.
            val pagerState = rememberPagerState(pageCount = { 3 })
            // Back goes to the previous page while not on the first one
            BackHandler(enabled = pagerState.currentPage > 0) {
                // animateScrollToPage suspends, so it must run in the remembered scope rather than
                // directly in the callback.
                scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
            }
            Column(modifier = Modifier.fillMaxSize().padding(vertical = 16.dp)) {
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.weight(1f).padding(top = topPadding),
                ) { page ->
                    PagerPage(page, onFirstAction, onSecondAction, onValueChange)
                }
                // The indicator's count of 3 matches the pager's pageCount and has to change with
                // it.
                PageIndicator(3, pagerState.currentPage)
                Spacer(Modifier.height(8.dp))
                // On page 2, the last page, the button calls onFinish. On pages 0 and 1 it
                // animates one page forward.
                Button(
                    onClick = {
                        if (pagerState.currentPage == pagerState.pageCount - 1) {
                            onFinish()
                        } else {
                            scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                        }
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                ) {
                    // The label receives the pager state so it can follow the current page.
                    NextButtonLabel(pagerState)
                }
            }
        }
}
