/*
 * Acts as a one-argument predicate whose test depends on kind. Kinds 0 to 3 check whether the
 * entry is a PathMoveCommand, PathLineCommand, PathCloseCommand or PathArcCommand, and any other
 * kind checks for DriveService. The Boolean result is returned as Any. The companion holds one
 * shared instance with arity 1 for each kind from 0 to 4.
 */
package graphics.path

import graphics.command.DriveService
import graphics.command.PathArcCommand
import graphics.command.PathCloseCommand
import graphics.command.PathLineCommand
import graphics.command.PathMoveCommand
import kotlin.jvm.internal.Lambda

class PathTypeFilter(arity: Int, val kind: Int) :
    Lambda<Any>(arity), (Any?) -> Any {
    override fun invoke(entry: Any?): Any =
        when (kind) {
            0 -> entry is PathMoveCommand
            1 -> entry is PathLineCommand
            2 -> entry is PathCloseCommand
            3 -> entry is PathArcCommand
            else -> entry is DriveService
        }

    companion object {
        @JvmField
        val ARTIFACT_FILTER_0 = PathTypeFilter(1, 0)

        @JvmField
        val ARTIFACT_FILTER_1 = PathTypeFilter(1, 1)

        @JvmField
        val ARTIFACT_FILTER_2 = PathTypeFilter(1, 2)

        @JvmField
        val ARTIFACT_FILTER_3 = PathTypeFilter(1, 3)

        @JvmField
        val ARTIFACT_FILTER_4 = PathTypeFilter(1, 4)
    }
}
