package app.notes.ui;

import K4.e_2;

import N.k2_2;

import T.R0_2;
import T.V_2;
import T.l_2;
import T.p_2;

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

/**
 * One class serves two screens and kind picks the branch; fields are stored as general types and
 * cast back there, so each constructor must match its branch.
 */
public final class ScreenContentLambda implements e_2 {
    public final int kind;
    public final int id;
    public final R0_2 state;
    public final BaseToolbarActivity activity;
    public final Object payload;
    public final Object extra;

    // первый тип (NotebooksActivity)
    public ScreenContentLambda(int id, NotebooksActivity activity, EditDialogViewData payload, DeleteDialogViewData extra, V_2 state) {
        // Kind 0: payload is the edit dialog data and extra the delete dialog data; either may be
        // null.
        this.kind = 0;
        this.id = id;
        this.activity = activity;
        this.payload = payload;
        this.extra = extra;
        this.state = state;
    }

    // второй тип (SettingsActivity)
    public ScreenContentLambda(int id, V_2 state, SettingsActivity activity, S.b_2 payload, V_2 extra) {
        // Kind 1: payload is an S.b_2 and extra a V_2 that the branch later casts to R0_2.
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
                l_2 scopeA = (l_2) scope;
                // Only bits 0, 1 and 3 count: changed 2 or 6 gives 2, changed 3 gives 3. At 2, and
                // only if cc.B() is true, cc.P() runs and nothing is drawn.
                if ((((Number) changed).intValue() & 0xB) == 2) {
                    p_2 cc = (p_2) scopeA;
                    if (cc.B()) {
                        cc.P();
                        break;
                    }
                }

                ContentState state = (ContentState) this.state.getValue();
                // A null state falls back to ContentEmpty.INSTANCE, so the list content always
                // receives a value.
                if (state == null) state = ContentEmpty.INSTANCE;

                int id = this.id;
                NotebooksActivity act = (NotebooksActivity) this.activity;

                FunctionDispatcher onBack = new FunctionDispatcher(0, act, NotebooksActivity.class, "onBackPressed", "onBackPressed()V", 0, 5);

                // The view model is fetched once, and every handler below binds to that same
                // instance.
                NotebooksViewModel vm = NotebooksActivity.getViewModel(act);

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

                FunctionDispatcher onError = new FunctionDispatcher(0, vm, NotebooksViewModel.class, "onErrorMessageShown", "onErrorMessageShown()V", 0, 6);

                androidx.work.D_2.d(state, id, onBack, onCreate, onEdit, onDelete, onError, scopeA, 0);

                p_2 cc0 = (p_2) scopeA;
                // This call and cc0.t(false) below run whether or not edit is null, so the
                // optional edit dialog always sits between them.
                cc0.V(-1643901540);

                EditDialogViewData edit = (EditDialogViewData) this.payload;
                // The edit dialog is drawn only while payload is non-null.
                if (edit != null) {
                    SaveNotebookRef onSave = new SaveNotebookRef(
                            3,
                            8,
                            NotebooksViewModel.class,
                            vm,
                            "createNotebook",
                            "createNotebook-egiHEh4(JLjava/lang/String;Lnl/example/notes/domain/model/Notebook;)Lkotlinx/coroutines/Job;"
                    );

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

                cc0.t(false);

                DeleteDialogViewData delete = (DeleteDialogViewData) this.extra;
                // The delete dialog is drawn only while extra is non-null; its confirm handler
                // targets the same onDeleteNotebookClick as the list, but with 1 as the last
                // argument instead of 0.
                if (delete != null) {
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
                break;

            case 1:
                l_2 scopeB = (l_2) scope;
                if ((((Number) changed).intValue() & 0xB) == 2) {
                    p_2 cc = (p_2) scopeB;
                    if (cc.B()) {
                        cc.P();
                        break;
                    }
                }

                // Content and snackbar share id, state, activity and payload; only the snackbar
                // also gets extra.
                b0.b_2 content = b0.g_2.b(
                        scopeB,
                        279777506,
                        new SettingsTopContent(
                                this.id,
                                this.state,
                                (SettingsActivity) this.activity,
                                (S.b_2) this.payload
                        )
                );

                b0.b_2 snackbar = b0.g_2.b(
                        scopeB,
                        563857993,
                        new SettingsScreenLambda(
                                (S.b_2) this.payload,
                                (SettingsActivity) this.activity,
                                (R0_2) this.extra,
                                this.state,
                                3
                        )
                );

                // Only the content and snackbar slots are filled; every other argument is left
                // null, zero or false.
                k2_2.b(
                        null,
                        null,
                        content,
                        null,
                        null,
                        null,
                        0,
                        false,
                        null,
                        false,
                        null,
                        0.0F,
                        0L,
                        0L,
                        0L,
                        0L,
                        0L,
                        snackbar,
                        scopeB,
                        384,
                        12582912,
                        131067
                );
                break;
        }

        // Both branches return the same value, including after the early break.
        return w4.u_2.a;
    }
}
