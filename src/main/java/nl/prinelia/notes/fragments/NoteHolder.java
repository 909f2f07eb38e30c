/*
 * Shows one note row in a notes list and lets the user select it. bind reads the note from a
 * NotebookItem, restores its checked and activated state from the shared ListCheckState, and bolds
 * search matches in the title. It also colors the title and icon from the download and warning
 * flags, and shows a search snippet while searching. Icon taps and long clicks toggle selection.
 * Plain taps toggle while any item is checked and otherwise go to the parent holder, except that a
 * pending-download note ignores them. Selection is kept in ListCheckState by note id, and bind
 * reads it back each time.
 */
package nl.prinelia.notes.fragments;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.prinelia.notes.R;
import nl.prinelia.notes.fragments.NotesAdapter.ListCheckState;
import nl.prinelia.notes.fragments.NotesAdapter.ListItemHolder;
import nl.prinelia.notes.fragments.NotesAdapter.NotebookItem;
import nl.prinelia.notes.helpers.ListCheckHelper;
import nl.prinelia.notes.models.Note;

class NoteHolder extends ListItemHolder implements View.OnLongClickListener {

    @BindView(R.id.title)
    TextView mTitleText;

    @BindView(R.id.summary)
    TextView mSummaryText;

    @BindView(R.id.icon)
    ImageView mIcon;

    @BindView(R.id.icon_container)
    View mIconContainer;

    /**
     * Set in bind; the click handlers dereference it, so they rely on bind having run.
     */
    private Note note;

    /** Return search snippet or null if there is no search term or the snippet is empty. */
    @Nullable
    private String createSearchSnippet(@NonNull String text) {
        // Trace: the term "milk" found at index 25 gives a window from 15 to 115, cut to the text
        // length and prefixed with an ellipsis because it does not start at 0. A match at index 4
        // starts the window at 0, with no ellipsis.
        String searchTerm = listCheckState.getSearchTerm();
        if (searchTerm == null) {
            return null;
        }

        // When the term is absent, indexOf gives -1 and the window starts at the beginning of the
        // text.
        int index = text.toLowerCase(Locale.US).indexOf(searchTerm.toLowerCase(Locale.US)); //Find index
        int startIndex = index > 10 ? index - 10 : 0; //Offset 10 characters or start at 0
        int endIndex = startIndex + 100; //100 characters
        if (endIndex > text.length()) {
            endIndex = text.length(); //Correct if out of range
        }
        String snippet = text.substring(startIndex, endIndex);
        if (startIndex > 0) {
            snippet = "\u2026" + snippet; //Prefix with triple dot to indicate continuation
        }

        if (snippet.isEmpty()) {
            return null;
        } else {
            // The term is quoted so regex characters in it match literally. The matched text keeps
            // its original case.
            return boldMatches(snippet, searchTerm); //Highlight in bold (case insensitive)
        }
    }

