/*
 * Holds two shared ComposableBlock wrappers, built at class initialization around
 * ButtonContentLambda.TOP_BAR and BOTTOM_BAR. ScreenContent mode 0 passes TopBarLambda as its icon
 * button content.
 */
package app.notes.editor;

import composable.ComposableBlock;

public abstract class LambdaHolder {
    public static final ComposableBlock TopBarLambda;
    public static final ComposableBlock BottomBarLambda;

    static {
        ButtonContentLambda topBarContent = ButtonContentLambda.TOP_BAR;
        TopBarLambda = new ComposableBlock(51796055, false, topBarContent);
        ButtonContentLambda bottomBarContent = ButtonContentLambda.BOTTOM_BAR;
        BottomBarLambda = new ComposableBlock(-871371371, false, bottomBarContent);
    }
}
