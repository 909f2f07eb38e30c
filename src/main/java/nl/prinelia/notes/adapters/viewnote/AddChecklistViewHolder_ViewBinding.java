/*
 * Connects the three @BindView fields of AddChecklistViewHolder to their views by id, and clears
 * them again on unbind. Each lookup throws an exception naming the field if the layout lacks the
 * id or the view has a different type.
 */
package nl.prinelia.notes.adapters.viewnote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class AddChecklistViewHolder_ViewBinding implements Unbinder {
  private AddChecklistViewHolder holder;

  @UiThread
  public AddChecklistViewHolder_ViewBinding(AddChecklistViewHolder target, View source) {
    this.holder = target;

    target.mAddIcon = Utils.findRequiredViewAsType(source, R.id.icon_add, "field 'mAddIcon'", ImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mEditText'", EditText.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.button_cancel, "field 'mCancelButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddChecklistViewHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing holder first makes a second unbind throw instead of passing silently.
    holder = null;

    // After this the holder's view fields are null, so any listener that still uses them will
    // throw NullPointerException.
    target.mAddIcon = null;
    target.mEditText = null;
    target.mCancelButton = null;
  }
}
