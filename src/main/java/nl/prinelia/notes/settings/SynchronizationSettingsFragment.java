/*
 * Settings screen for synchronization: it inflates the preference XML, wires listener objects to
 * four preferences, and rebuilds toggle states and summaries from stored prefs each time the
 * screen resumes. Preferences are found lazily by key through the lookup classes and cached, so
 * nothing may touch them before onCreatePreferences inflates the hierarchy. onCreate injects
 * dependencies from the app component, so it must run before onResume reads prefs. Turning
 * encryption on goes through a key picker activity, and onActivityResult applies its result under
 * request code 23.
 */
package nl.prinelia.notes.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.notes.core.data.NotesRepository;
import app.notes.core.security.encryption.EncryptionKeyRepository;
import app.notes.core.settings.DisableEncryptionListener;
import app.notes.core.settings.DisableSyncListener;
import app.notes.core.util.Toaster;
import app.notes.core.util.di.AppComponent;
import app.notes.core.util.di.ComponentHolder;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import nl.prinelia.notes.R;
import nl.prinelia.notes.security.encryption.EncryptionKeyActivity;
import nl.prinelia.notes.sync.CloudServicesActivity;
import nl.prinelia.notes.sync.status.SyncStatusActivity;

import platform.PlatformUtils;

public final class SynchronizationSettingsFragment extends BasePreferenceFragment {

