/*
 * Builds two shared ComposableBlock wrappers once, during class initialization. One wraps
 * ComposeLambda.SECONDARY and the other ButtonContentLambda.PAIR_ENTRY, each with its own fixed
 * integer key and false.
 */
package app.notes.editor;

import composable.ComposableBlock;

public abstract class ComposeLambdaPair {
    public static final ComposableBlock firstLambda;
    public static final ComposableBlock secondLambda;

    static {
        ComposeLambda secondaryLambda = ComposeLambda.SECONDARY;
        firstLambda = new ComposableBlock(1166255206, false, secondaryLambda);
        ButtonContentLambda pairContent = ButtonContentLambda.PAIR_ENTRY;
        secondLambda = new ComposableBlock(692325278, false, pairContent);
    }
}
