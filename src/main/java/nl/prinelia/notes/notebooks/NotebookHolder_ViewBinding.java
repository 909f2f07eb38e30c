/*
 * Assigns NotebookHolder's title field from the row view and clears it again. The title is a
 * required view. unbind sets the field to null and can succeed only once.
 */
package nl.prinelia.notes.notebooks;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class NotebookHolder_ViewBinding implements Unbinder {
  private NotebookHolder target;

  public NotebookHolder_ViewBinding(NotebookHolder target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleText'", TextView.class);
  }

  @Override
  public void unbind() {
    NotebookHolder target = this.target;
    // target is set to null on the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
  }
}