    /**
     * Builds HTML for Html.fromHtml. The text between matches and the matches themselves are
     * HTML-encoded, so characters such as < in the note cannot form tags, and only the added b
     * tags are markup. For example, "Buy Milk" with the term "milk" gives "Buy <b>Milk</b>".
     */
    private static String boldMatches(@NonNull String text, @NonNull String searchTerm) {
        Matcher m = Pattern.compile(Pattern.quote(searchTerm), Pattern.CASE_INSENSITIVE).matcher(text);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            sb.append(TextUtils.htmlEncode(text.substring(last, m.start())))
                    .append("<b>").append(TextUtils.htmlEncode(m.group())).append("</b>");
            last = m.end();
        }
        sb.append(TextUtils.htmlEncode(text.substring(last)));
        return sb.toString();
    }

    private void updateTitleColor(boolean isDownloading) {
        if (isDownloading) {
            mTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.notes_row_title_downloading));
        } else {
            mTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.notes_row_title));
        }
    }

    /**
     * Must run after updateTitleColor, because a warning overrides the title color that call set.
     * For the icon tint, a warning takes precedence over downloading.
     */
    private void updateIconColor(boolean hasWarning, boolean isDownloading) {
        if (hasWarning) {
            mTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.warning));
        }
        if (hasWarning) {
            mIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.warning));
        } else if (isDownloading) {
            mIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.notes_row_icon_downloading));
        } else {
            mIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.notes_row_icon));
        }
    }

    private void toggleChecked() {
        // Switch the current state
        boolean checked = !listCheckState.isChecked(this.note.getId());
        setCheckedState(checked);
        applySelection(checked);
    }

    private void setItemActivated(boolean isActivated) {
        itemView.setActivated(isActivated);
    }

    /** Set if this holder is checked and update UI accordingly. */
    private void setCheckedState(boolean checked) {
        ((Checkable) itemView).setChecked(checked); // Let the framework tint the card for us
        // The item view must implement Checkable. Refreshing the drawable state makes state-based
        // backgrounds redraw at once.
        itemView.refreshDrawableState();

        mIcon.setImageResource(checked ? // Change icon
                R.drawable.ic_note_checked_grey_lighter : R.drawable.ic_note_grey_lighter);
    }

    /** Apply or remove selection state in model. */
    private void applySelection(boolean checked) {
        if (checked) {
            listCheckState.check(this.note.getId());
        } else {
            listCheckState.uncheck(this.note.getId());
        }
    }

    NoteHolder(View itemView, @NonNull ListCheckState listCheckState, @NonNull ListCheckHelper listCheckHelper) {
        super(itemView, listCheckState, listCheckHelper);
        itemView.setOnLongClickListener(this);

        ButterKnife.bind(this, itemView);

        // Tapping the icon area toggles selection even when nothing is checked yet, unlike a tap
        // on the row.
        mIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleChecked();
            }
        });
    }

    @Override
    public void bind(@NonNull NotebookItem notebookItem) {
        super.bind(notebookItem);

        this.note = notebookItem.getNote();
        // A NotebookItem given to a NoteHolder must carry a note; the lines below dereference it.
        assert this.note != null;

        String noteTitle = note.getTitle();

        // Update checked state
        setCheckedState(listCheckState.isChecked(this.note.getId()));

        // The activated state is updated only in multi-column mode, marking the note whose id
        // equals the activated id.
        if (listCheckState.isMultiColumn()) {
            setItemActivated(this.note.getId() == listCheckState.getActivatedItemId());
        }

        // Set title text
        final String searchTerm = listCheckState.getSearchTerm();
        // Same highlighting as the snippet, so title highlights keep the original
        // case.
        if (listCheckState.isSearching() && searchTerm != null) {
            String boldedTitle = boldMatches(noteTitle, searchTerm); //Bold search term in title if searching for it (case insensitive)
            mTitleText.setText(Html.fromHtml(boldedTitle));
        } else {
            mTitleText.setText(noteTitle);
        }

        updateTitleColor(note.isPendingDownload());

        updateIconColor(note.getHasWarning(), note.isPendingDownload());

        // Show / hide summary
        String snippet = null;
        // A snippet is built only while searching and only for non-empty text. In any other case,
        // or when createSearchSnippet returns null, the summary is hidden.
        if (listCheckState.isSearching() && note.getText() != null && !note.getText().isEmpty()) {
            snippet = createSearchSnippet(note.getText());
        }
        if (snippet != null) {
            mSummaryText.setText(Html.fromHtml(snippet));
            mSummaryText.setVisibility(View.VISIBLE);
        } else {
            mSummaryText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        boolean noteIsDownloading = this.note.isPendingDownload();

        // A pending-download note ignores plain taps when nothing is selected, but can still be
        // toggled while a selection is active.
        if (noteIsDownloading && !listCheckState.hasCheckedItems()) {
            // Ignore
            return;
        }

        if (listCheckState.hasCheckedItems()) {
            toggleChecked();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        toggleChecked();
        // Returning true consumes the long click, so no plain click follows it.
        return true;
    }

}
