/*
 * Saves the note being edited as a draft in shared preferences. The suspend body reads the view
 * model's current UI state and turns its blocks into rich content. It takes the first title and
 * the rendered body, and writes them under fixed keys together with the current note id, the
 * selected notebook id and the first payload's colour name. It stops early before loading finishes
 * and when both texts are blank.
 */
package app.editor;

import android.content.SharedPreferences;

import app.drafts.DraftStore;

import app.notes2.NoteFilter;

import app.notes2.NoteId;

import app.notes2.Notebook;

import app.richcontent.BlockEditorValue;

import editor.RichTextBlocksKt;

import app.richcontent.RichContent;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import logging.Log2;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class SaveDraftAction extends SuspendLambda implements Function2 {
    public final NoteEditorViewModel $viewModel;

    public SaveDraftAction(NoteEditorViewModel $viewModel, Continuation $completion) {
        super(2, $completion);
        this.$viewModel = $viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> $completion) {
        return new SaveDraftAction(this.$viewModel, $completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SaveDraftAction) create(coroutineScope, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        if (!this.$viewModel.isLoaded) {
            Log2.INSTANCE.w("Data not yet loaded, not saving draft");
            return Unit.INSTANCE;
        }
        // The snapshot is taken once, so edits made after this point do not reach the saved draft.
        BlockEditorValue state = (BlockEditorValue) this.$viewModel.uiState.getValue();
        RichContent richText = RichTextBlocksKt.toRichTextBlocks(state.blocks);
        String title = richText.getFirstTitle();
        // A missing title becomes an empty string, so the blank check and putString always get a
        // non-null value.
        if (title == null) {
            title = "";
        }
        // The body is rendered with an empty attachment list.
        String body = richText.renderWithAttachments(CollectionsKt.emptyList());
        // When both title and body are blank, the stored draft is left untouched and nothing is
        // logged.
        if (StringsKt.isBlank(title) && StringsKt.isBlank(body)) {
            return Unit.INSTANCE;
        }
        Log2.INSTANCE.i("Saving draft");
        NoteId currentNote = this.$viewModel.currentNote;
        // The notebook comes from dateState, the state that SelectNotebookAction sets.
        Notebook notebook = (Notebook) this.$viewModel.dateState.getValue();
        long notebookId = notebook.getId();
        NoteFilter firstPayload = richText.getFirstPayload();
        // With no payload, or a payload without a colour, the stored colour is null.
        String colorName = firstPayload != null ? firstPayload.colorName : null;
        DraftStore draftStore = (DraftStore) this.$viewModel.templateRepository.draftStore;
        if (title.length() == 0 && body.length() == 0) {
            draftStore.clearDraft();
        } else {
            // A note with no id yet, where currentNote is null, is stored with id 0.
            long noteId = currentNote != null ? currentNote.id : 0L;
            // All five values go through one editor and apply, so they are written together and
            // asynchronously. Passing null to putString removes the colour key instead of storing
            // a value.
            SharedPreferences.Editor editor = draftStore.settings.preferences.edit();
            editor.putLong("draftNoteId", noteId);
            editor.putLong("draftNotebookId", notebookId);
            editor.putString("draftTitle", title);
            editor.putString("draftText", body);
            editor.putString("draftColorName", colorName);
            editor.apply();
        }
        return Unit.INSTANCE;
    }
}
