/*
 * Shows one checklist entry as a checkbox, its text and a delete button, and reports the user's
 * changes through its Callback. bind copies the item into the views. Every check change, whether
 * from the box or from a tap on the row, goes through updateChecked. That method records the new
 * state on the item, fires onUpdated only when the state actually differs, and restyles the row.
 */
package nl.prinelia.notes.adapters.viewnote;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.prinelia.notes.R;
import nl.prinelia.notes.fragments.ItemTouchHelperViewHolder;

/**
 * Show checklist item for note.
 */
public class ChecklistViewHolder extends ViewNoteAdapter.NoteViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {

    public interface Callback {
        void onUpdated(@NonNull ChecklistItem item);

        void onRequestDelete(@NonNull ChecklistItem item);
    }

    @BindView(R.id.checkBox)
    CheckBox mCheckBox;

    @BindView(R.id.text)
    TextView mTextView;

    @BindView(R.id.button_delete)
    ImageButton mDeleteButton;

    @Nullable
    private Callback callback;

    /**
     * Set by bind; the click, check and delete listeners all assume bind has already run.
     */
    private ChecklistItem item;

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
    }

    ChecklistViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        ButterKnife.bind(this, itemView);

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateChecked(isChecked);
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRequestDelete(item);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // toggle() already fires the check listener, which updates the item; this second call then
        // finds no difference, so onUpdated fires only once.
        mCheckBox.toggle();
        updateChecked(mCheckBox.isChecked());
    }

    private void updateChecked(boolean checked) {
        // Comparing with the item's stored state filters out changes made by bind. Example:
        // binding an item with checked=true calls setChecked(true), the listener sees
        // item.isChecked() is already true, and no callback fires.
        if (item.isChecked() != checked && callback != null) {
            // user toggled item
            item.setChecked(checked);
            callback.onUpdated(item);
        }

        boolean wasReadOnly = item.isReadOnly();
        item.setChecked(checked);
        mTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), checked ? R.color.checklist_text_checked : R.color.checklist_text));
        // Delete is offered only for items that are checked and editable.
        mDeleteButton.setVisibility((checked && !wasReadOnly) ? View.VISIBLE : View.GONE);

        // Strike out when item is checked
        if (checked) {
            // OR and AND-NOT change only the strike-through bit and keep the other paint flags.
            mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mTextView.setPaintFlags(mTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
    }

    public boolean isReadOnly() {
        return item.isReadOnly();
    }

    @Override
    void bind(@NonNull ViewNoteAdapter.Item item) {
        // The item has to be assigned before the setChecked call below, because that call can fire
        // the listener, which reads this.item.
        this.item = (ChecklistItem) item;

        mTextView.setText(this.item.getText());
        mCheckBox.setChecked(this.item.isChecked());
        // Still needed because setChecked fires the listener only on a change; without it a
        // recycled row already in this state would keep the previous item's delete-button
        // visibility.
        updateChecked(this.item.isChecked());

        // Read-only items can't be toggled, either through the box or by tapping the row.
        mCheckBox.setEnabled(!this.item.isReadOnly());
        itemView.setEnabled(!this.item.isReadOnly());
    }

    void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }
}
