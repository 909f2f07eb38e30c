/*
 * Bottom sheet that shows one backup file, chosen by a filename and a cloud flag in its arguments,
 * and offers import, share and delete actions. onCreate injects the repository, preferences and
 * view model factory, then resolves the filename against the repository's cloud or local list into
 * backupFileInfo, which every later step reads. onViewCreated shows the filename and, for local
 * files, starts loading the backup through the activity-scoped BackupsViewModel so its counts can
 * be displayed and confirmed. It then wires the buttons to separate click handler classes.
 * showImportDialog starts the import and locks the sheet and its buttons. Views are looked up
 * through a per-view cache that onDestroyView clears.
 */
package nl.prinelia.notes.backup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentViewModelLazyKt;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import nl.prinelia.notes.prefs.Preferences;
import nl.prinelia.notes.util.di.AppComponent;
import nl.prinelia.notes.util.di.Injector;
import nl.prinelia.notes.util.di.ViewModelFactory;

import java.util.HashMap;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import nl.prinelia.notes.R;
import nl.prinelia.notes.backup.model.Backup;
import nl.prinelia.notes.backup.model.BackupFileInfo;
import nl.prinelia.notes.backup.model.CloudBackupFileInfo;
import nl.prinelia.notes.backup.model.LocalBackupFileInfo;

import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import ui.ClickExtensions;

/**
 * Bottom sheet dialog fragment for the backup information.
 */
