/*
 * Holds one shared ComposableBlock, built at class initialization around
 * ButtonContentLambda.SINGLE_ENTRY with a fixed key.
 */
package app.notes.editor;

import composable.ComposableBlock;

public abstract class ComposeLambdaSingle {
    public static final ComposableBlock lambda;

    static {
        ButtonContentLambda singleContent = ButtonContentLambda.SINGLE_ENTRY;
        lambda = new ComposableBlock(418633049, false, singleContent);
    }
}
