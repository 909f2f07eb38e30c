/*
 * Composable content for two screens, chosen by kind, which is set by the constructor that was
 * used. Kind 0 draws the notebooks screen from the current ContentState and wires
 * NotebooksViewModel methods in as callbacks. It also adds the edit and delete dialogs when their
 * data is non-null. Kind 1 wraps two settings builders in keyed composable lambdas and hands them
 * to SettingsScaffold. Both kinds first check whether the composer may skip, and invoke returns
 * Unit.
 */
package app.notes.ui;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;


import androidx.compose.material3.windowsizeclass.WindowSizeClass;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import ads.view.SettingsScreenLambda;

import app.notebook.model.DeleteDialogViewData;
import app.notebook.model.EditDialogViewData;

import app.ui.FunctionDispatcher;

import app.ui.common.UiUtils;

import app.ui.common2.AppUtils;

import app.ui2.BaseToolbarActivity;
import app.ui2.ContentEmpty;
import app.ui2.ContentState;

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity;
import nl.prinelia.notes.notebooks.presentation.NotebooksActivity;

import settings.SettingsTopContent;

public final class ScreenContentLambda implements Function2 {
    /**
     * Either 0 or 1; it chooses the branch in invoke and decides how payload and extra are cast.
     */
    public final int kind;
    public final int id;
    /**
     * Kind 0 reads a ContentState from it; kind 1 passes it on to both settings lambdas.
     */
    public final State state;
    public final BaseToolbarActivity activity;
    /**
     * Kind 0: the EditDialogViewData, or null; kind 1: the WindowSizeClass.
     */
    public final Object payload;
    /**
     * Kind 0: the DeleteDialogViewData, or null when no delete dialog is shown.
     */
    public final Object extra;

    // первый тип (NotebooksActivity)
    public ScreenContentLambda(int id, NotebooksActivity activity, EditDialogViewData payload, DeleteDialogViewData extra, MutableState state) {
        this.kind = 0;
        this.id = id;
        this.activity = activity;
        this.payload = payload;
        this.extra = extra;
        this.state = state;
    }

