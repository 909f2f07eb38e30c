package nl.prinelia.notes.helpers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nl.prinelia.notes.adapters.viewnote.ChecklistItem;
import nl.prinelia.notes.exceptions.MalformedChecklistException;

/**
 * Helper for importing and exporting checklist text.
 */
public final class ChecklistTextHelper {

    // This class is a utility class
    private ChecklistTextHelper() {}

    /**
     * Export checklist items as a text that can be saved to the database.
     *
     * @param items     Checklist items.
     * @param plainText Ignore markdown formatting and export a plain text string.
     * @return          Checklist items as a text string.
     */
    @NonNull
    public static String exportChecklistItems(@NonNull List<ChecklistItem> items, boolean plainText) {
        StringBuilder result = new StringBuilder();
        for (ChecklistItem item : items) {
            // The newline goes only between items, so there is no trailing newline, and an empty
            // list gives "".
            if (result.length() > 0) {
                result.append('\n');
            }

            if (!plainText) {
                //Use markdown checklist formatting
                result.append("[");
                // Only uppercase X is written, although import also accepts lowercase x.
                result.append(item.isChecked() ? "X" : " ");
                result.append("] ");
            }

            result.append(item.getText());
        }

        return result.toString();
    }


    /**
     * Export checklist items (in string format) as a text that can be saved to the database.
     *
     * @param checklistItemsStr Checklist items as a text string.
     * @param plainText         Ignore markdown formatting and export a plain text string.
     * @return Checklist items as a text string.
     */
    @NonNull
    public static String exportChecklistItems(@NonNull String checklistItemsStr, boolean plainText) {
        // Round-tripping through import normalizes marks and spacing, e.g. "[x]foo" becomes "[X]
        // foo". A single malformed line discards every line, not just that one.
        String result;
        try {
            //(Re)format using markdown checklist formatting
            List<ChecklistItem> checklistItems = importChecklistItems(checklistItemsStr);

            result = exportChecklistItems(checklistItems, plainText);
        } catch (MalformedChecklistException e) {
            //Just use an empty checklist
            result = "";
        }

        return result;
    }


    /**
     * Import the contents of a note text (using markdown formatting) to checklist items.
     *
     * @param text  Note text.
     * @return      List of checklist items.
     * @throws MalformedChecklistException When attempting to import malformed checklist items.
     */
    public static List<ChecklistItem> importChecklistItems(@Nullable String text) throws MalformedChecklistException {
        // Null text gives an empty list. Blank lines are skipped, so all-blank text also gives an
        // empty list.
        List<ChecklistItem> result = new ArrayList<>();

        if (text == null) {
            return result;
        }

        // Only \n splits lines; a \r left over from \r\n is removed by trim() below.
        String[] lines = text.split("\n");
        for (String line : lines) {
            line = line.trim();

            if (line.isEmpty()) {
                //Ignore
                continue;
            }

            // Only the first '[' and first ']' count. So "[ ] a [b]" keeps "a [b]" as its text,
            // and anything before '[' is dropped.
            int bracketOpenPos = line.indexOf('[');
            int bracketClosePos = line.indexOf(']');
            boolean validMarkdown = bracketOpenPos != -1
                    && bracketClosePos != -1
                    && bracketOpenPos <= bracketClosePos;

            if (!validMarkdown) {
                //Invalid line, abort
                throw new MalformedChecklistException("Malformed line: " + line);
            }

            //Get checkbox
            String checkStr = line.substring(bracketOpenPos + 1, bracketClosePos).trim();
            // Any other mark, including an empty one, means unchecked.
            boolean checked = checkStr.equals("X") || checkStr.equals("x");

            //Get text
            String checkboxText = line.substring(bracketClosePos + 1, line.length()).trim();

            // A checkbox with no text, such as "[X]" on its own, is rejected.
            if (checkboxText.isEmpty()) {
                //Invalid line, abort
                throw new MalformedChecklistException("Malformed line: " + line);
            }

            //Add new checklist item
            result.add(new ChecklistItem(checkboxText, checked));
        }

        return result;
    }


    /**
     * Import the contents of a note text to checklist items,
     * ignoring any markdown formatting and simply use every line as a checklist item.
     *
     * @param text  Note text.
     * @return      List of checklist items.
     */
    @NonNull
    public static List<ChecklistItem> importChecklistItemsFromRegularText(@NonNull String text) {
        List<ChecklistItem> checklistItems = new ArrayList<>();

        String[] lines = text.split("\n");
        for (String line : lines) {
            line = line.trim();
            // No line is ever rejected here; every non-blank trimmed line becomes an item,
            // brackets included.
            if (!TextUtils.isEmpty(line)) {
                checklistItems.add(new ChecklistItem(line));
            }
        }

        return checklistItems;
    }
}
