package app.pictures;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.composableLambdaInstance;

/**
 * Five shared instances, each with its own int key and one DropdownItemContent option. All are
 * created when the class loads.
 */
public abstract class PreviewComposables {
    public static final ComposableLambda noteStyle = new composableLambdaInstance(-1244510345, false, DropdownItemContent.FIRST_OPTION);
    public static final ComposableLambda titleStyle = new composableLambdaInstance(1181135982, false, DropdownItemContent.SECOND_OPTION);
    public static final ComposableLambda bodyStyle = new composableLambdaInstance(1239118255, false, DropdownItemContent.THIRD_OPTION);
    public static final ComposableLambda footerStyle = new composableLambdaInstance(1297100528, false, DropdownItemContent.FOURTH_OPTION);
    public static final ComposableLambda toolbarStyle = new composableLambdaInstance(1355082801, false, DropdownItemContent.FIFTH_OPTION);
}
