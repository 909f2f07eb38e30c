/*
 * A list row for one note. bind reads the note and the shared noteListState to set the checked
 * icon, the activated state, the title with search matches in bold, the warning and download
 * colors, and an optional content snippet around the search match. Selection is toggled by tapping
 * the icon, by a long press on the row, or by tapping the row in selection mode. Each toggle
 * updates both the row's checked look and the selection stored in noteListState. The note field is
 * set in bind, so the click handlers assume bind has already run.
 */
package nl.prinelia.notes.notes;

import android.text.Html;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.prinelia.notes.R;
import nl.prinelia.notes.notes.main.NotesActionListener;

/**
 * For holding a note in a list.
 */
class NoteHolder extends NotesAdapter.BaseNoteHolder implements View.OnLongClickListener {
    /**
     * Set by bind. The click and selection handlers read its id and download state.
     */
    private NoteModel note;

    @BindView(R.id.icon_container)
    View mIconContainer;

    @BindView(R.id.icon)
    ImageView mIcon;

    @BindView(R.id.title)
    TextView mTitleText;

    @BindView(R.id.summary)
    TextView mSummaryText;

    NoteHolder(View view, NotesAdapter.NoteClickListener listener, NotesActionListener actionListener) {
        super(view, listener, actionListener);

        view.setOnLongClickListener(this);
        ButterKnife.bind(this, view);

        // A tap on the icon toggles selection even outside selection mode, unlike a tap on the
        // row.
        mIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection();
            }
        });
    }

    /**
     * Returns up to 100 characters starting 10 before the first case-insensitive match, as HTML
     * with the matches in bold. For example, a match at index 50 gives start 40 and end 140,
     * clipped to the content length. A match at index 5, or no match at all (index -1), keeps
     * start at 0. Returns null when there is no search text or the snippet is empty.
     */
    private String extractSnippet(String content) {
        String searchText = noteListState.getSearchText();

        if (searchText == null)
            return null;

        int index = content.toLowerCase(Locale.US).indexOf(searchText.toLowerCase(Locale.US));

        final int COPY_BEFORE_COUNT = 10;
        final int SNIPPET_LENGTH = 100;

        int start = 0;
        if (index > COPY_BEFORE_COUNT)
            start = index - COPY_BEFORE_COUNT;

        int end = start + SNIPPET_LENGTH;
        // This is the end index clipped to the content, not a length. For example, with content of
        // length 60 and start 40, the result is substring(40, 60).
        int lengthToCopy = end > content.length() ? content.length() : end;

        String snippet = content.substring(start, lengthToCopy);
        // A leading ellipsis shows that text before the snippet was cut off.
        if (start > 0)
            snippet = "…" + snippet;

        if (snippet.isEmpty())
            return null;

        return highlightMatches(snippet, searchText);
    }

    /**
     * Escapes the text as HTML and wraps case-insensitive literal matches of searchText in <b>.
     */
    private static String highlightMatches(String text, String searchText) {
        // Pattern.quote makes regex characters in the query match literally. Every segment is
        // escaped, so a character like < in the note is not read as markup by Html.fromHtml. For
        // example, text "a<b" with search "b" becomes "a&lt;<b>b</b>".
        Matcher matcher = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE).matcher(text);
        StringBuilder result = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            result.append(Html.escapeHtml(text.substring(last, matcher.start())));
            result.append("<b>").append(Html.escapeHtml(matcher.group())).append("</b>");
            last = matcher.end();
        }
        result.append(Html.escapeHtml(text.substring(last)));
        return result.toString();
    }

    /**
     * Called only for notes without a warning. It replaces the title color that applyStateColors
     * set.
     */
    private void tintTitle(boolean isDownloading) {
        if (isDownloading)
            mTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.notes_row_title_downloading));
        else
            mTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.notes_row_title));
    }

    /**
     * A warning takes precedence over downloading for the icon tint. The title gets either the
     * warning color or the default color here; bind then corrects it for downloading through
     * tintTitle.
     */
    private void applyStateColors(boolean hasWarning, boolean isDownloading) {
        //Title
        mTitleText.setTextColor(ContextCompat.getColor(getContext(), hasWarning ? R.color.warning : R.color.notes_row_title));

        //Icon
        if (hasWarning) {
            mIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.warning));
        } else if (isDownloading) {
            mIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.notes_row_icon_downloading));
        } else {
            mIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.notes_row_icon));
        }
    }

    private void toggleSelection() {
        // The new state is the inverse of the stored selection, not of the view's checked state.
        boolean checked = !noteListState.isSelected(note.getId());

        setCheckedState(checked);
        updateSelection(checked);
    }

    private void setActivatedState(boolean isActivated) {
        itemView.setActivated(isActivated);
    }

    /**
     * The cast requires the row's root view to implement Checkable.
     */
    private void setCheckedState(boolean isChecked) {
        //Checked state
        ((Checkable) itemView).setChecked(isChecked);
        // Refreshing makes state-based drawables redraw with the new checked state.
        itemView.refreshDrawableState();

        //Icon
        mIcon.setImageResource(isChecked ? R.drawable.ic_note_checked_grey_lighter : R.drawable.ic_note_grey_lighter);
    }

    private void updateSelection(boolean isNowChecked) {
        if (isNowChecked) {
            noteListState.select(note.getId());
        } else {
            noteListState.deselect(note.getId());
        }
    }

    @Override
    public void bind(NotesAdapter.NoteRowItem item) {
        super.bind(item);
        note = item.getNote();

        assert note != null;

        String orgTitle = note.getTitle();
        String labels = null;

        boolean isChecked = noteListState.isSelected(note.getId());
        // The checked look follows the stored selection, so a reused row shows its current note's
        // state. The activated flag that follows is updated only when the list shows an active
        // note; otherwise it is left as it was.
        setCheckedState(isChecked);

        //Check if selected
        if (noteListState.showsActiveNote())
            setActivatedState(note.getId() == noteListState.getActiveNoteId());

        //Bold search text in title
        String searchText = noteListState.getSearchText();
        // Matches in the title are bolded only when searching is active and the search text is not
        // null.
        boolean highlightSearch = noteListState.isSearching();
        if ((highlightSearch) && (searchText != null)) {
            String modifiedTitle = highlightMatches(orgTitle, searchText);

            // fromHtml turns the <b> tags from highlightMatches into bold spans.
            mTitleText.setText(Html.fromHtml(modifiedTitle));
        } else {
            mTitleText.setText(orgTitle);
        }

        //Apply warning/downloading colors
        applyStateColors(note.hasWarning(), note.isDownloading());

        //Downloading title color
        if (!note.hasWarning())
            tintTitle(note.isDownloading());

        //Find and highlight search text in content
        if ((highlightSearch) && (note.getContent() != null) && (!note.getContent().isEmpty()))
            labels = extractSnippet(note.getContent());

        //Summary
        if (labels != null) {
            // The summary appears only when a snippet was found during a search. Otherwise it is
            // GONE and the row shows just the title.
            mSummaryText.setText(Html.fromHtml(labels));
            mSummaryText.setVisibility(View.VISIBLE);
        } else {
            mSummaryText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // While a note is downloading, a tap outside selection mode is ignored. In selection mode
        // the tap still toggles selection.
        if ((note.isDownloading()) && (!noteListState.isInSelectionMode()))
            return;

        if (noteListState.isInSelectionMode())
            toggleSelection();
        else
            super.onClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press.
        toggleSelection();
        return true;
    }
}
