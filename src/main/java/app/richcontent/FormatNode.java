/*
 * Base for nodes that write themselves into a StringBuilder in formatted or plain form.
 */
package app.richcontent;

public abstract class FormatNode {
    public abstract void appendFormatted(StringBuilder sb);

    public abstract void appendPlain(StringBuilder sb);

    public void append2(StringBuilder sb) {
        appendFormatted(sb);
    }

    /**
     * Defaults to two; subclasses may override it.
     */
    public int lineBreaksAfter() {
        return 2;
    }
}
