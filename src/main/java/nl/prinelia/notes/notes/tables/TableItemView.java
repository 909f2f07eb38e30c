/*
 * Fills an already-built table layout with text from a TableItem. setData walks the child rows,
 * then the cells in each row, and uses the counters r and c to look up strings in tableItem.rows.
 * Missing rows or columns are logged and shown as empty text. Editable cells get a watcher bound
 * to their row list and column index, and cells in the first row are made bold when the item has a
 * header. The active row and column, the read-only flag and the focus listener are only stored and
 * returned by accessors.
 */
package nl.prinelia.notes.notes.tables;

import strings.Strings;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import listeners.OnFocusGainedListener;

import watchers.RowColTextWatcher;

import log.AppLog;

import filters.TableFilters;

import items.TableItem;

import java.util.ArrayList;
import java.util.List;

import sequences.Sequence;
import sequences.SequenceIterator;
import sequences.Sequences;

import nl.prinelia.notes.R;

import collections.CollectionUtils;

import views.ViewGroups;

public final class TableItemView extends TableLayout {
    /**
     * Set to 0 in the static block; the int fields activeRowNo and activeColNo also start at 0.
     */
    public static final int NO_SELECTION;

    static {
        NO_SELECTION = 0;
    }

    public OnFocusGainedListener focusGainedListener;
    public boolean readOnly;
    /**
     * Pixel size of the spacing_1x dimension, read once in the constructor and never changed.
     */
    public final int cellSpacing;

    /**
     * These plain ints are not checked against the real row or column count when set.
     */
    public int activeRowNo;
    public int activeColNo;

    public TableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        cellSpacing = getResources().getDimensionPixelSize(R.dimen.spacing_1x);
    }

    public final int getActiveColNo() {
        return activeColNo;
    }

    public final int getActiveRowNo() {
        return activeRowNo;
    }

    public final OnFocusGainedListener getFocusGainedListener() {
        return focusGainedListener;
    }

    public final boolean getReadOnly() {
        return readOnly;
    }

    public final void setActiveColNo(int activeColNo) {
        this.activeColNo = activeColNo;
    }

    public final void setActiveRowNo(int activeRowNo) {
        this.activeRowNo = activeRowNo;
    }

    public final void setData(TableItem tableItem) {
        AppLog.logger.info("Setting table data");

        int r = 0;
        // Only children that pass TableFilters.ROWS advance r, so other children do not shift the
        // row indexes.
        Sequence rowSequence = Sequences.filter(ViewGroups.children(this), TableFilters.ROWS);
        SequenceIterator rows = new SequenceIterator(rowSequence);
        while (rows.hasNext()) {
            TableRow row = (TableRow) rows.next();
            int c = 0;
            Sequence cellSequence = Sequences.filter(ViewGroups.children(row), TableFilters.CELLS);
            SequenceIterator cells = new SequenceIterator(cellSequence);
            while (cells.hasNext()) {
                TextView cell = (TextView) cells.next();
                // The row is looked up again for each cell. If the table has three rows but the
                // item has two, every cell in the third row logs a warning and an error.
                List<String> rowData = CollectionUtils.getOrNull(r, tableItem.rows);
                if (rowData == null) {
                    // A new empty list makes every column lookup in this row fail, so the cell
                    // gets the empty-string fallback.
                    rowData = new ArrayList<>();

                    AppLog.logger.warn(Strings.concat("Row ", r, " doesn't seem to exist"));
                    AppLog.logger.error(new java.lang.Exception("Failed to get row"));
                }

                String text = CollectionUtils.getOrNull(c, rowData);
                if (text == null) {
                    /*
                     * Fill missing columns with an empty string.
                     */

                    StringBuilder sb = new StringBuilder();
                    sb.append("Col ");
                    sb.append(c);
                    sb.append(" of row ");
                    sb.append(r);
                    sb.append(" doesn't seem to exist. Row: ");
                    sb.append(rowData);
                    AppLog.logger.warn(sb.toString());
                    AppLog.logger.error(new java.lang.Exception("Failed to get col"));

                    text = "";
                }
                cell.setText(text);

                if (cell instanceof EditText) {
                    // Each call adds one more watcher, so calling setData twice leaves two
                    // watchers on the same cell.
                    cell.addTextChangedListener(new RowColTextWatcher(rowData, c));
                }

                if (r == 0) {
                    // Only cells in the first row get a typeface set here; the other rows keep
                    // their layout's style.
                    cell.setTypeface(null, tableItem.header ? Typeface.BOLD : Typeface.NORMAL);
                }

                c++;
            }
            r++;
        }
    }

    public final void setFocusGainedListener(OnFocusGainedListener focusGainedListener) {
        this.focusGainedListener = focusGainedListener;
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
