/*
 * Holds five constant int arrays as public static fields, set once when the class loads. They are
 * ordinary Java arrays, so any element written by one caller is seen by every other reader. attrsA
 * and attrsE begin with the same value.
 */
package app.view.styleable;

public abstract class StyleableAttrs {
    public static final int[] attrsA = {
            16843173, 16843551, 16844359, 2130968631, 2130969298
    };
    public static final int[] attrsB = {
            2130969158, 2130969159, 2130969160, 2130969161,
            2130969162, 2130969163, 2130969164
    };
    public static final int[] attrsC = {
            16844082, 16844083, 16844095, 16844143, 16844144,
            2130969156, 2130969165, 2130969166, 2130969167,
            2130969942
    };
    public static final int[] attrsD = {
            16843165, 16843166, 16843169, 16843170, 16843171,
            16843172, 16843265, 16843275, 16844048, 16844049,
            16844050, 16844051
    };
    public static final int[] attrsE = {
            16843173, 16844052
    };
}
