/*
 * Holds five shared composable lambda instances. Each is built once when the class loads, from one
 * DropdownItemContent option and its own fixed key, with change tracking off. Every composition
 * that uses one of these fields therefore reuses the same instance.
 */
package app.pictures;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class PreviewComposables {
    public static final ComposableLambda noteStyle = ComposableLambdaKt.composableLambdaInstance(-1244510345, false, DropdownItemContent.FIRST_OPTION);
    public static final ComposableLambda titleStyle = ComposableLambdaKt.composableLambdaInstance(1181135982, false, DropdownItemContent.SECOND_OPTION);
    public static final ComposableLambda bodyStyle = ComposableLambdaKt.composableLambdaInstance(1239118255, false, DropdownItemContent.THIRD_OPTION);
    public static final ComposableLambda footerStyle = ComposableLambdaKt.composableLambdaInstance(1297100528, false, DropdownItemContent.FOURTH_OPTION);
    public static final ComposableLambda toolbarStyle = ComposableLambdaKt.composableLambdaInstance(1355082801, false, DropdownItemContent.FIFTH_OPTION);
}
