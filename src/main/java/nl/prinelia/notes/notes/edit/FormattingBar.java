/*
 * Inflates the formatting toolbar layout into this bar, looks up its fourteen image buttons and
 * throws a NullPointerException naming the first one that is missing. The buttons found are
 * wrapped in a binding object and grouped into lists (style, table, toggle, the rest, checkbox)
 * that callers hand to showOnly to choose which buttons are visible. Each button gets a click
 * listener constructed with this bar, and the Callback stored through setCallback declares one
 * method per button. Editing code mirrors formatting state through the set...Activated methods,
 * and setEnabled clears that state when disabling.
 */
package nl.prinelia.notes.notes.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import lists.ListFactory;

import formatting.BoldClickListener;
import formatting.ButtonLongClickListener;
import formatting.CheckboxClickListener;
import formatting.CloseClickListener;
import formatting.H1ClickListener;
import formatting.ItalicClickListener;
import formatting.PictureClickListener;
import formatting.StrikeClickListener;
import formatting.TableAddColumnClickListener;
import formatting.TableAddRowClickListener;
import formatting.TableClickListener;
import formatting.TableRemoveColumnClickListener;
import formatting.TableRemoveRowClickListener;
import formatting.UnderlineClickListener;
import formatting.UnorderedListClickListener;

import java.util.List;

import collectionutils.ListOperations;

import databinding.WidgetFormattingBarBinding;

import nl.prinelia.notes.R;

import views.ViewLookup;

public final class FormattingBar extends LinearLayoutCompat {

    /**
     * Stays null until setCallback is called.
     */
    public Callback callback;
    public final WidgetFormattingBarBinding binding;
    public final List<ImageButton> styleButtons;
    public final List<ImageButton> tableButtons;
    /**
     * Holds the style and table buttons but not the close button, so showOnly and setEnabled never
     * change the close button.
     */
    public final List<ImageButton> allButtons;
    public final List<ImageButton> toggleButtons;
    /**
     * The buttons in allButtons that are not toggles: picture, checkbox, table and the four
     * table-edit buttons.
     */
    public final List<ImageButton> combinedButtons;
    public final List<ImageButton> checkboxButtons;

    public FormattingBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false returns the layout's own top view rather than this
        // bar, which is why it is added by hand and can be cast to LinearLayout when the binding
        // is built.
        View root = inflater.inflate(R.layout.widget_formatting_bar, this, false);
        addView(root);

