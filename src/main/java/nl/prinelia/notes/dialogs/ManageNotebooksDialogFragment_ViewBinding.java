/*
 * Binds the notebook ListView of a ManageNotebooksDialogFragment from its view tree and clears the
 * field on unbind.
 */
package nl.prinelia.notes.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class ManageNotebooksDialogFragment_ViewBinding implements Unbinder {
  private ManageNotebooksDialogFragment target;

  @UiThread
  public ManageNotebooksDialogFragment_ViewBinding(ManageNotebooksDialogFragment target,
      View source) {
    this.target = target;

    // This is a required lookup, so a missing list_notebooks view throws.
    target.mNotebooksList = Utils.findRequiredViewAsType(source, R.id.list_notebooks, "field 'mNotebooksList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageNotebooksDialogFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotebooksList = null;
  }
}
