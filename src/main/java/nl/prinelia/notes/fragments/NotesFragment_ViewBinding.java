/*
 * Binds NotesFragment's views and one resource flag from the source tree, then nulls the view
 * fields on unbind. Two views are optional, five are required, and the multi-column flag comes
 * from resources rather than from a view.
 */
package nl.prinelia.notes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import nl.prinelia.notes.R;
import nl.prinelia.notes.ui.MultiChildSwipeRefreshLayout;
import nl.prinelia.notes.ui.SyncProgressView;

public class NotesFragment_ViewBinding implements Unbinder {
  private NotesFragment target;

  @UiThread
  public NotesFragment_ViewBinding(NotesFragment target, View source) {
    this.target = target;

    // Optional lookups leave mCoordinator and mAdView null when the layout lacks those ids, so the
    // fragment has to check them before use.
    target.mCoordinator = Utils.findOptionalViewAsType(source, R.id.coordinator, "field 'mCoordinator'", CoordinatorLayout.class);
    target.mAdView = Utils.findOptionalViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    target.mRefresher = Utils.findRequiredViewAsType(source, R.id.refresher, "field 'mRefresher'", MultiChildSwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    // mAdContainer is bound as a plain View, so no type check is made for it.
    target.mAdContainer = Utils.findRequiredView(source, R.id.adContainer, "field 'mAdContainer'");
    target.mSyncProgressView = Utils.findRequiredViewAsType(source, R.id.sync_progress, "field 'mSyncProgressView'", SyncProgressView.class);
    // The boolean is read from R.bool.multi_column_layout, which can differ by resource qualifier;
    // unbind leaves it as is because it holds no view.
    target.mMultiColumn = source.getContext().getResources().getBoolean(R.bool.multi_column_layout);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinator = null;
    target.mAdView = null;
    target.mMessage = null;
    target.mRefresher = null;
    target.mRecyclerView = null;
    target.mAdContainer = null;
    target.mSyncProgressView = null;
  }
}
