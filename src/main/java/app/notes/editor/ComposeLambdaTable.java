/*
 * Builds two shared ComposableBlock wrappers at class initialization: FirstLambda around
 * ButtonContentLambda.TABLE_ENTRY, and SecondLambda around ComposeLambda.PRIMARY, which renders
 * resource text.
 */
package app.notes.editor;

import composable.ComposableBlock;

public abstract class ComposeLambdaTable {
    public static final ComposableBlock FirstLambda;
    public static final ComposableBlock SecondLambda;

    static {
        ButtonContentLambda tableContent = ButtonContentLambda.TABLE_ENTRY;
        FirstLambda = new ComposableBlock(-1175476361, false, tableContent);
        ComposeLambda primaryLambda = ComposeLambda.PRIMARY;
        SecondLambda = new ComposableBlock(158109504, false, primaryLambda);
    }
}
