/*
 * Finds the three views of a NoteHeader by id in a source view, assigns them to its fields, and
 * clears them again on unbind. The title and date views are required, and a missing one makes the
 * lookup throw. The toolbar may be absent, in which case it stays null.
 */
package nl.prinelia.notes.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class NoteHeader_ViewBinding implements Unbinder {
  private NoteHeader target;

  @UiThread
  public NoteHeader_ViewBinding(NoteHeader target) {
    // The target itself is the view searched for the ids.
    this(target, target);
  }

  @UiThread
  public NoteHeader_ViewBinding(NoteHeader target, View source) {
    this.target = target;

    target.mTabletToolbar = Utils.findOptionalViewAsType(source, R.id.note_header_toolbar, "field 'mTabletToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.view_note_title, "field 'mTitle'", EditText.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.view_note_date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteHeader target = this.target;
    // Unbind works only once; target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabletToolbar = null;
    target.mTitle = null;
    target.mDate = null;
  }
}