        // Leaving this block early means the view with this id is missing
        int id;
        // id is reassigned before every lookup so that, after a break, it still holds the id of
        // the view that was not found and the exception below can name it.
        bind:
        {
            id = R.id.button_bold;
            ImageButton buttonBold = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonBold == null) {
                break bind;
            }
            id = R.id.button_checkbox;
            ImageButton buttonCheckbox = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonCheckbox == null) {
                break bind;
            }
            id = R.id.button_close;
            ImageButton buttonClose = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonClose == null) {
                break bind;
            }
            id = R.id.button_h1;
            ImageButton buttonH1 = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonH1 == null) {
                break bind;
            }
            id = R.id.button_italic;
            ImageButton buttonItalic = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonItalic == null) {
                break bind;
            }
            id = R.id.button_picture;
            ImageButton buttonPicture = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonPicture == null) {
                break bind;
            }
            id = R.id.button_strike;
            ImageButton buttonStrike = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonStrike == null) {
                break bind;
            }
            id = R.id.button_table;
            ImageButton buttonTable = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonTable == null) {
                break bind;
            }
            id = R.id.button_table_add_column;
            ImageButton buttonTableAddColumn = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonTableAddColumn == null) {
                break bind;
            }
            id = R.id.button_table_add_row;
            ImageButton buttonTableAddRow = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonTableAddRow == null) {
                break bind;
            }
            id = R.id.button_table_remove_column;
            ImageButton buttonTableRemoveColumn = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonTableRemoveColumn == null) {
                break bind;
            }
            id = R.id.button_table_remove_row;
            ImageButton buttonTableRemoveRow = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonTableRemoveRow == null) {
                break bind;
            }
            id = R.id.button_underline;
            ImageButton buttonUnderline = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonUnderline == null) {
                break bind;
            }
            id = R.id.button_unordered_list;
            ImageButton buttonUnorderedList = (ImageButton) ViewLookup.findChildView(root, id);
            if (buttonUnorderedList == null) {
                break bind;
            }

            // Built only once every lookup has succeeded, so none of the binding's button fields
            // is null.
            binding = new WidgetFormattingBarBinding(
                    (LinearLayout) root,
                    buttonBold,
                    buttonCheckbox,
                    buttonClose,
                    buttonH1,
                    buttonItalic,
                    buttonPicture,
                    buttonStrike,
                    buttonTable,
                    buttonTableAddColumn,
                    buttonTableAddRow,
                    buttonTableRemoveColumn,
                    buttonTableRemoveRow,
                    buttonUnderline,
                    buttonUnorderedList
            );
            // The order here is the order in which showOnly and setEnabled walk the buttons.
            styleButtons = ListFactory.listOf(
                    buttonH1,
                    buttonUnorderedList,
                    buttonPicture,
                    buttonCheckbox,
                    buttonTable,
                    buttonBold,
                    buttonItalic,
                    buttonUnderline,
                    buttonStrike
            );
            tableButtons = ListFactory.listOf(
                    buttonTableAddRow,
                    buttonTableRemoveRow,
                    buttonTableAddColumn,
                    buttonTableRemoveColumn
            );
            // Nine style buttons followed by four table buttons gives thirteen buttons.
            allButtons = ListOperations.plus(styleButtons, tableButtons);

            toggleButtons = ListFactory.listOf(
                    buttonH1,
                    buttonUnorderedList,
                    buttonBold,
                    buttonItalic,
                    buttonUnderline,
                    buttonStrike
            );
            // Taking the six toggles out of the thirteen buttons in allButtons leaves seven:
            // picture, checkbox, table and the four table-edit buttons.
            combinedButtons = ListOperations.minus(allButtons, toggleButtons);

            // A one-element list, in the same shape as the other groups, that can be passed to
            // showOnly to show only the checkbox button.
            checkboxButtons = ListFactory.listOfSingle(buttonCheckbox);

            // Each listener is handed this bar rather than a callback, so a callback set later
            // through setCallback is still reachable from these listeners.
            buttonH1.setOnClickListener(new H1ClickListener(this));
            buttonUnorderedList.setOnClickListener(new UnorderedListClickListener(this));
            buttonPicture.setOnClickListener(new PictureClickListener(this));
            buttonCheckbox.setOnClickListener(new CheckboxClickListener(this));
            buttonTable.setOnClickListener(new TableClickListener(this));
            buttonTableAddColumn.setOnClickListener(new TableAddColumnClickListener(this));
            buttonTableRemoveColumn.setOnClickListener(new TableRemoveColumnClickListener(this));
            buttonTableAddRow.setOnClickListener(new TableAddRowClickListener(this));
            buttonTableRemoveRow.setOnClickListener(new TableRemoveRowClickListener(this));
            buttonBold.setOnClickListener(new BoldClickListener(this));
            buttonItalic.setOnClickListener(new ItalicClickListener(this));
            buttonUnderline.setOnClickListener(new UnderlineClickListener(this));
            buttonStrike.setOnClickListener(new StrikeClickListener(this));
            buttonClose.setOnClickListener(new CloseClickListener(this));

            // The long-click listener goes on the buttons in this.allButtons together with
            // tableButtons; the close button is in neither list and gets none.
            List<ImageButton> allButtons = ListOperations.plus(
                    this.allButtons,
                    tableButtons
            );
            for (ImageButton button : allButtons) {
                button.setOnLongClickListener(ButtonLongClickListener.INSTANCE);
            }
            // Returning here skips the throw; the final fields are assigned only on this path,
            // which Java accepts because the only other way out of the block ends in the throw.
            return;
        }
        // Turns the numeric id left by the failed lookup into its resource name for the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Each level adds methods: BaseCallback covers the six toggle buttons, ToolbarCallback adds
     * picture, checkbox and the table operations, and Callback adds close, giving one method for
     * each of the fourteen buttons.
     */
    public interface Callback extends ToolbarCallback {
        void onCloseClicked();
    }

    public interface ToolbarCallback extends BaseCallback {
        void onPictureClicked();
        void onCheckboxClicked();
        void onTableClicked();
        void onTableAddColumnClicked();
        void onTableRemoveColumnClicked();
        void onTableAddRowClicked();
        void onTableRemoveRowClicked();
    }

    public interface BaseCallback {
        void onH1Clicked();
        void onUnorderedListClicked();
        void onBoldClicked();
        void onItalicClicked();
        void onUnderlineClicked();
        void onStrikeClicked();
    }

    public final Callback getCallback() {
        return callback;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only changes the button's activated look; no listener or callback is invoked.
     */
    public final void setUnorderedListActivated(boolean activated) {
        binding.buttonUnorderedList.setActivated(activated);
    }

    public final void setH1Activated(boolean activated) {
        binding.buttonH1.setActivated(activated);
    }

    public final void setBoldActivated(boolean activated) {
        binding.buttonBold.setActivated(activated);
    }

    public final void setItalicActivated(boolean activated) {
        binding.buttonItalic.setActivated(activated);
    }

    public final void setStrikeActivated(boolean activated) {
        binding.buttonStrike.setActivated(activated);
    }

    public final void setUnderlineActivated(boolean activated) {
        binding.buttonUnderline.setActivated(activated);
    }

    public final void setCheckboxActivated(boolean activated) {
        binding.buttonCheckbox.setActivated(activated);
    }

    /**
     * Buttons in allButtons but not in views are hidden before views are shown, so a view that is
     * in both lists ends visible. Views outside allButtons, such as the close button, can be
     * passed in and are shown but are never hidden here. For example, passing tableButtons leaves
     * only the four table-edit buttons visible among the thirteen.
     */
    public final void showOnly(List<? extends View> views) {
        List<? extends View> toHide = ListOperations.minus(allButtons, views);
        for (View v : toHide) {
            v.setVisibility(GONE);
        }
        for (View v : views) {
            v.setVisibility(VISIBLE);
        }
    }

    /**
     * Disabling also clears the activated state of every button in allButtons, while enabling does
     * not restore it, so callers must set it again through the set...Activated methods.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (ImageButton button : allButtons) {
            button.setEnabled(enabled);
            if (!enabled) {
                button.setActivated(false);
            }
        }
    }

}
