/*
 * Binds ViewNoteFragment's views from the source tree and nulls them all on unbind. Two fields use
 * plain findViewById and may end up null, while the other six are required and typed, so a missing
 * or mistyped view throws during construction.
 */
package nl.prinelia.notes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;
import nl.prinelia.notes.ui.NoteHeader;
import nl.prinelia.notes.ui.NoteMessage;
import nl.prinelia.notes.ui.PictureContainer;

public class ViewNoteFragment_ViewBinding implements Unbinder {
  private ViewNoteFragment target;

  @UiThread
  public ViewNoteFragment_ViewBinding(ViewNoteFragment target, View source) {
    this.target = target;

    // mEmptyView and mContent are set to null, without any error, when R.id.empty_view or
    // R.id.content is absent from this layout.
    target.mEmptyView = source.findViewById(R.id.empty_view);
    target.mContent = source.findViewById(R.id.content);
    // Each typed lookup names its field in the error message; for example, a missing
    // view_note_text would name mNoteTextView.
    target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'mViewSwitcher'", ViewSwitcher.class);
    target.mNoteMessage = Utils.findRequiredViewAsType(source, R.id.note_message, "field 'mNoteMessage'", NoteMessage.class);
    target.mNoteHeader = Utils.findRequiredViewAsType(source, R.id.view_note_header, "field 'mNoteHeader'", NoteHeader.class);
    target.mPictureContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'mPictureContainer'", PictureContainer.class);
    target.mNoteTextView = Utils.findRequiredViewAsType(source, R.id.view_note_text, "field 'mNoteTextView'", TextView.class);
    target.mNoteChecklistRecyclerView = Utils.findRequiredViewAsType(source, R.id.view_note_checklist, "field 'mNoteChecklistRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewNoteFragment target = this.target;
    // Clearing this.target before the fields means a repeated unbind throws IllegalStateException
    // instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mContent = null;
    target.mViewSwitcher = null;
    target.mNoteMessage = null;
    target.mNoteHeader = null;
    target.mPictureContainer = null;
    target.mNoteTextView = null;
    target.mNoteChecklistRecyclerView = null;
  }
}
