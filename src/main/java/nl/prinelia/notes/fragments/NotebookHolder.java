package nl.prinelia.notes.fragments;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.prinelia.notes.R;
import nl.prinelia.notes.helpers.ListCheckHelper;

/**
 * View holder for a notebook item in the list.
 */
class NotebookHolder extends NotesAdapter.ListItemHolder {

    @BindView(R.id.title)
    TextView mTitleText; //Notebook title

    public NotebookHolder(View itemView, @NonNull NotesAdapter.ItemSelectionListener itemListener, @NonNull ListCheckHelper listCheckHelper) {
        super(itemView, itemListener, listCheckHelper);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(@NonNull NotesAdapter.DataItem item) {
        super.bind(item);

        // Notebook items must carry a notebook; with assertions off, a null fails on the next line
        // instead.
        assert item.getNotebook() != null;

        //Update text
        mTitleText.setText(item.getNotebook().getTitle());
    }

    @Override
    public void onClick(View v) {
        // While any list item is checked, a tap skips the superclass click handling entirely, so
        // only selection is affected.
        if (listCheckHelper.hasCheckedItems()) {
            //Selection mode active, don't open the notebook
            return;
        }

        //Proceed with default action
        super.onClick(v);
    }
}
