/*
 * Holds one constant array of twelve ints, set when the class loads and shared by every reader.
 */
package app.widget.styleable;

public abstract class StyleableAttrs {
    public static final int[] attrs = {
            16842948, 16842987, 16842993, 2130969113, 2130969114,
            2130969115, 2130969116, 2130969117, 2130969308,
            2130969629, 2130969695, 2130969713
    };
}
