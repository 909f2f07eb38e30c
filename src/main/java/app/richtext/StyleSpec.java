/*
 * A rich text style: its span style, its tag, and its inline flag.
 */
package app.richtext;

import androidx.compose.ui.text.SpanStyle;

public interface StyleSpec {
    SpanStyle getStyle();

    String tag();

    boolean isInline();
}
