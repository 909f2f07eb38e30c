/*
 * Connects the three @BindView fields of ChecklistViewHolder to their views by id, and clears them
 * again on unbind. Each lookup throws an exception naming the field if the layout lacks the id or
 * the view has a different type.
 */
package nl.prinelia.notes.adapters.viewnote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class ChecklistViewHolder_ViewBinding implements Unbinder {
  private ChecklistViewHolder holder;

  @UiThread
  public ChecklistViewHolder_ViewBinding(ChecklistViewHolder target, View source) {
    this.holder = target;

    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'mCheckBox'", CheckBox.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mDeleteButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChecklistViewHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing holder first makes a second unbind throw instead of passing silently.
    holder = null;

    // After this the holder's view fields are null, so any listener that still uses them will
    // throw NullPointerException.
    target.mCheckBox = null;
    target.mTextView = null;
    target.mDeleteButton = null;
  }
}
