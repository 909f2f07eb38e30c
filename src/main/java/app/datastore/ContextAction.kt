/*
 * Returns the same ComposeEmptySet.INSTANCE for every Context it is given.
 */
package app.datastore

import android.content.Context
import app.indexed.ComposeEmptySet

object ContextAction : (Context) -> Any {
    override fun invoke(context: Context): Any {
        return ComposeEmptySet.INSTANCE;
    }
}
