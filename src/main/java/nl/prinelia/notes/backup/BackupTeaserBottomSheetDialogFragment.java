/*
 * Bottom sheet that promotes backups. An enable button opens the preferences screen and a dismiss
 * button closes the sheet, both through ButtonClickHandler, which logs each choice through the
 * analytics manager. Cancelling the sheet logs a separate event in onCancel. onCreate injects the
 * analytics manager and preferences before the view exists, because onViewCreated records the
 * current instant as the time the teaser was shown.
 */
package nl.prinelia.notes.backup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import nl.prinelia.notes.analytics.AnalyticsManager;
import nl.prinelia.notes.prefs.Preferences;
import nl.prinelia.notes.util.di.AppComponent;
import nl.prinelia.notes.util.di.Injector;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import nl.prinelia.notes.R;

import org.threeten.bp.Instant;
import ui.ClickExtensions;

/**
 * Bottom sheet dialog fragment for the backup teaser hint.
 */
public final class BackupTeaserBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Takes no arguments, since every dependency comes from injection in onCreate.
         */
        public final BackupTeaserBottomSheetDialogFragment newInstance() {
            return new BackupTeaserBottomSheetDialogFragment();
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * Injected in onCreate. ButtonClickHandler reaches it through getAnalyticsManager.
     */
    public AnalyticsManager analyticsManager;
    /**
     * Injected in onCreate, and used only to record when the teaser was shown.
     */
    public Preferences prefs;
    public HashMap _$_findViewCache;

    /**
     * Looks up a view of this fragment, caching the result until the view is destroyed.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // The same view cache as the info sheet: a stored null counts as a miss and is looked up
        // again.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if read before onCreate.
     */
    public final AnalyticsManager getAnalyticsManager() {
        AnalyticsManager analyticsManager2 = this.analyticsManager;
        if (analyticsManager2 != null) {
            return analyticsManager2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("analyticsManager");
        throw null;
    }

    /**
     * Runs when the dialog is cancelled, not when a button calls dismiss, so the button paths and
     * the cancel path log different events.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkParameterIsNotNull(dialogInterface, "dialog");
        super.onCancel(dialogInterface);
        AnalyticsManager analyticsManager2 = this.analyticsManager;
        if (analyticsManager2 != null) {
            analyticsManager2.log(new CustomEvent("Dismissed backup teaser"));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("analyticsManager");
            throw null;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppComponent component = (AppComponent) Injector.INSTANCE.getComponent();
        // Injection happens before the view exists, since onViewCreated writes to prefs and the
        // click handlers log through analytics.
        this.analyticsManager = component.analyticsManagerProvider.get();
        this.prefs = component.prefsProvider.get();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.bottom_sheet_backup_hint, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        Button button = (Button) _$_findCachedViewById(R.id.action_enable);
        Intrinsics.checkExpressionValueIsNotNull(button, "action_enable");
        // Id 0 selects the enable branch of the shared handler class, and id 1 below selects the
        // dismiss branch.
        ClickExtensions.setOnClick(button, new ButtonClickHandler(0, this));
        Button button2 = (Button) _$_findCachedViewById(R.id.action_dismiss);
        Intrinsics.checkExpressionValueIsNotNull(button2, "action_dismiss");
        ClickExtensions.setOnClick(button2, new ButtonClickHandler(1, this));
        Preferences preferences = this.prefs;
        if (preferences != null) {
            // The time is stamped on every view creation, so a recreated sheet overwrites it with
            // a newer instant.
            preferences.setBackupTeaserShown(Instant.now());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }
}
