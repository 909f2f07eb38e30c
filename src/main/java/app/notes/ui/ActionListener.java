/*
 * Callback pair: one for a notebook state update, one for a reset.
 */
package app.notes.ui;

import app.notes2.Notebook;

public interface ActionListener {

    void onState(Notebook notebook);

    void onReset();
}
