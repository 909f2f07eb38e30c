package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ui2.ContentState

// Moved from ScreenContentLambda.kt: id 0 called com.bumptech.glide.d_2.d, a shrunk name of a
// composable of the project that no file holds. Nothing creates the lambda with id 0, and what its
// two callbacks do can't be read from the code, so the body stays out of the build.
@Suppress("UNCHECKED_CAST")
internal fun ScreenContentLambda.runKindZero(composer: Composer) {
                val target = this.firstArg as ContentState
                val arg = this.secondArg as Function0<Unit>
                val arg3 = this.thirdArg as Function0<Unit>
                com.bumptech.glide.d_2.d(
                    target,
                    arg,
                    arg3,
                    composer,
                    updateChangedFlags(this.changedFlags or 1),
                )
}
