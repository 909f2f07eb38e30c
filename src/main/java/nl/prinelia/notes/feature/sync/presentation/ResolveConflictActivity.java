/*
 * Shows a screen for resolving a sync conflict on one note, whose ID comes from the "noteId"
 * extra. onCreate starts a lifecycle-bound SyncFlowObserver, begins loading the conflict details
 * in the view model's scope and sets the Compose content. showChoiceLabel draws the text label for
 * a ResolutionChoice, skips its work when neither argument changed and draws nothing for the first
 * choice.
 */
package nl.prinelia.notes.feature.sync.presentation;

import app.dispatch.ViewModelCreator;

import app.ui.ScreenContentLambda;

import material.MaterialButtons;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelKt;

import kotlin.NoWhenBranchMatchedException;

import app.common.LazyValue;

import util.NotesUtils;

import app.ui.common2.AppUtils;

import security.PasswordBaseActivity;

import conflict.ResolutionChoice;

import app.conflict2.SyncFlowObserver;
import app.conflict2.LoadConflictDetails;
import app.conflict2.ResolveConflictComposable;
import app.conflict2.ResolveConflictViewModel;

import androidx.activity.compose.ComponentActivityKt;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import typography.TextAlignment;

import androidx.compose.ui.Modifier;
import layout.PaddingKt;

public final class ResolveConflictActivity extends PasswordBaseActivity {

    public final LazyValue viewModel$delegate = new LazyValue(
            new ViewModelCreator(this, 27)
    );

    public ResolveConflictActivity() {
        super(0);
    }

    public final ResolveConflictViewModel getViewModel() {
        return (ResolveConflictViewModel) viewModel$delegate.getValue();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        com.bumptech.glide.c_2.launchInLifecycle(getLifecycle(), (scope, continuation) -> new SyncFlowObserver(this).invoke(continuation));
        Intent intent = getIntent();
        // A missing extra reads as 0; any value not above 0 counts as missing and fails creation
        // with IllegalStateException.
        Long note = Long.valueOf(intent.getLongExtra("noteId", 0L));
        Long nonZeroValue = note.longValue() > 0 ? note : null;
        if (nonZeroValue == null) {
            throw new IllegalStateException("Missing note ID");
        } else {
            long longValue = nonZeroValue;
            ResolveConflictViewModel viewModel = getViewModel();
            // Details load in the view model's scope, started before setContent so the screen can
            // compose while they load.
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> new LoadConflictDetails(viewModel, longValue).invoke(continuation));
            ComponentActivityKt.setContent(this, null, (kotlin.jvm.functions.Function2) ComposableLambdaKt.composableLambdaInstance(294036411, true, new ScreenContentLambda(this, 15)));
        }
    }

    /**
     * Label for a choice; changed packs the caller's per-argument change flags, three bits each
     * (state in bits 1-3, choice in bits 4-6), and defaults marks omitted arguments.
     */
    public final void showChoiceLabel(Modifier state, ResolutionChoice choice, Composer composerScope, int changed, int defaults) {
        Composer composer = composerScope;
        composer.startRestartGroup(-466664365);
        // Bit 1 of defaults means state was omitted and becomes Modifier. Bit 2 means
        // choice was omitted.
        int changed2 = defaults & 1;
        // Change flags for this call; the restart blocks get the caller's original flags
        int dirty = changed;
        // An omitted state sets 6 in its slot; when the caller left the slot empty the composer is
        // asked, giving 4 if state changed and 2 if not.
        if (changed2 != 0) {
            dirty |= 6;
        } else if ((changed & 14) == 0) {
            dirty |= composer.changed(state) ? 4 : 2;
        }
        if ((defaults & 2) != 0) {
            dirty |= 48;
        } else if ((changed & 112) == 0) {
            dirty |= composer.changed(choice) ? 32 : 16;
        }
        Modifier state2 = state;
        // Skipping is possible only when both slots report unchanged: with changed=0 and equal
        // values, dirty=2|16=18 and 18&91=18; if state changed, dirty=4|16=20, 20&91=16, so the
        // label is recomposed.
        if ((dirty & 91) != 18 || !composer.getSkipping()) {
            if (changed2 != 0) {
                state2 = Modifier.Companion;
            }
            Integer res;
            // Ordinal 0 yields no label, ordinals 1 and 2 pick string resources, and any other
            // ordinal throws NoWhenBranchMatchedException.
            int ordinal = choice.ordinal();
            if (ordinal == 0) {
                res = null;
            } else if (ordinal == 1) {
                res = 2131886242;
            } else if (ordinal == 2) {
                res = 2131886642;
            } else {
                throw new NoWhenBranchMatchedException();
            }
            Modifier modifier = PaddingKt.padding(state2, 0.0f, 0.0f, 0.0f, 12);
            composer.startReplaceGroup(-974700470);
            String text = res == null ? null : AppUtils.stringResource(res, composer);
            composer.endReplaceGroup();
            // With no text nothing is drawn, yet the restart scope is still registered so the
            // label can run again when its inputs change.
            if (text == null) {
                ScopeUpdateScope restartScope = composer.endRestartGroup();
                if (restartScope != null) {
                    restartScope.updateScope(new ResolveConflictComposable(this, state2, choice, changed, defaults, 0));
                    return;
                }
                return;
            }
            MaterialButtons.showText(text, modifier, 0L, NotesUtils.packInt(18), null, null, null, 0L, null, new TextAlignment(3), 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 130548);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endScope = composer.endRestartGroup();
        if (endScope != null) {
            endScope.updateScope(new ResolveConflictComposable(this, state2, choice, changed, defaults, 1));
        }
    }
}