    // второй тип (SettingsActivity)
    public ScreenContentLambda(int id, MutableState state, SettingsActivity activity, WindowSizeClass payload, MutableState extra) {
        // Kind 1: payload is a WindowSizeClass and extra a MutableState that the branch later
        // casts to State.
        this.kind = 1;
        this.id = id;
        this.state = state;
        this.activity = activity;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object scope, Object changed) {
        switch (this.kind) {
            case 0:
                Composer scopeA = (Composer) scope;
                // Only bits 0, 1 and 3 count: changed 2 or 6 gives 2, changed 3 gives 3. At 2, and
                // only if cc.getSkipping() is true, cc.skipToGroupEnd() runs and nothing is drawn.
                if ((((Number) changed).intValue() & 0xB) == 2) {
                    Composer cc = scopeA;
                    if (cc.getSkipping()) {
                        cc.skipToGroupEnd();
                        break;
                    }
                }

                // A null state value falls back to ContentEmpty.INSTANCE, so the screen always
                // gets a ContentState.
                ContentState state = (ContentState) this.state.getValue();
                if (state == null) state = ContentEmpty.INSTANCE;

                int id = this.id;
                // This cast holds because only the first constructor sets kind 0, and that
                // constructor takes a NotebooksActivity.
                NotebooksActivity act = (NotebooksActivity) this.activity;

                FunctionDispatcher onBack = new FunctionDispatcher(0, act, NotebooksActivity.class, "onBackPressed", "onBackPressed()V", 0, 5);

                NotebooksViewModel vm = NotebooksActivity.getViewModel(act);

                // The first argument of each reference matches the parameter count in its
                // descriptor: onCreateNotebookClick() gives 0, onEditNotebookClick(J) gives 1 and
                // onDeleteNotebookClick(J, DeleteMethod) gives 2.
                ViewModelActionRef onCreate = new ViewModelActionRef(
                        0,
                        vm,
                        NotebooksViewModel.class,
                        "onCreateNotebookClick",
                        "onCreateNotebookClick()Lkotlinx/coroutines/Job;",
                        8, 0
                );

                ClickHandlerRef onEdit = new ClickHandlerRef(
                        1,
                        vm,
                        NotebooksViewModel.class,
                        "onEditNotebookClick",
                        "onEditNotebookClick-j_39fqk(J)Lkotlinx/coroutines/Job;",
                        8, 0
                );

                ValueChangeRef onDelete = new ValueChangeRef(
                        2,
                        vm,
                        NotebooksViewModel.class,
                        "onDeleteNotebookClick",
                        "onDeleteNotebookClick-FHI5eUA(JLnl/example/notes/notebooks/domain/usecases/DeleteNotebookUseCase$DeleteMethod;)Lkotlinx/coroutines/Job;",
                        8, 0
                );

                // Apart from target and name, the FunctionDispatcher instances differ in their
                // last argument: 5 for back, 6 here, and 7 and 8 for the two dialog cancels.
                FunctionDispatcher onError = new FunctionDispatcher(0, vm, NotebooksViewModel.class, "onErrorMessageShown", "onErrorMessageShown()V", 0, 6);

                // Receives the state, the id, the five callbacks, the composer and 0 as the last
                // flag.
                androidx.work.D_2.screenScaffold(state, id, onBack, onCreate, onEdit, onDelete, onError, scopeA, 0);

                Composer cc0 = scopeA;
                // This call and cc0.endReplaceableGroup() below run whether or not edit is null, so
                // the optional edit dialog always sits between them.
                cc0.startReplaceableGroup(-1643901540);

                EditDialogViewData edit = (EditDialogViewData) this.payload;
                if (edit != null) {
                    // Saving goes through SaveNotebookRef on the same view model, and cancelling
                    // goes through onCancelEditNotebookClick.
                    SaveNotebookRef onSave = new SaveNotebookRef(vm);

                    FunctionDispatcher onCancelEdit = new FunctionDispatcher(
                            0,
                            vm,
                            NotebooksViewModel.class,
                            "onCancelEditNotebookClick",
                            "onCancelEditNotebookClick()V",
                            0, 7
                    );

                    UiUtils.DetailContent(edit, onSave, onCancelEdit, cc0, 8);
                }

                cc0.endReplaceableGroup();

                // The delete dialog sits outside the replaceable group and shows only when extra
                // is non-null.
                DeleteDialogViewData delete = (DeleteDialogViewData) this.extra;
                if (delete != null) {
                    // Same target and descriptor as onDelete above, but with 1 instead of 0 as the
                    // last argument.
                    ValueChangeRef onConfirmDelete = new ValueChangeRef(
                            2,
                            vm,
                            NotebooksViewModel.class,
                            "onDeleteNotebookClick",
                            "onDeleteNotebookClick-FHI5eUA(JLnl/example/notes/notebooks/domain/usecases/DeleteNotebookUseCase$DeleteMethod;)Lkotlinx/coroutines/Job;",
                            8, 1
                    );

                    FunctionDispatcher onCancelDelete = new FunctionDispatcher(
                            0,
                            vm,
                            NotebooksViewModel.class,
                            "onCancelDeleteNotebookClick",
                            "onCancelDeleteNotebookClick()V",
                            0, 8
                    );

                    AppUtils.DeleteNotebookDialog(delete, onConfirmDelete, onCancelDelete, cc0, 8);
                }
                // Each branch ends in a break, so kind 0 never falls through into kind 1.
                break;

            case 1:
                Composer scopeB = (Composer) scope;
                // Same skip check as kind 0; when it skips, neither lambda below is built.
                if ((((Number) changed).intValue() & 0xB) == 2) {
                    Composer cc = scopeB;
                    if (cc.getSkipping()) {
                        cc.skipToGroupEnd();
                        break;
                    }
                }

                // Both lambdas are created with tracked set to true and their own fixed key,
                // 279777506 here and 563857993 below.
                ComposableLambda content = ComposableLambdaKt.composableLambda(
                        scopeB,
                        279777506,
                        true,
                        new SettingsTopContent(
                                this.id,
                                this.state,
                                (SettingsActivity) this.activity,
                                (WindowSizeClass) this.payload
                        )
                );

                // Gets the same WindowSizeClass, activity and state as the first lambda, plus
                // extra cast to State and the number 3.
                ComposableLambda snackbar = ComposableLambdaKt.composableLambda(
                        scopeB,
                        563857993,
                        true,
                        new SettingsScreenLambda(
                                (WindowSizeClass) this.payload,
                                (SettingsActivity) this.activity,
                                (State) this.extra,
                                this.state,
                                3
                        )
                );

                // Only the top bar (content) and content (snackbar) slots of the Scaffold are filled.
                SettingsScaffoldKt.SettingsScaffold((Function2) content, (Function3) snackbar, scopeB, 0);
                break;
        }

        // Reached after either branch and also after a skip.
        return kotlin.Unit.INSTANCE;
    }
}
