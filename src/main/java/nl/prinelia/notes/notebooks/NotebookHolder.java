/*
 * A list row for a notebook. On top of the base holder's setup it binds the title view and shows
 * the notebook's title on bind. Clicks are ignored while the list is in selection mode and handed
 * to the base class otherwise.
 */
package nl.prinelia.notes.notebooks;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.prinelia.notes.R;
import nl.prinelia.notes.notes.NotesAdapter;
import nl.prinelia.notes.notes.main.NotesActionListener;

/**
 * For displaying a notebook in a list.
 */
public class NotebookHolder extends NotesAdapter.BaseNoteHolder {
    @BindView(R.id.title)
    TextView mTitleText;

    public NotebookHolder(View view, NotesAdapter.NoteClickListener listener, NotesActionListener actionListener) {
        super(view, listener, actionListener);

        ButterKnife.bind(this, view);
    }

    @Override
    public void bind(NotesAdapter.NoteRowItem item) {
        super.bind(item);
        // bind expects a row item that carries a notebook. The assert checks this only when
        // assertions are enabled; otherwise a missing notebook fails at getTitle.
        assert item.getNotebook() != null;
        mTitleText.setText(item.getNotebook().getTitle());
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs only outside selection mode.
        if (noteListState.isInSelectionMode())
            return;

        super.onClick(v);
    }
}
