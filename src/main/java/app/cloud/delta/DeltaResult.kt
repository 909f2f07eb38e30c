package app.cloud.delta

/**
 * One page run of a delta: the cursor for the next call and the changes in between.
 */
class DeltaResult(val cursor: String, val changes: List<DeltaItem>)
