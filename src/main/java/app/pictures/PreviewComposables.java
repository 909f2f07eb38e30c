package app.pictures;

/**
 * Five shared instances, each with its own int key and one DropdownItemContent option. All are
 * created when the class loads.
 */
public abstract class PreviewComposables {
    public static final b0.b_2 noteStyle = new b0.b_2(-1244510345, false, DropdownItemContent.FIRST_OPTION);
    public static final b0.b_2 titleStyle = new b0.b_2(1181135982, false, DropdownItemContent.SECOND_OPTION);
    public static final b0.b_2 bodyStyle = new b0.b_2(1239118255, false, DropdownItemContent.THIRD_OPTION);
    public static final b0.b_2 footerStyle = new b0.b_2(1297100528, false, DropdownItemContent.FOURTH_OPTION);
    public static final b0.b_2 toolbarStyle = new b0.b_2(1355082801, false, DropdownItemContent.FIFTH_OPTION);
}
