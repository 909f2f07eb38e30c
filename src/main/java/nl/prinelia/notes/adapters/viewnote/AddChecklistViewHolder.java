/*
 * Drives the editable row at the end of a checklist that turns typed text into a new checklist
 * item. Each text change is stored, trimmed, in the bound AddRowItem so a rebind restores the
 * draft, and each change re-tints the add icon and shows or hides the cancel button. Pressing the
 * keyboard's action key hands a new ChecklistItem to the Callback and empties the field, so the
 * Callback has to be set before the user can submit.
 */
package nl.prinelia.notes.adapters.viewnote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.prinelia.notes.R;
import nl.prinelia.notes.fragments.ItemTouchHelperViewHolder;
import nl.prinelia.notes.helpers.KeyboardHelper;

/**
 * Show item to add a new checklist item.
 */
public class AddChecklistViewHolder extends ViewNoteAdapter.NoteViewHolder implements View.OnClickListener, TextView.OnEditorActionListener, ItemTouchHelperViewHolder {

    /**
     * Receives each non-blank, trimmed entry; ViewNoteAdapter's implementation inserts it just
     * before the add row.
     */
    public interface Callback {
        void onRequestAdd(@NonNull ChecklistItem item);
    }

    @BindView(R.id.icon_add)
    ImageView mAddIcon;

    @BindView(R.id.text)
    EditText mEditText;

    @BindView(R.id.button_cancel)
    ImageButton mCancelButton;

    /**
     * Stays null when the adapter had no ChecklistCallback at the time this holder was created; an
     * editor action then throws.
     */
    @Nullable
    private Callback callback;

    /**
     * The row's model, holding the current draft text; null until bind runs.
     */
    @Nullable
    private AddRowItem item;

    AddChecklistViewHolder(@NonNull View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        mEditText.setOnEditorActionListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Storing the trimmed draft lets a recycled row get its typed text back, because
                // bind fills the field from item.getText().
                if (item != null) {
                    item.setText(s.toString().trim());
                }
                updateState();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the draft, drops focus and hides the keyboard.
                clearInput();
            }
        });
    }

    @Override
    public void onItemSelected() {
        // Not used for this view type
    }

    @Override
    public void onItemClear() {
        // Not used for this view type
    }

    private void clearInput() {
        // Setting null empties the field and fires afterTextChanged, which also clears the stored
        // draft.
        mEditText.setText(null);
        // Focus is cleared before updateState so the row is drawn inactive and the cancel button
        // is hidden.
        mEditText.clearFocus();
        updateState();
        KeyboardHelper.hideKeyboard(mEditText);
    }

    @Override
    public void onClick(View view) {
        // Tapping anywhere on the row moves focus into the field and opens the keyboard.
        mEditText.requestFocus();
        KeyboardHelper.showKeyboard(mEditText);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (callback == null) {
            throw new IllegalStateException("Callback should be set");
        }

        String text = v.getText().toString().trim();

        if (text.isEmpty()) {
            // Nothing entered: act as if cancel was pressed
            clearInput();
            return true;
        }

        // This local shadows the AddRowItem field of the same name.
        ChecklistItem item = new ChecklistItem(text);
        callback.onRequestAdd(item);
        // Empties the field but keeps focus and the keyboard, so the next entry can be typed at
        // once; afterTextChanged also clears the stored draft.
        v.setText(null);

        return true;
    }

    private void updateState() {
        boolean isEmpty = mEditText.getText().toString().trim().isEmpty();
        // Active only with focus and non-blank text; for example "  " with focus is drawn
        // inactive.
        boolean showActive = mEditText.hasFocus() && !isEmpty;

        mAddIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), showActive ? R.color.checkbox_regular : R.color.black4));
        mCancelButton.setVisibility(showActive ? View.VISIBLE : View.GONE);
    }

    @Override
    void bind(@NonNull ViewNoteAdapter.Item item) {
        // The cast holds because the adapter binds this holder only at positions whose item is an
        // AddRowItem; any other item would throw ClassCastException.
        this.item = (AddRowItem) item;
        // setText fires afterTextChanged, which writes the trimmed text back to the item and
        // refreshes the state.
        mEditText.setText(this.item.getText());
        updateState();
    }

    void setCallback(@NonNull Callback callback) {
        this.callback = callback;
    }

    /**
     * Does the same as tapping the row, so callers can put the cursor in the add field.
     */
    public void requestFocus() {
        mEditText.requestFocus();
        KeyboardHelper.showKeyboard(mEditText);
    }
}