  /**
   * Entries follow the delegate order: 0 autoSync, 1 downloadPictures, 2 encryption, 3
   * notesForWeb, 4 readableFilenames, 5 sync, 6 syncStatus. Each getter reads its own slot, so
   * reordering entries misaligns them.
   */
  public static final KProperty[] prefProperties = new KProperty[]{
      Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SynchronizationSettingsFragment.class), "autoSyncPref", "getAutoSyncPref()Landroidx/preference/Preference;"))
      , Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SynchronizationSettingsFragment.class), "downloadPicturesPref", "getDownloadPicturesPref()Landroidx/preference/Preference;"))
      , Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SynchronizationSettingsFragment.class), "encryptionPref", "getEncryptionPref()Landroidx/preference/CheckBoxPreference;"))
      , Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SynchronizationSettingsFragment.class), "notesForWebPref", "getNotesForWebPref()Landroidx/preference/Preference;"))
      , Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SynchronizationSettingsFragment.class), "readableFilenamesPref", "getReadableFilenamesPref()Landroidx/preference/CheckBoxPreference;"))
      , Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SynchronizationSettingsFragment.class), "syncPref", "getSyncPref()Landroidx/preference/CheckBoxPreference;"))
      , Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SynchronizationSettingsFragment.class), "syncStatusPref", "getSyncStatusPref()Landroidx/preference/Preference;"))
  };
  /**
   * Both repositories are set in onCreate, and the getters below throw an uninitialized-property
   * exception while they are still null.
   */
  public EncryptionKeyRepository encryptionKeyRepository;
  public NotesRepository notesRepository;
  public final Lazy autoSyncPref$delegate;
  public final Lazy downloadPicturesPref$delegate;
  public final Lazy encryptionPref$delegate;
  public final Lazy notesForWebPref$delegate;
  public final Lazy readableFilenamesPref$delegate;
  public final Lazy syncPref$delegate;
  public final Lazy syncStatusPref$delegate;
  public HashMap viewCache;

  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Pulls dependencies from the shared app component; prefs and injectedService are inherited
    // fields that updatePreferenceStates and others read later.
    AppComponent component = (AppComponent) ComponentHolder.INSTANCE.get();
    this.injectedService = component.injectedServiceProvider.get();
    this.prefs = component.prefsProvider.get();
    this.encryptionKeyRepository = component.encryptionKeyRepositoryProvider.get();
    this.notesRepository = component.notesRepositoryProvider.get();
  }

  /**
   * Builds only the lazy delegates and runs no findPreference yet, because the hierarchy is not
   * inflated here. Each id must match its lookup's switch; for example,
   * CheckBoxPreferenceLookup(2, this) resolves setupSynchronization for the sync toggle.
   */
  public SynchronizationSettingsFragment() {
    this.autoSyncPref$delegate = (LazyKt.lazy(new PreferenceLookup(0, this)));
    this.downloadPicturesPref$delegate = (LazyKt.lazy(new PreferenceLookup(1, this)));
    this.encryptionPref$delegate = (LazyKt.lazy(new CheckBoxPreferenceLookup(0, this)));
    this.notesForWebPref$delegate = (LazyKt.lazy(new PreferenceLookup(2, this)));
    this.readableFilenamesPref$delegate = (LazyKt.lazy(new CheckBoxPreferenceLookup(1, this)));
    this.syncPref$delegate = (LazyKt.lazy(new CheckBoxPreferenceLookup(2, this)));
    this.syncStatusPref$delegate = (LazyKt.lazy(new PreferenceLookup(3, this)));
  }

  /**
   * Static entry point called by PreferenceClickListener id 0.
   */
  public static final void openSyncStatusFor(SynchronizationSettingsFragment fragment) {
    fragment.openSyncStatus();
  }

  // Asks before disabling encryption, otherwise lets the user pick a key
  public static final void onEncryptionToggle(SynchronizationSettingsFragment fragment) {
    TwoStatePreference preference = fragment.getEncryptionPref();
    Intrinsics.checkExpressionValueIsNotNull(preference, "encryptionPref");
    // isChecked still holds the value from before the click, so checked means the user is turning
    // encryption off and must confirm through DisableEncryptionListener, while unchecked means
    // turning it on.
    if (preference.isChecked()) {
      new AlertDialog.Builder(fragment.requireActivity()).setTitle(R.string.disable_encryption_question)
          .setNegativeButton(R.string.cancel, null)
          .setPositiveButton(R.string.disable, new DisableEncryptionListener(fragment)).show();
    } else {
      EncryptionKeyActivity.Companion companion = EncryptionKeyActivity.Companion;
      Context context = fragment.requireContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
      // onActivityResult matches request code 23 and stores the chosen key there.
      fragment.startActivityForResult(companion.createIntent(context), 23);
    }
  }

  // Asks before disabling sync, otherwise opens the cloud service selection
  public static final void onSyncToggle(SynchronizationSettingsFragment fragment) {
    TwoStatePreference preference = fragment.getSyncPref();
    Intrinsics.checkExpressionValueIsNotNull(preference, "syncPref");
    // As with encryption, checked here means the user is asking to disable sync.
    if (preference.isChecked()) {
      new AlertDialog.Builder(fragment.requireActivity()).setMessage(R.string.disable_sync)
          .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.disable, new DisableSyncListener(fragment))
          .show();
    } else {
      CloudServicesActivity.Companion companion = CloudServicesActivity.Companion;
      Context context = fragment.requireContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
      // No result comes back from this activity; any change shows only when onResume calls
      // updatePreferenceStates.
      fragment.startActivity(companion.createIntent(context));
    }
  }

  public static final void updatePreferenceStatesFor(SynchronizationSettingsFragment fragment) {
    fragment.updatePreferenceStates();
  }

  @Override
  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }


  /**
   * Fails fast with an uninitialized-property exception when called before onCreate has injected
   * the repository.
   */
  public final EncryptionKeyRepository getEncryptionKeyRepository() {
    EncryptionKeyRepository proxy = this.encryptionKeyRepository;
    if (proxy == null) {
      Intrinsics.throwUninitializedPropertyAccessException("encryptionKeyRepository");
    }

    return proxy;
  }

  /**
   * The first call runs CheckBoxPreferenceLookup id 0, which throws if encryptSynchronization is
   * missing from the inflated XML.
   */
  public final CheckBoxPreference getEncryptionPref() {
    Lazy proxy = this.encryptionPref$delegate;
    KProperty property = prefProperties[2];
    return (CheckBoxPreference)proxy.getValue();
  }

  public final Preference getNotesForWebPref() {
    Lazy proxy = this.notesForWebPref$delegate;
    KProperty property = prefProperties[3];
    return (Preference)proxy.getValue();
  }

  public final NotesRepository getNotesRepository() {
    NotesRepository proxy = this.notesRepository;
    if (proxy == null) {
      Intrinsics.throwUninitializedPropertyAccessException("notesRepository");
    }

    return proxy;
  }

  public final CheckBoxPreference getReadableFilenamesPref() {
    Lazy proxy = this.readableFilenamesPref$delegate;
    KProperty property = prefProperties[4];
    return (CheckBoxPreference)proxy.getValue();
  }

  public final CheckBoxPreference getSyncPref() {
    Lazy proxy = this.syncPref$delegate;
    KProperty property = prefProperties[5];
    return (CheckBoxPreference)proxy.getValue();
  }

  /**
   * requireContext throws if the fragment is detached.
   */
  public final void openSyncStatus() {
    SyncStatusActivity.Companion companion = SyncStatusActivity.Companion;
    Context context = this.requireContext();
    Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
    this.startActivity(companion.createIntent(context));
  }

  /**
   * Rebuilds the encryption, web notes, readable filenames and sync preferences from prefs.
   */
  public final void updatePreferenceStates() {
    // When isEncryptionSupported() returns false, the encryption toggle is disabled, and its checked state is left
    // untouched.
    if (!PlatformUtils.isEncryptionSupported()) {
      this.getEncryptionPref().setSummary(R.string.encryption_not_supported);
      Preference encryptionPref = this.getEncryptionPref();
      Intrinsics.checkExpressionValueIsNotNull(encryptionPref, "encryptionPref");
      encryptionPref.setEnabled(false);
    } else {
      CheckBoxPreference encryptionPref = this.getEncryptionPref();
      Intrinsics.checkExpressionValueIsNotNull(encryptionPref, "encryptionPref");
      // Checked exactly when a key id is stored. For example, key id "k1" gives a checked box
      // whose summary is using_key_with_id formatted with "k1", while no key gives an unchecked
      // box with no summary.
      encryptionPref.setChecked(this.getPrefs().getKeyId() != null);
      encryptionPref = this.getEncryptionPref();
      Intrinsics.checkExpressionValueIsNotNull(encryptionPref, "encryptionPref");
      CharSequence summary;
      if (this.getPrefs().getKeyId() != null) {
        summary = (CharSequence)this.getString(R.string.using_key_with_id, new Object[]{this.getPrefs().getKeyId()});
      } else {
        summary = null;
      }

      encryptionPref.setSummary(summary);
    }

    // Web notes need any provider to be enabled, but only Dropbox gets the usable summary. For
    // example, "Drive" enables the item yet shows the only-for-Dropbox text, and null disables it.
    String provider = this.getPrefs().getSyncProvider();
    ((Preference)this.getNotesForWebPref()).setEnabled(provider != null);
    this.getNotesForWebPref().setSummary(Intrinsics.areEqual("Dropbox", provider) ? R.string.notes_for_web_pref_sum : R.string.notes_for_web_pref_only_for_dropbox);
    this.getReadableFilenamesPref().setChecked(this.getPrefs().isReadableFilenames());
    Preference readableFilenamesPref = (Preference)this.getReadableFilenamesPref();
    boolean readableFilenamesEnabled;
    // Readable filenames can be changed only with Dropbox and no encryption key. For example,
    // Dropbox plus key "k1" disables it, and Drive disables it in all cases.
    if (this.getPrefs().getSyncProvider() != null && Intrinsics.areEqual("Dropbox", this.getPrefs().getSyncProvider()) && this.getPrefs().getKeyId() == null) {
      readableFilenamesEnabled = true;
    } else {
      readableFilenamesEnabled = false;
    }

    readableFilenamesPref.setEnabled(readableFilenamesEnabled);
    CheckBoxPreference syncPref = this.getSyncPref();
    Intrinsics.checkExpressionValueIsNotNull(syncPref, "syncPref");
    // The sync summary names the provider: "Drive" shows as Google Drive and "Dropbox" as Dropbox,
    // no provider clears it, and any other stored string throws IllegalStateException.
    syncPref.setChecked(this.getPrefs().isSyncEnabled());
    String syncProvider = this.getPrefs().getSyncProvider();
    if (syncProvider != null) {
      int hashCode = syncProvider.hashCode();
      // The hash test only narrows the candidates and equals decides, so a different string with a
      // matching hash still reaches the exception.
      if (hashCode != -704590756) {
        if (hashCode == 66300266 && syncProvider.equals("Drive")) {
          syncPref = this.getSyncPref();
          Intrinsics.checkExpressionValueIsNotNull(syncPref, "syncPref");
          syncPref.setSummary((CharSequence)this.getString(R.string.pref_synchronization_enabled_sum, new Object[]{"Google Drive"}));
          // Returning skips both the exception and the summary reset below.
          return;
        }
      } else if (syncProvider.equals("Dropbox")) {
        syncPref = this.getSyncPref();
        Intrinsics.checkExpressionValueIsNotNull(syncPref, "syncPref");
        syncPref.setSummary((CharSequence)this.getString(R.string.pref_synchronization_enabled_sum, new Object[]{"Dropbox"}));
        return;
      }

      throw new IllegalStateException("Unsupported syncProvider".toString());
    }

    syncPref = this.getSyncPref();
    Intrinsics.checkExpressionValueIsNotNull(syncPref, "syncPref");
    syncPref.setSummary((CharSequence)null);
  }


  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // Inflates the hierarchy that every lazy lookup searches; rootKey selects a nested screen
    // instead of the root.
    this.setPreferencesFromResource(R.xml.preferences_synchronization, rootKey);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.requireActivity().setTitle(R.string.prefcat_synchronization);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result of picking a key in EncryptionKeyActivity
    if (requestCode == 23 && resultCode == -1) {
      // -1 is Activity.RESULT_OK, so a cancelled pick is ignored; an OK result without a keyId
      // extra throws.
      String keyId;
      if (data != null && (keyId = data.getStringExtra("keyId")) != null) {
        EncryptionKeyRepository repository = this.encryptionKeyRepository;
        if (repository == null) {
          Intrinsics.throwUninitializedPropertyAccessException("encryptionKeyRepository");
        }

        EncryptionKeyRepository proxy = repository;
        // The checkbox is not updated here; its state is rebuilt from prefs when onResume calls
        // updatePreferenceStates.
        proxy.keyStore.setKeyId(keyId);
        proxy.keyStore.setEncryptionEnabled(true);
        Toaster toaster = Toaster.INSTANCE;
        Context context = this.requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
        toaster.show(context, R.string.encryption_enabled_message);
      } else {
        throw new IllegalStateException("Missing encryption key".toString());
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // clearViewCache copes with a cache that was never created.
    this.clearViewCache();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshing on every resume, not once at creation, picks up changes made in activities
    // launched from this screen.
    this.updatePreferenceStates();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    super.onViewCreated(view, savedInstanceState);
    Lazy autoSyncLazy = this.autoSyncPref$delegate;
    KProperty autoSyncProperty = prefProperties[0];
    Preference autoSyncPref = (Preference)autoSyncLazy.getValue();
    Intrinsics.checkExpressionValueIsNotNull(autoSyncPref, "autoSyncPref");
    // The autosync and picture download summaries follow the selected list entry through the
    // list's simple summary provider.
    autoSyncPref.setSummaryProvider(androidx.preference.ListPreference.SimpleSummaryProvider.getInstance());
    Lazy downloadPicturesLazy = this.downloadPicturesPref$delegate;
    KProperty downloadPicturesProperty = prefProperties[1];
    Preference downloadPicturesPref = (Preference)downloadPicturesLazy.getValue();
    Intrinsics.checkExpressionValueIsNotNull(downloadPicturesPref, "downloadPicturesPref");
    downloadPicturesPref.setSummaryProvider(androidx.preference.ListPreference.SimpleSummaryProvider.getInstance());
    // Listener ids must match the switches in PreferenceChangeListener and
    // PreferenceClickListener: change 0 is encryption, change 1 is sync, click 0 is sync status
    // and click 1 is the web version.
    this.getEncryptionPref().setOnPreferenceChangeListener(new PreferenceChangeListener(0, this));
    this.getSyncPref().setOnPreferenceChangeListener(new PreferenceChangeListener(1, this));
    Lazy syncStatusLazy = this.syncStatusPref$delegate;
    KProperty syncStatusProperty = prefProperties[6];
    ((Preference)syncStatusLazy.getValue()).setOnPreferenceClickListener(new PreferenceClickListener(0, this));
    ((Preference)this.getNotesForWebPref()).setOnPreferenceClickListener(new PreferenceClickListener(1, this));
  }
}