public final class BackupInfoBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Holds the factory method. The DefaultConstructorMarker parameter is not used.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Puts the filename and cloud flag into the fragment's arguments, where onCreate reads
         * them back. The filename must match an entry in the repository list for that kind, or
         * onCreate throws.
         */
        public final BackupInfoBottomSheetDialogFragment newInstance(String filename, boolean isCloudBackup) {
            Intrinsics.checkParameterIsNotNull(filename, "filename");
            BackupInfoBottomSheetDialogFragment fragment = new BackupInfoBottomSheetDialogFragment();
            Bundle args = new Bundle();
            args.putString("filename", filename);
            args.putBoolean("isCloudBackup", isCloudBackup);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Injected in onCreate. Its cloudBackups and localBackups lists are what the filename is
     * resolved against.
     */
    public BackupsRepository backupsRepository;

    public Preferences prefs;

    public ViewModelFactory viewModelFactory;

    /**
     * Set once in onCreate. It is read through access$getBackupFileInfo$p or inline null checks,
     * both of which throw if it is still unset.
     */
    public BackupFileInfo backupFileInfo;
    /**
     * In the shown code, only the loadBackup callback sets this field, and that call is made only
     * for local backups. It stays null for cloud files.
     */
    public Backup backup;
    /**
     * Maps view ids to looked-up views. It is created on the first lookup.
     */
    public HashMap _$_findViewCache;

    /**
     * Property metadata for the viewModel delegate. getViewModel reads its single entry but does
     * nothing further with it.
     */
    public static final KProperty[] $kotlinClassPropertyDelegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackupInfoBottomSheetDialogFragment.class), "viewModel", "getViewModel()Lnl/prinelia/notes/backup/BackupsViewModel;"))};

    // The view model is scoped to the hosting activity and built by the injected factory.
    public final Lazy viewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(BackupsViewModel.class), new ViewModelStoreGetter(new BackupInfoBottomSheetDialogFragment$viewModel$2(this)), new BackupInfoBottomSheetDialogFragment$viewModel$3(this));

    /**
     * The first call resolves the activity's store and may create the model with the injected
     * factory. Later calls return the same instance.
     */
    public final BackupsViewModel getViewModel() {
        Lazy lazy = this.viewModel$delegate;
        KProperty kProperty = $kotlinClassPropertyDelegates[0];
        return (BackupsViewModel) lazy.getValue();
    }

    /**
     * Starts the import with the finished-dialog callback, then makes the sheet non-cancelable and
     * disables import, share and delete so that no second action starts meanwhile. The backup may
     * be null, which is what the $default variant passes when it is omitted.
     */
    public final void showImportDialog(BackupFileInfo backupFileInfo, Backup backup) {
        getViewModel().importBackup(backupFileInfo, backup, new BackupInfoBottomSheetDialogFragment$showImportDialog$1(this));
        setCancelable(false);
        Button button = (Button) _$_findCachedViewById(R.id.action_import);
        Intrinsics.checkExpressionValueIsNotNull(button, "action_import");
        button.setEnabled(false);
        Button button2 = (Button) _$_findCachedViewById(R.id.action_share);
        Intrinsics.checkExpressionValueIsNotNull(button2, "action_share");
        button2.setEnabled(false);
        Button button3 = (Button) _$_findCachedViewById(R.id.action_delete);
        Intrinsics.checkExpressionValueIsNotNull(button3, "action_delete");
        button3.setEnabled(false);
    }

    /**
     * Default-argument bridge: bit 2 of the mask marks the backup as omitted and replaces it with
     * null. For example, mask 2 ends up calling showImportDialog(info, null).
     */
    public static void showImportDialog$default(BackupInfoBottomSheetDialogFragment backupInfoBottomSheetDialogFragment, BackupFileInfo backupFileInfo, Backup backup, int i) {
        if ((i & 2) != 0) {
            backup = null;
        }
        backupInfoBottomSheetDialogFragment.showImportDialog(backupFileInfo, backup);
    }

    /**
     * Static accessor used by the click handlers. It throws UninitializedPropertyAccessException
     * while backupFileInfo is unset.
     */
    public static final BackupFileInfo access$getBackupFileInfo$p(BackupInfoBottomSheetDialogFragment fragment) {
        BackupFileInfo backupFileInfo = fragment.backupFileInfo;
        if (backupFileInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backupFileInfo");
            throw null;
        }
        return backupFileInfo;
    }

    public static final BackupsViewModel access$getViewModel$p(BackupInfoBottomSheetDialogFragment fragment) {
        return fragment.getViewModel();
    }

    /**
     * Looks up a view of this fragment, caching the result until the view is destroyed.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A missing key and a stored null both come back as null here, so a null result from
        // findViewById is looked up again on the next call.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                // With no view yet, or after it is gone, nothing is cached and null is returned.
                // The callers' not-null checks then throw.
                return null;
            }
            view = view2.findViewById(i);
            // Cached views belong to the current view hierarchy, and onDestroyView clears them so
            // that a recreated view is never served a stale one.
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
     * This checked getter and the two below it throw UninitializedPropertyAccessException when
     * read before onCreate has injected the field.
     */
    public final BackupsRepository getBackupsRepository() {
        BackupsRepository backupsRepository = this.backupsRepository;
        if (backupsRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backupsRepository");
            throw null;
        }
        return backupsRepository;
    }

    public final Preferences getPrefs() {
        Preferences prefs = this.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        return prefs;
    }

    public final ViewModelFactory getViewModelFactory() {
        ViewModelFactory viewModelFactory = this.viewModelFactory;
        if (viewModelFactory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
            throw null;
        }
        return viewModelFactory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackupFileInfo collection;
        super.onCreate(savedInstanceState);
        // Injection must come first, because the lookup below reads the repository's backup lists.
        AppComponent component = (AppComponent) Injector.INSTANCE.getComponent();
        this.backupsRepository = component.backupsRepositoryProvider.get();
        this.prefs = component.prefsProvider.get();
        this.viewModelFactory = component.viewModelFactoryProvider.get();
        Bundle arguments = getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Bundle.getBoolean returns false for a missing key, so an absent flag leads to the local
        // lookup.
        boolean isCloudBackup = arguments.getBoolean("isCloudBackup");
        Bundle arguments2 = getArguments();
        if (arguments2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        String string = arguments2.getString("filename");
        // A missing filename throws a NullPointerException here.
        if (string == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkExpressionValueIsNotNull(string, "arguments!!.getString(EXTRA_FILENAME)!!");
        if (isCloudBackup) {
            BackupsRepository backupsRepository = this.backupsRepository;
            if (backupsRepository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("backupsRepository");
                throw null;
            }
            // Linear search for the first cloud entry whose filename equals the argument. With
            // duplicate names, the earliest entry wins.
            Iterator<CloudBackupFileInfo> it = backupsRepository.cloudBackups.iterator();
            while (true) {
                if (!it.hasNext()) {
                    collection = null;
                    break;
                }
                collection = it.next();
                if (Intrinsics.areEqual(collection.getFilename(), string)) {
                    break;
                }
            }
            if (collection == null) {
                // A filename with no match is fatal, because every later step needs
                // backupFileInfo.
                throw new IllegalStateException(("Couldn't find backup file for " + string).toString());
            }
        } else {
            BackupsRepository backupsRepository2 = this.backupsRepository;
            if (backupsRepository2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("backupsRepository");
                throw null;
            }
            // The same first-match search, this time over the local backups list.
            Iterator<LocalBackupFileInfo> it2 = backupsRepository2.localBackups.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    collection = null;
                    break;
                }
                collection = it2.next();
                if (Intrinsics.areEqual(collection.getFilename(), string)) {
                    break;
                }
            }
            if (collection == null) {
                throw new IllegalStateException(("Couldn't find backup file for " + string).toString());
            }
        }
        // Resolved once here and then read by onViewCreated and the click handlers without
        // searching again.
        this.backupFileInfo = collection;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // The layout is inflated without attaching it to the container. Its views are reached
        // later by id through the cache.
        return layoutInflater.inflate(R.layout.bottom_sheet_backup_info, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed sends later lookups to the next view instead of the
        // old one.
        _$_clearFindViewByIdCache();
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        TextView textView = (TextView) _$_findCachedViewById(R.id.title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "title");
        BackupFileInfo backupFileInfo2 = this.backupFileInfo;
        if (backupFileInfo2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backupFileInfo");
            throw null;
        }
        textView.setText(backupFileInfo2.getFilename());
        BackupFileInfo backupFileInfo3 = this.backupFileInfo;
        if (backupFileInfo3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backupFileInfo");
            throw null;
        }
        // Local backups are loaded so their counts can be shown, while cloud backups get neither a
        // summary nor sharing.
        if (backupFileInfo3 instanceof LocalBackupFileInfo) {
            BackupsViewModel viewModel = getViewModel();
            BackupFileInfo backupFileInfo5 = this.backupFileInfo;
            if (backupFileInfo5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("backupFileInfo");
                throw null;
            }
            // Until this callback runs, backup stays null and the summary keeps its initial state.
            viewModel.loadBackup((LocalBackupFileInfo) backupFileInfo5, new BackupInfoBottomSheetDialogFragment$onViewCreated$1(this));
            Button button = (Button) _$_findCachedViewById(R.id.action_share);
            Intrinsics.checkExpressionValueIsNotNull(button, "action_share");
            button.setEnabled(true);
        } else {
            TextView textView2 = (TextView) _$_findCachedViewById(R.id.summary);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "summary");
            // 8 is View.GONE. It hides the summary, which is never filled for a cloud file.
            textView2.setVisibility(8);
            Button button2 = (Button) _$_findCachedViewById(R.id.action_share);
            Intrinsics.checkExpressionValueIsNotNull(button2, "action_share");
            button2.setEnabled(false);
        }
        Button button3 = (Button) _$_findCachedViewById(R.id.action_import);
        Intrinsics.checkExpressionValueIsNotNull(button3, "action_import");
        // Import and share are wired for both kinds of file. The share handler ignores cloud files
        // anyway, and its button is disabled for them above.
        ClickExtensions.setOnClick(button3, new BackupInfoBottomSheetDialogFragment$onViewCreated$2(this));
        Button button4 = (Button) _$_findCachedViewById(R.id.action_share);
        Intrinsics.checkExpressionValueIsNotNull(button4, "action_share");
        ClickExtensions.setOnClick(button4, new BackupInfoBottomSheetDialogFragment$onViewCreated$3(this));
        Context requireContext = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
        // Delete is wired only when both the READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE
        // checks pass. Otherwise the delete button is left unwired and disabled.
        if (ContextCompat.checkSelfPermission(requireContext, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            Context requireContext2 = requireContext();
            Intrinsics.checkExpressionValueIsNotNull(requireContext2, "requireContext()");
            if (ContextCompat.checkSelfPermission(requireContext2, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Button button5 = (Button) _$_findCachedViewById(R.id.action_delete);
                Intrinsics.checkExpressionValueIsNotNull(button5, "action_delete");
                ClickExtensions.setOnClick(button5, new DeleteButtonHandler(this));
                return;
            }
        }
        Button button6 = (Button) _$_findCachedViewById(R.id.action_delete);
        Intrinsics.checkExpressionValueIsNotNull(button6, "action_delete");
        button6.setEnabled(false);
    }

}
