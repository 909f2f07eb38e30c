package helpers

/**
 * Now, in whole seconds since the epoch: how install times and other timestamps are stored.
 */
fun currentEpochSecond(): Long = System.currentTimeMillis() / 1000
