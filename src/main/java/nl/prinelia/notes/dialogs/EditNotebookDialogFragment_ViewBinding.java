/*
 * Butter Knife binding that fills three view fields of an EditNotebookDialogFragment from an
 * inflated view tree and clears them again. The constructor is marked for the UI thread, and
 * unbind succeeds only once per binding.
 */
package nl.prinelia.notes.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class EditNotebookDialogFragment_ViewBinding implements Unbinder {
  private EditNotebookDialogFragment target;

  @UiThread
  public EditNotebookDialogFragment_ViewBinding(EditNotebookDialogFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type makes Butter Knife throw
    // with the quoted field name in its message.
    target.mTitleWrapper = Utils.findRequiredViewAsType(source, R.id.titleWrapper, "field 'mTitleWrapper'", TextInputLayout.class);
    target.mTitleEditText = Utils.findRequiredViewAsType(source, R.id.notebook_title, "field 'mTitleEditText'", EditText.class);
    target.mParentNotebookSpinner = Utils.findRequiredViewAsType(source, R.id.notebooks, "field 'mParentNotebookSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNotebookDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleWrapper = null;
    target.mTitleEditText = null;
    target.mParentNotebookSpinner = null;
  }
}
