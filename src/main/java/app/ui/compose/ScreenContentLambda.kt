/*
 * Bundles three untyped arguments and a lambdaId into a Composer callback. invoke runs one of nine
 * composable calls chosen by that id, casting the stored arguments to the types that call needs.
 * The three constructors take the same five values in different orders, some with narrower types,
 * and each assigns every field. A caller must pair the lambdaId with arguments that fit the casts
 * in the chosen branch, or invoke throws.
 */
package app.ui.compose

import android.app.Activity
import app.notebook.model.DeleteDialogViewData
import app.notebook.model.EditDialogViewData
import app.notebook.model.NotebooksScreenViewData
import app.ui2.ContentState
import app.ui.common.UiUtils
import feature.cloudaccounts.ui.CloudAccountViewData
import screen.AppUtils
import accountsheet.AccountSelectionSheet
import app.views.EmptyState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composable
import util.NotesUtils

/**
 * Which slot is cast to what depends on lambdaId; for example, id 6 needs a Modifier first, a
 * String second and an AnnotatedString third.
 */
class ScreenContentLambda : Function2<Composer, Int, Unit> {
    /**
     * Ids 0 through 7 each have their own case in run, and any other value, negatives included,
     * falls to the account-row case.
     */
    val lambdaId: Int
    /**
     * Flags captured when the instance is built; run reads these rather than the value given to
     * invoke.
     */
    val changedFlags: Int
    val firstArg: Any?
    val secondArg: Any?
    val thirdArg: Any?

    constructor(
        changedFlags: Int,
        lambdaId: Int,
        firstArg: Any?,
        secondArg: Any?,
        thirdArg: Any?,
    ) {
        this.lambdaId = lambdaId
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.changedFlags = changedFlags
    }

    /**
     * Types the second and third slots as Function0 and the first as a Function, the shape case 5
     * uses, where the first is later cast to Function2.
     */
    constructor(
        secondArg: Function0<Unit>,
        thirdArg: Function0<Unit>,
        firstArg: Function<*>,
        changedFlags: Int,
        lambdaId: Int,
    ) {
        this.lambdaId = lambdaId
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.firstArg = firstArg
        this.changedFlags = changedFlags
    }

    /**
     * Types only the second slot as Function0, the shape that cases 1, 2 and 3 and the default
     * case read.
     */
    constructor(
        firstArg: Any?,
        thirdArg: Any?,
        secondArg: Function0<Unit>,
        changedFlags: Int,
        lambdaId: Int,
    ) {
        this.lambdaId = lambdaId
        this.firstArg = firstArg
        this.thirdArg = thirdArg
        this.secondArg = secondArg
        this.changedFlags = changedFlags
    }

    @Suppress("UNCHECKED_CAST")
    private fun run(composer: Composer) {
        // Every branch sets the lowest bit of changedFlags before passing it through updateChangedFlags.
        when (this.lambdaId) {
            0 -> runKindZero(composer)

            1 -> {
                // A ClassCastException here means the instance was built with id 1 but a first
                // argument that is not an Activity.
                val activity: Activity =
                    this.firstArg as Activity
                val evicted: Function0<Unit> = this.secondArg as Function0<Unit>
                val changed = updateChangedFlags(this.changedFlags or 1)
                AppUtils
                    .showDialog(
                        activity,
                        this.thirdArg as EmptyState,
                        evicted,
                        composer,
                        changed,
                    )
            }

            2 -> {
                val target =
                    this.firstArg as DeleteDialogViewData
                // thirdArg is passed before secondArg, so the call's argument order differs from
                // the slot numbering.
                val arg = this.thirdArg as Function2<Any?, Any?, Unit>
                val arg3 = this.secondArg as Function0<Unit>
                app.ui.common2.AppUtils.DeleteNotebookDialog(
                    target,
                    arg,
                    arg3,
                    composer,
                    updateChangedFlags(this.changedFlags or 1),
                )
            }

            3 -> {
                val target =
                    this.firstArg as EditDialogViewData
                // Differs from case 2 only in expecting an EditDialogViewData and a three-argument
                // function in thirdArg.
                val arg = this.thirdArg as Function3<Any?, Any?, Any?, Unit>
                val arg3 = this.secondArg as Function0<Unit>
                UiUtils.DetailContent(
                    target,
                    arg,
                    arg3,
                    composer,
                    updateChangedFlags(this.changedFlags or 1),
                )
            }

            4 -> {
                val arg = this.firstArg as NotebooksScreenViewData
                // Case 4 expects the screen data first, then a one-argument and a two-argument
                // callback, passed in slot order.
                val target2 = this.secondArg as Function1<Any?, Unit>
                val arg3 = this.thirdArg as Function2<Any?, Any?, Unit>
                androidx.work.D_2.sectionItem(
                    arg,
                    target2,
                    arg3,
                    composer,
                    updateChangedFlags(this.changedFlags or 1),
                )
            }

            5 -> {
                val arg = this.secondArg as Function0<Unit>
                val primitiveArg: Function0<Unit> = this.thirdArg as Function0<Unit>
                // Here firstArg, not secondArg, holds the two-argument function, and it is passed
                // last.
                val type: Function2<Any?, Any?, Unit> = this.firstArg as Function2<Any?, Any?, Unit>
                com.bumptech.glide.c_2.clickableFab(
                    arg,
                    primitiveArg,
                    type,
                    composer,
                    updateChangedFlags(this.changedFlags or 1),
                )
            }

            6 -> {
                val modifier = this.firstArg as Modifier
                // A null secondArg fails this cast to a non-null String and throws instead of
                // passing null on.
                val string = this.secondArg as String
                val arg = this.thirdArg as AnnotatedString
                u0.c_2.i(
                    modifier,
                    string,
                    arg,
                    composer,
                    updateChangedFlags(this.changedFlags or 1),
                )
            }

            7 -> {
                val arg = this.secondArg as Function0<Unit>
                val target2 = this.thirdArg as Function0<Unit>
                val arg3 = this.firstArg as Function1<Any?, Unit>
                // The stored lambda is invoked as a Function5: its three parameters, followed by
                // the Composer and the changed flags.
                composableCall<Function5<() -> Unit, () -> Unit, Function1<Any?, Unit>, Composer, Int, Unit>>(termsAndRestoreCall).invoke(
                    arg,
                    target2,
                    arg3,
                    composer,
                    updateChangedFlags(this.changedFlags or 1),
                )
            }

            else -> {
                // Any id not matched above, for example 8 or -1, lands here and needs an account
                // entry plus two no-argument callbacks.
                val arg = this.firstArg as CloudAccountViewData
                val arg2 = this.secondArg as Function0<Unit>
                val arg3 = this.thirdArg as Function0<Unit>
                AccountSelectionSheet.AccountRow(
                    arg,
                    arg2,
                    arg3,
                    composer,
                    updateChangedFlags(this.changedFlags or 1),
                )
            }
        }
    }

    /**
     * Only the composer is forwarded to run; the flags it uses come from changedFlags.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        this.run(composer)
    }
}

/**
 * Forwards its three callbacks to NotesUtils.TermsAndRestoreSection unchanged and in the same
 * order.
 */
private val termsAndRestoreCall: @Composable (() -> Unit, () -> Unit, ((Int) -> Unit) -> Unit) -> Unit =
    { onTermsClick, onPrivacyClick, onRestoreClick -> NotesUtils.TermsAndRestoreSection(onTermsClick, onPrivacyClick, onRestoreClick) }
