/*
 * Lists the note sort orders, each paired with an int code that can be stored and read back.
 * fromType maps a code to its constant and falls back to Title for any other value, so a code of 7
 * or -1 sorts by title.
 */
package nl.prinelia.notes;

import android.support.annotation.NonNull;

/**
 * For sorting notes.
 */
public enum SortMode {
    Title(0),
    CreatedDesc(1),
    CreatedAsc(2),
    UpdatedDesc(3),
    UpdatedAsc(4);

    private final int value;

    SortMode(final int value) {
        this.value = value;
    }

    @NonNull
    public static SortMode fromType(final int type) {
        switch (type) {
            case 0:
                return Title;
            case 1:
                return CreatedDesc;
            case 2:
                return CreatedAsc;
            case 3:
                return UpdatedDesc;
            case 4:
                return UpdatedAsc;
            default:
                return Title;
        }
    }

    public int getValue() {
        return value;
    }
}
