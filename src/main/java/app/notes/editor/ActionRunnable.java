/*
 * Runs one of four deferred actions when invoked, chosen by mode. Modes 0 and 1 turn a
 * NotebookItemViewData id into an InsertResult and pass it to the stored handler, and mode 1 also
 * passes Decision.UNDECIDED. Mode 2 wraps a Notebook id in a SortOrder. The frame-reader
 * constructor fixes mode 3, whose branch reads a connection preface and then frames in a loop, and
 * closes both the connection and the reader however the loop ends.
 */
package app.notes.editor;

import functions.Action;
import functions.Function0;
import functions.Function2;

import common.FunctionMarker;
import app.common.Unit;
import decision.Decision;
import http2.FrameConnection;
import http2.FrameReader;
import io.Closeables;
import app.notebook.model.NotebookItemViewData;
import app.notes2.InsertResult;
import app.notes2.Notebook;
import app.notebooks.ui.SortOrder;

import java.io.IOException;

public final class ActionRunnable implements Function0 {
    public final Object item;
    public final Object handler;
    public final int mode;

    /**
     * Callers pick mode 0, 1 or 2 here. The handler must be an Action for modes 0 and 2 and a
     * Function2 for mode 1, or invoke fails with a ClassCastException.
     */
    public ActionRunnable(FunctionMarker handler, Object item, int mode) {
        this.mode = mode;
        this.handler = handler;
        this.item = item;
    }

    /**
     * Reuses item for the connection and handler for the reader, so invoke casts them back in its
     * default branch.
     */
    public ActionRunnable(FrameConnection connection, FrameReader reader) {
        this.mode = 3;
        this.item = connection;
        this.handler = reader;
    }

    @Override
    public final Object invoke() {
        switch(this.mode) {
            case 0: {
                long id = ((NotebookItemViewData)this.item).id;
                ((Action)this.handler).invoke(new InsertResult(id));
                return Unit.INSTANCE;
            }
            case 1: {
                long itemId = ((NotebookItemViewData)this.item).id;
                ((Function2)this.handler).invoke(new InsertResult(itemId), Decision.UNDECIDED);
                return Unit.INSTANCE;
            }
            case 2: {
                ((Action)this.handler).invoke(new SortOrder(((Notebook)this.item).getId()));
                return Unit.INSTANCE;
            }
            default: {
                FrameConnection connection = (FrameConnection)this.item;
                FrameReader reader = (FrameReader)this.handler;
                try {
                    // This object is handed to the reader as its handler, both for the preface and
                    // for each frame.
                    reader.readPreface(this);
                    // The body is empty because nextFrame does the work, and the loop stops once
                    // nextFrame returns false.
                    do {
                    }
                    while(reader.nextFrame(false, this));
                }
                catch(IOException ioException) {
                    // An IOException closes with one pair of codes and is swallowed, so invoke
                    // still returns Unit.
                    connection.close(2, 2, ioException);
                    Closeables.closeQuietly(reader);
                    return Unit.INSTANCE;
                }
                catch(Throwable throwable) {
                    // Any other throwable closes with a different pair of codes and is rethrown
                    // after the reader is closed.
                    connection.close(3, 3, null);
                    Closeables.closeQuietly(reader);
                    throw throwable;
                }
                // Reached only when nextFrame returned false without throwing. Each of the three
                // exits closes the reader quietly.
                connection.close(1, 9, null);
                Closeables.closeQuietly(reader);
                return Unit.INSTANCE;
            }
        }
    }
}
