/*
 * Hosts the app's settings as header-based preference screens backed by five fragments, and
 * performs the work those screens trigger: creating and importing backups, turning the password
 * lock on or off, linking a sync provider and buying the donation version. Fragments reach the
 * activity by casting getActivity(). The activity reaches three of them back through static
 * fields, which each fragment sets in its onCreate and clears in its onDestroy. Work that leaves
 * the screen comes back by request code: permission prompts 14 and 15 return to
 * onRequestPermissionsResult, and results 4, 5, 8, 10 and 16 return to onActivityResult. Intents
 * from the static obtain methods can open one fragment directly and ask for an immediate backup or
 * a pending purchase.
 */
package nl.prinelia.notes.activities;

import android.Manifest;
import android.app.ActionBar;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;

import icepick.Icepick;
import icepick.State;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import nl.prinelia.notes.R;
import nl.prinelia.notes.activities.docs.ChangelogActivity;
import nl.prinelia.notes.activities.docs.ContributorsActivity;
import nl.prinelia.notes.activities.docs.OpenSourceAttributionsActivity;
import nl.prinelia.notes.activities.docs.PrivacyPolicyActivity;
import nl.prinelia.notes.activities.docs.TermsActivity;
import nl.prinelia.notes.analytics.AnalyticsManager;
import nl.prinelia.notes.backup.BackupReminder;
import nl.prinelia.notes.backup.Importer;
import nl.prinelia.notes.backup.JsonBackupCreator;
import nl.prinelia.notes.backup.JsonImporter;
import nl.prinelia.notes.backup.TxtImporter;
import nl.prinelia.notes.backup.XmlImporter;
import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.di.Dagger;
import nl.prinelia.notes.dialogs.PasswordSetupDialogFragment;
import nl.prinelia.notes.exceptions.BackupCreationFailedException;
import nl.prinelia.notes.helpers.DateHelper;
import nl.prinelia.notes.helpers.DialogHelper;
import nl.prinelia.notes.helpers.IntentHelper;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;
import nl.prinelia.notes.helpers.VersionHelper;
import nl.prinelia.notes.sync.AutoSync;
import nl.prinelia.notes.sync.DownloadPictures;
import nl.prinelia.notes.sync.SyncService;
import nl.prinelia.notes.sync.providers.SyncProvider;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Activity that hosts the app settings.
 */
public class PreferencesActivity extends PreferenceActivity implements PasswordSetupDialogFragment.Listener {

    /**
     * Filled by injectDependencies. notesDb feeds the backup creator and the importers,
     * preferenceHelper feeds the lock summary and the backup timestamp, and loginHelper feeds the
     * lock checks in onPause and onResume.
     */
    @Inject
    NotesDb notesDb;

    @Inject
    DataValidity dataValidity;

    @Inject
    PreferenceHelper preferenceHelper;

    @Inject
    LoginHelper loginHelper;

    /**
     * Static handles let activity-level callbacks such as onActivityResult, onPasswordSetup and
     * createBackup refresh a fragment's preferences. Each is assigned in that fragment's onCreate
     * and set back to null in its onDestroy, so a null value means the fragment is not currently
     * created.
     */
    private static GeneralSettingsFragment generalSettingsFragment;
    private static BackupAndRestoreSettingsFragment backupAndRestoreSettingsFragment;
    private static SecuritySettingsFragment securitySettingsFragment;

    /**
     * Set in onCreate when the launch intent carries the disableAdvertisement extra.
     * GeneralSettingsFragment copies it into pendingDonationCheck, so the purchase starts once
     * billing is confirmed as supported.
     */
    private boolean disableAdvertisementRequested;

    public PreferencesActivity() {
    }

    /**
     * Left-pads single-digit values with a zero for the backup file name. For example, 7 becomes
     * "07" and 12 stays "12". Any value of 10 or more, such as a four-digit year, is returned
     * unchanged.
     */
    private String formatTwoDigits(int i) {
        return i < 10 ? "0" + i : i + "";
    }

    /**
     * Update the auto-lock preference summary.
     *
     * @param preference      The preference to update.
     * @param selectedLockTag - The user-selected lock timeout. Use -1 to show the stored lock timeout.
     */
    private void updateAutoLockSummary(ListPreference preference, int selectedLockTag) {
        // A null preference is ignored, so callers can pass a findPreference result directly.
        if (preference != null) {
            // Passing -1 shows the stored timeout. Any other value is a choice the user has just
            // made, which the ListPreference has not yet persisted while its change listener runs,
            // so the caller hands it in explicitly.
            int lockTimeoutInSeconds = selectedLockTag == -1 ? preferenceHelper.loadLockTimeout() : selectedLockTag;
            String autoOpenValue = "";
            // Only 0, 10, 30, 60 and 300 seconds have text. 0 gets the manual-lock wording, and
            // the others fill the shared format string with a duration label. Any other value
            // leaves the summary as the empty string.
            switch (lockTimeoutInSeconds) {
                case 0:
                    autoOpenValue = getString(R.string.pref_autolockinterval_sum_manual);
                    break;
                case 10:
                    autoOpenValue = String.format(getString(R.string.pref_autolockinterval_sum), getString(R.string.autolock_10_seconds));
                    break;
                case 30:
                    autoOpenValue = String.format(getString(R.string.pref_autolockinterval_sum), getString(R.string.autolock_30_seconds));
                    break;
                case 60:
                    autoOpenValue = String.format(getString(R.string.pref_autolockinterval_sum), getString(R.string.autolock_1_minute));
                    break;
                case 300:
                    autoOpenValue = String.format(getString(R.string.pref_autolockinterval_sum), getString(R.string.autolock_5_minutes));
                    break;
            }
            preference.setSummary(autoOpenValue);
        }
    }

    /**
     * Share a backup via third party apps.
     *
     * @param backupFileName Name of the backup file.
     * @param path           Uri to the backup file.
     */
    private void shareBackup(String backupFileName, Uri path) {
        // Sends the backup file as a stream attachment with the file name as the subject. The
        // chooser makes the user pick the receiving app each time instead of using a stored
        // default.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("application/json");
        intent.putExtra(Intent.EXTRA_STREAM, path);
        intent.putExtra(Intent.EXTRA_SUBJECT, backupFileName);
        startActivity(Intent.createChooser(intent, getString(R.string.send_backup_to)));
    }

    /**
     * Show the password setup dialog.
     *
     * @param isNumberPassword True if number password, false if text password was selected.
     */
    private void showPasswordSetupDialog(boolean isNumberPassword) {
        // The dialog reports success through onPasswordSetup, which this activity implements as
        // PasswordSetupDialogFragment.Listener.
        PasswordSetupDialogFragment dialogFragment = PasswordSetupDialogFragment.newInstance(isNumberPassword);
        dialogFragment.show(getFragmentManager(), "PasswordSetupDialog");
    }

    /**
     * Inject any dependencies if needed.
     */
    private void injectDependencies() {
        // Fragments call this before they use the activity's injected fields. When the activity is
        // recreated, restored fragments can run their onCreate inside super.onCreate, which is
        // before the activity has injected itself. Checking the two fields keeps repeated calls
        // from injecting again.
        if (notesDb == null || preferenceHelper == null) {
            Dagger.getComponent().inject(this);
        }
    }

    /**
     * Show the dialog to choose the kind of security you want.
     */
    private void showSecurityTypeDialog() {
        // Offers number or text password as a single choice, preselected at index 0. Returning
        // true from onSelection just accepts the radio selection. The positive button then reads
        // getSelectedIndex to decide which dialog variant to open.
        new MaterialDialog.Builder(this)
                .title(R.string.security_type)
                .items(getString(R.string.number_password), getString(R.string.text_password))
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence) {
                        return true;
                    }
                })
                .negativeText(android.R.string.cancel)
                .positiveText(R.string._continue)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // 0 = number, 1 = text
                        showPasswordSetupDialog(dialog.getSelectedIndex() == 0);
                    }
                })
                .show();
    }

    /**
     * Obtain an intent to launch this activity for creating a backup.
     *
     * @param context Context.
     * @return Intent.
     */
    public static Intent obtainCreateBackupIntent(@NonNull Context context) {
        // EXTRA_SHOW_FRAGMENT opens the backup fragment directly, and the createBackup extra makes
        // onCreate start a backup, but only on a first launch.
        Intent intent = new Intent(context, PreferencesActivity.class);
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, BackupAndRestoreSettingsFragment.class.getName());
        intent.putExtra("createBackup", true);
        return intent;
    }

    /**
     * Obtain an intent to launch this activity for requesting the advertisement disabling.
     *
     * @param context Context.
     * @return Intent.
     */
    public static Intent obtainDisableAdvetisementIntent(@NonNull Context context) {
        // Opens the general fragment with a flag that onCreate turns into
        // disableAdvertisementRequested, which later starts the donation purchase.
        Intent intent = new Intent(context, PreferencesActivity.class);
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, GeneralSettingsFragment.class.getName());
        intent.putExtra("disableAdvertisement", true);
        return intent;
    }

    /**
     * Obtain an intent to launch this activity.
     *
     * @param context Context.
     * @return Intent.
     */
    public static Intent obtainIntent(@NonNull Context context) {
        return new Intent(context, PreferencesActivity.class);
    }

    /**
     * Obtain an intent to launch this activity.
     *
     * @param context      Context.
     * @param fragmentName The fragment to show.
     * @return Intent.
     */
    public static Intent obtainIntent(@NonNull Context context, String fragmentName) {
        // The fragment name must pass isValidFragment, otherwise the activity does not show it.
        Intent intent = new Intent(context, PreferencesActivity.class);
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragmentName);
        return intent;
    }

    /**
     * Create a backup of the notes and categories.
     */
    public void createBackup() {
        // Check permission
        if (ContextCompat.checkSelfPermission(PreferencesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 14 brings the user's answer to onRequestPermissionsResult, which calls
            // createBackup again once write access is granted.
            ActivityCompat.requestPermissions(PreferencesActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
        } else {
            // Check if external storage is available
            String state = Environment.getExternalStorageState();
            // A backup is attempted only when external storage is mounted with read and write
            // access. In any other state the method ends here.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // Create backup
                JsonBackupCreator backupCreator = new JsonBackupCreator();
                String result;
                try {
                    // The whole backup is built as one JSON string in memory before any file is
                    // touched, so a creation failure leaves no partial file behind.
                    result = backupCreator.create(notesDb);
                } catch (BackupCreationFailedException e) {
                    Timber.e(e, "Failed to create backup.");
                    DialogHelper.showOkDialog(this, getString(R.string.backup_failed));
                    return;
                }

                // Try to create directory (if needed)
                String noteNameSafe = getString(R.string.note_plural_safe);
                // Backups go into a folder on external storage named by a resource string. mkdirs
                // also returns false when the folder already exists, so its result is ignored and
                // the path is checked afterwards instead.
                File folder = new File(Environment.getExternalStorageDirectory(), noteNameSafe);
                folder.mkdirs();

                // A plain file with the folder's name makes the folder impossible to create, so an
                // error dialog is shown instead of writing.
                if (folder.isFile()) {
                    DialogHelper.showErrorDialog(this, String.format("Cannot create directory '%1$s' because a file named '%2$s' already exists.", noteNameSafe, noteNameSafe), "");
                } else {
                    // Write to external storage
                    Calendar now = DateHelper.currentDate();
                    // The pattern is year-month-day hour.minute.second plus the notesbackup
                    // extension. Calendar.MONTH is zero-based, so a value of 0 plus 1 gives "01".
                    // The extension is the one importFile maps to JsonImporter, so a created
                    // backup can be imported again.
                    final String backupFileName = String.format("Notes backup %s-%s-%s %s.%s.%s.%s", formatTwoDigits(now.get(Calendar.YEAR)), formatTwoDigits(now.get(Calendar.MONTH) + 1), formatTwoDigits(now.get(Calendar.DAY_OF_MONTH)), formatTwoDigits(now.get(Calendar.HOUR_OF_DAY)), formatTwoDigits(now.get(Calendar.MINUTE)), formatTwoDigits(now.get(Calendar.SECOND)), "notesbackup");
                    final File backupFile = new File(folder, backupFileName);
                    try {
                        // FileWriter creates or truncates the target file. The inner finally
                        // closes it even when append or flush throws, and that IOException then
                        // reaches the outer catch.
                        FileWriter writer = new FileWriter(backupFile);
                        try {
                            writer.append(result);
                            writer.flush();
                        } finally {
                            writer.close();
                        }

                        // Show success dialog
                        String backupSuccessText = getString(R.string.backup_saved_to, getString(R.string.note_plural_safe), backupCreator.countExportedNotes());
                        // The neutral button shares the file that was just written. It uses the
                        // captured final name and File because the callback runs after this method
                        // has returned.
                        new MaterialDialog.Builder(this)
                                .title(R.string.backup_created)
                                .content(backupSuccessText)
                                .positiveText(android.R.string.ok)
                                .neutralText(R.string.send_backup)
                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        shareBackup(backupFileName, Uri.fromFile(backupFile));
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                        // Update last backup settings
                        preferenceHelper.storeLastBackup(DateHelper.unixTimestamp());
                        AnalyticsManager.trackCreateBackup();

                        // Update summary text in preferences
                        if (backupAndRestoreSettingsFragment != null) {
                            // The new backup timestamp is stored just above, so the change count
                            // is now measured from this backup. When no changes are reported, the
                            // summary is cleared.
                            backupAndRestoreSettingsFragment.updateLastBackupSummary();
                        }
                    } catch (IOException e) {
                        // Reached when creating, writing or closing the file fails. The success
                        // dialog, the timestamp update and the summary refresh are all skipped.
                        Timber.e(e, "Failed to store the backup file.");
                        DialogHelper.showOkDialog(this, getString(R.string.backup_failed));
                    }
                }
            }
        }
    }

    /**
     * Import a file and commit the parsed memos to the database.
     *
     * @param filePath Full path to the file.
     */
    public void importFile(String filePath) {
        // The importer is chosen only by the path's ending, and endsWith is case-sensitive. For
        // example, "notes.txt" uses TxtImporter, while "notes.TXT" matches no branch and is only
        // logged.
        Importer parser;
        if (filePath.endsWith(".txt")) {
            parser = new TxtImporter();
            AnalyticsManager.trackImportFile(".txt file");
        } else if (filePath.endsWith(".xml")) {
            parser = new XmlImporter();
            AnalyticsManager.trackImportFile(".xml file");
        } else if (filePath.endsWith(".notesbackup")) {
            parser = new JsonImporter();
            AnalyticsManager.trackImportFile(".notesbackup file");
        } else {
            Timber.e("Unsupported file format.");
            return;
        }
        // Parsing the file and committing its contents to the database are left to the chosen
        // importer, which receives this activity as its context.
        parser.parse(this, notesDb, new File(filePath));
    }

    /**
     * Lists the fragment names that a header or EXTRA_SHOW_FRAGMENT may open. A new settings
     * fragment has to be added here or the framework refuses to instantiate it.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return GeneralSettingsFragment.class.getName().equals(fragmentName)
                || AppearanceSettingsFragment.class.getName().equals(fragmentName)
                || BackupAndRestoreSettingsFragment.class.getName().equals(fragmentName)
                || SecuritySettingsFragment.class.getName().equals(fragmentName)
                || SynchronizationSettingsFragment.class.getName().equals(fragmentName);
    }

    /**
     * Fragments launch through getActivity(), so all of their results arrive here. The request
     * codes are plain literals that must match the code that started each activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Case 4: a successful result records a fresh login, and any other result logs the
            // user off instead of returning to settings.
            case 4:
                if (resultCode == RESULT_OK) {
                    // User can continue
                    loginHelper.justLoggedIn();
                } else {
                    // User can't continue
                    IntentHelper.logOff(this);
                }
                break;
            // Case 5 answers the LoginActivity started when the user clears the secure-notes box.
            // Only a successful login turns security off, first in the visible checkbox and then
            // in the stored preferences.
            case 5:
                if (resultCode == RESULT_OK) {
                    // Disable security after successfully logging in
                    if (securitySettingsFragment != null) {
                        securitySettingsFragment.disableSecurity();
                    }
                    preferenceHelper.disableSecurity();
                }
                break;
            // Case 8 comes from the FileImportActivity started by openFileChooser. The full path
            // of the chosen file arrives in the "path" extra.
            case 8:
                // File chooser dialog closed
                if (resultCode == RESULT_OK) {
                    // Open selected file
                    Bundle extras = data.getExtras();
                    String fileName = extras.getString("path");
                    importFile(fileName);
                }
                break;
            // Case 10 is the Google Play purchase launched by startBuyDonationVersion through
            // startIntentSenderForResult.
            case 10:
                // Response from Google Play (for premium purchases)
                if (data == null) {
                    Timber.e("Received null intent for purchases.");
                    DialogHelper.showToast(this, R.string.failed_to_handle_purchase);
                } else {
                    int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String developerPayload = data.getStringExtra("developerPayload");

                    if (resultCode == RESULT_OK) {
                        // User successfully purchased the item
                        if (!"5GOCxaqJncPlB6KWYJa4".equals(developerPayload)) {
                            Timber.e("Security check failed, payload does not match.");
                            DialogHelper.showToast(this, R.string.security_check_failed);
                        } else {
                            try {
                                // INAPP_PURCHASE_DATA is parsed as a JSON object. Malformed text
                                // or a missing productId throws JSONException, which shows the
                                // purchase failure toast.
                                JSONObject jo = new JSONObject(purchaseData);
                                String sku = jo.getString("productId");
                                // Only the donation SKU is acted on. It is the same value as
                                // GeneralSettingsFragment.SKU_DONATION.
                                if ("donationversion".equals(sku)) {
                                    // User has bought the donation version
                                    Timber.i("Bought donation version. Thanks!");
                                    DialogHelper.showToast(this, R.string.bought_donationversion);
                                    generalSettingsFragment.updateDonationSummary(true);
                                }
                            } catch (JSONException e) {
                                Timber.e(e, "Failed to purchase item.");
                                DialogHelper.showToast(this, R.string.failed_to_purchase);
                            }
                        }
                    }
                }
                break;
            // Case 16 is the app invite sent from GeneralSettingsFragment. Only the number of
            // invitation ids is tracked.
            case GeneralSettingsFragment.REQUEST_CODE_APP_INVITE:
                if (resultCode == RESULT_OK) {
                    String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                    AnalyticsManager.trackSentAppInvite(ids.length);
                }
                break;
        }
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.preference_headers, target);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        // Injection has to happen before createBackup below, which needs notesDb and
        // preferenceHelper.
        injectDependencies();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            // setHomeAsUpIndicator is only available from API 18 (JELLY_BEAN_MR2), so older
            // devices keep the default up arrow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_actionbar_back);
            }
        }

        if (getIntent() != null) {
            // savedInstanceState is null only on the first creation, so rotating the screen does
            // not write a second backup. The advertisement flag is read again on every creation,
            // since setting it has no side effect of its own.
            if (savedInstanceState == null && getIntent().getBooleanExtra("createBackup", false)) {
                // Launched for creating a new backup
                createBackup();
            } else if (getIntent().getBooleanExtra("disableAdvertisement", false)) {
                // Launched for listening to the advertisement disabling
                disableAdvertisementRequested = true;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The up arrow just closes the settings screen instead of navigating to a parent
            // activity.
            case android.R.id.home:
                PreferencesActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called by PasswordSetupDialogFragment after a password has been set. The secure-notes
     * checkbox never checks itself, because its listener returns false, so it is checked here. The
     * lock timeout is then updated and a fresh login is recorded through loginHelper.
     */
    @Override
    public void onPasswordSetup() {
        securitySettingsFragment.enableSecurity();
        loginHelper.updateLockTimeout();
        loginHelper.justLoggedIn();
        DialogHelper.showToast(this, getString(R.string.security_has_been_enabled));
    }

    @Override
    protected void onPause() {
        // Pairs with lockIfNeeded in onResume, which runs when this screen comes back to the
        // foreground.
        super.onPause();
        // Update the latest pause timestamp
        loginHelper.updateLockTimeout();
    }

    /**
     * A nested PreferenceScreen opens in its own dialog window. Giving that dialog a new drawable
     * from the activity's decor background makes it match the activity, and newDrawable keeps the
     * two windows from sharing one Drawable instance. The method returns false after the
     * superclass has handled the click.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        super.onPreferenceTreeClick(preferenceScreen, preference);
        if (preference != null) {
            if (preference instanceof PreferenceScreen) {
                if (((PreferenceScreen) preference).getDialog() != null) {
                    ((PreferenceScreen) preference).getDialog().getWindow().getDecorView().setBackgroundDrawable(this.getWindow().getDecorView().getBackground().getConstantState().newDrawable());
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Answers the requests made in createBackup (14) and openFileChooser (15). A granted
        // permission simply reruns the method that asked, which now passes its own permission
        // check.
        switch (requestCode) {
            case 14:
                // An interrupted request delivers empty result arrays, so the length is checked
                // before index 0 is read.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission has been granted
                    createBackup();
                } else {
                    Timber.w("Permission to write storage denied.");
                    DialogHelper.showToast(PreferencesActivity.this, R.string.permission_storage_denied);
                }
                break;
            case 15:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission has been granted
                    openFileChooser();
                } else {
                    Timber.w("Permission to read storage denied.");
                    DialogHelper.showToast(PreferencesActivity.this, R.string.permission_storage_denied);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lock PreferencesActivity if necessary
        loginHelper.lockIfNeeded(this);
    }

    /**
     * Open the file chooser dialog.
     */
    public void openFileChooser() {
        // Check permission
        if (ContextCompat.checkSelfPermission(PreferencesActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // READ_EXTERNAL_STORAGE is only requested at runtime on API 16 (JELLY_BEAN) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.requestPermissions(PreferencesActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 15);
            }
        } else {
            // Show file chooser
            startActivityForResult(new Intent(this, FileImportActivity.class), 8);
        }
    }

    /**
     * Settings: synchronization.
     */
    public static class SynchronizationSettingsFragment extends PreferenceFragment {

        /**
         * Works through SyncService, which is bound in onCreate and unbound in onDestroy. The
         * service becomes usable only after onServiceConnected runs. Until then,
         * updateSyncPreferences keeps the setup and auto-sync preferences disabled.
         */
        @Inject
        NotesDb notesDb;

        @Inject
        PreferenceHelper preferenceHelper;

        private CheckBoxPreference setupSyncPreference;
        private ListPreference autoSyncPreference;
        private ListPreference downloadPicturesPreference;
        private Preference webVersionPromotionPreference;

        /**
         * Non-null only between onServiceConnected and either onServiceDisconnected or
         * unbindSyncService.
         */
        private SyncService syncService;
        /**
         * Holds the result of bindService. Unbinding is done only when this is true, because
         * unbinding a connection that was never bound throws.
         */
        private boolean syncServiceBound;

        /*
         * Saved with Icepick so a pending link survives the fragment being recreated.
         */
        @State
        boolean mLinking = false;

        /**
         * Connection to the sync service.
         */
        private ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // The binder is cast to SyncService.LocalBinder, so the service object is used
                // directly within this process.
                syncService = ((SyncService.LocalBinder) service).getService();
                // Refreshes again now that the service exists, which enables the setup and
                // auto-sync preferences.
                updateSyncPreferences();

                // Finish link process in case user returned from Dropbox auth screen
                finishLinkIfNeeded();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Called when the connection is lost. The preferences stay enabled until the next
                // updateSyncPreferences call reads the null service.
                syncService = null;
            }
        };

        public SynchronizationSettingsFragment() {
        }

        /**
         * Bind to the sync service so we can start synchronization
         */
        private void bindSyncService() {
            // Start service
            Intent intent = new Intent(getActivity(), SyncService.class);
            // BIND_AUTO_CREATE starts the service if needed. The connection callbacks arrive later
            // on the main thread, not during this call.
            syncServiceBound = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        /**
         * Update the auto sync summary message.
         *
         * @param autoSync The auto sync mode that should be displayed.
         */
        private void updateAutoSyncSummary(@NonNull AutoSync autoSync) {
            switch (autoSync) {
                case Never:
                    autoSyncPreference.setSummary(R.string.never);
                    break;
                case OnlyOnWifi:
                    autoSyncPreference.setSummary(R.string.only_wifi);
                    break;
                case Always:
                    autoSyncPreference.setSummary(R.string.always);
                    break;
            }
        }

        /**
         * Update the download pictures mode summary.
         *
         * @param downloadPictures The download pictures mode that should be displayed.
         */
        private void updateDownloadPicturesSummary(DownloadPictures downloadPictures) {
            // Only OnlyOnWifi and Always have summary text. Any other mode leaves the previous
            // summary in place.
            switch (downloadPictures) {
                case OnlyOnWifi:
                    downloadPicturesPreference.setSummary(R.string.only_wifi);
                    break;
                case Always:
                    downloadPicturesPreference.setSummary(R.string.always);
                    break;
            }
        }

        /**
         * Disconnects from the SyncService and allow garbage collection
         */
        private void unbindSyncService() {
            // syncService is cleared here as well because onServiceDisconnected is not called
            // after an explicit unbindService.
            if (syncServiceBound) {
                getActivity().unbindService(serviceConnection);
                syncServiceBound = false;
                syncService = null;
            }
        }

        /**
         * Finish a pending link with the sync provider, if any.
         */
        private void finishLinkIfNeeded() {
            // Both onServiceConnected and onResume call this, since either one can happen last
            // after returning from the provider's auth screen. Requiring a connected service, and
            // clearing mLinking afterwards, turns the later of the two calls into a no-op.
            if (mLinking && syncService != null) {
                syncService.prepareConnection();
                syncService.finishLink();
                updateSyncPreferences();
                mLinking = false;
            }
        }

        /**
         * Update the preferences that are related to synchronization.
         */
        private void updateSyncPreferences() {
            // The checkbox state always comes from preferenceHelper, not from the user's click,
            // because the checkbox's change listener returns false.
            setupSyncPreference.setEnabled(syncService != null);
            autoSyncPreference.setEnabled(syncService != null);
            setupSyncPreference.setChecked(preferenceHelper.isSyncEnabled());
            updateAutoSyncSummary(preferenceHelper.loadAutoSync());
            updateDownloadPicturesSummary(preferenceHelper.loadDownloadPictures());
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Inject dependencies
            Dagger.getComponent().inject(this);

            // Restore state
            Icepick.restoreInstanceState(this, savedInstanceState);

            // Get a reference to parent activity
            final PreferencesActivity activity = (PreferencesActivity) getActivity();

            // Set up preferences
            addPreferencesFromResource(R.xml.preferences_synchronization);
            // Each key must exist in preferences_synchronization, because the listeners below are
            // attached without null checks.
            setupSyncPreference = (CheckBoxPreference) findPreference("setupSynchronization");
            autoSyncPreference = (ListPreference) findPreference("autoSyncPref");
            downloadPicturesPreference = (ListPreference) findPreference("downloadPicturesPref");
            webVersionPromotionPreference = findPreference("webVersionPromotionPref");

            // Start sync service
            bindSyncService();

            // Preferences click listeners
            setupSyncPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                // Returning false at the end rejects the toggle. The checkbox changes only when
                // updateSyncPreferences reads the new sync state, either after the unlink below or
                // after finishLinkIfNeeded completes a link. Taps made before the service connects
                // are only logged.
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    if (syncService == null) {
                        Timber.w("Sync service not yet ready.");
                    } else {
                        // Inside the listener, isChecked still holds the value from before the
                        // click, so a checked box means the user wants to turn sync off.
                        if (setupSyncPreference.isChecked()) {
                            // Disable synchronization
                            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                                    .content(R.string.disable_sync)
                                    .positiveText(R.string.disable)
                                    .negativeText(R.string.cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Unlinks the provider, then clears both the stored
                                            // sync settings and the sync data kept in the
                                            // database, and only then refreshes the preferences.
                                            syncService.prepareConnection();
                                            syncService.unlink();
                                            preferenceHelper.clearSync();
                                            notesDb.clearSync();
                                            updateSyncPreferences();

                                            DialogHelper.showToast(activity, R.string.disabled_sync);
                                        }
                                    })
                                    .build();
                            dialog.show();
                        } else {
                            // Enable synchronization: Link sync provider
                            onLinkSyncProvider(SyncProvider.Dropbox);
                        }
                    }
                    return false;
                }
            });
            autoSyncPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // The list stores its entry values as strings, so the new value is parsed to
                    // an int and mapped to an AutoSync. Returning true lets the list persist the
                    // new value.
                    AutoSync autoSync = AutoSync.fromType(Integer.parseInt((String) o));
                    updateAutoSyncSummary(autoSync);
                    return true;
                }
            });
            downloadPicturesPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // Uses the same string-to-int mapping as the auto sync list, here into
                    // DownloadPictures, and returning true persists it.
                    DownloadPictures downloadPictures = DownloadPictures.fromType(Integer.parseInt((String) o));
                    updateDownloadPicturesSummary(downloadPictures);
                    return true;
                }
            });
            webVersionPromotionPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(WebVersionPromotionActivity.obtainIntent(getActivity()));
                    return true;
                }
            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releases the binding made in onCreate. The fragment is still attached to its
            // activity at this point, so getActivity is available.
            unbindSyncService();
        }

        /**
         * Start linking a sync provider.
         *
         * @param provider The sync provider to link.
         */
        public void onLinkSyncProvider(SyncProvider provider) {
            // The provider is stored first, and prepareConnection runs before startLink, the same
            // order that the unlink and finishLink paths use.
            preferenceHelper.storeSyncProvider(provider);
            syncService.prepareConnection();

            switch (provider) {
                case Dropbox:
                    // mLinking is set before startLink leaves for the auth screen, so it is true
                    // when the user comes back. Because Icepick saves it, it also stays true if
                    // the fragment was recreated meanwhile. 12 is the request code passed to
                    // startLink.
                    mLinking = true;
                    syncService.startLink(getActivity(), 12);
                    break;
                default:
                    Timber.e("Unsupported sync provider: %s", provider.toString());
                    break;
            }
        }

        @Override
        public void onResume() {
            // finishLinkIfNeeded runs before super.onResume and the refresh. If the service is
            // still connecting it does nothing, and onServiceConnected finishes the link instead.
            finishLinkIfNeeded();
            super.onResume();
            updateSyncPreferences();
        }

        @Override
        public void onSaveInstanceState(Bundle state) {
            super.onSaveInstanceState(state);
            // Writes mLinking into the state Bundle, so that Icepick.restoreInstanceState in
            // onCreate can bring it back.
            Icepick.saveInstanceState(this, state);
        }
    }

    /**
     * Settings: Security.
     */
    public static class SecuritySettingsFragment extends PreferenceFragment implements FingerPrintAuthCallback {

        /**
         * Drives the secure-notes checkbox, the auto-lock list and the fingerprint option. The
         * checkbox changes only through enableSecurity and disableSecurity, which the activity
         * calls after a password is set up or a login succeeds.
         */
        @Inject
        PreferenceHelper preferenceHelper;

        private CheckBoxPreference secureNotesPreference;
        private ListPreference autoLockPreference;
        private CheckBoxPreference fingerprintPreference;

        /**
         * Created in onCreate only on Android M and later; on older versions it stays null, which
         * onPause and onResume check.
         */
        @Nullable
        private FingerPrintAuthHelper fingerPrintAuthHelper;

        public SecuritySettingsFragment() {
        }

        /**
         * Called from onActivityResult after a successful login. Only the visible checkbox changes
         * here; the caller clears the stored setting.
         */
        public void disableSecurity() {
            secureNotesPreference.setChecked(false);
        }

        public void enableSecurity() {
            secureNotesPreference.setChecked(true);
        }

        /**
         * Authentication results are ignored. The helper's other callbacks are what disable the
         * option when fingerprint unlock is not possible on this device.
         */
        @Override
        public void onAuthFailed(int errorCode, String errorMessage) {
        }

        @Override
        public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        }

        @Override
        public void onBelowMarshmallow() {
            // Fingerprint unlock is not supported on this Android version. Disable option in preferences.
            fingerprintPreference.setEnabled(false);
            fingerprintPreference.setChecked(false);
            fingerprintPreference.setSummary(null);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Inject dependencies
            Dagger.getComponent().inject(this);

            // Get a reference to parent activity
            final PreferencesActivity activity = (PreferencesActivity) getActivity();
            // The activity's fields must be injected because updateAutoLockSummary below reads
            // preferenceHelper through the activity.
            activity.injectDependencies();

            // Store reference
            securitySettingsFragment = this;

            // Set up preferences
            addPreferencesFromResource(R.xml.preferences_security);
            secureNotesPreference = (CheckBoxPreference) findPreference("secureNotesPref");
            autoLockPreference = (ListPreference) findPreference("autoLockIntervalPref");
            fingerprintPreference = (CheckBoxPreference) findPreference("allowFingerprintUnlockPref");

            // Add listeners
            autoLockPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                // Runs before the new value is persisted, so the value is passed explicitly. The
                // initial call below passes -1 to show the stored timeout instead.
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    int autoLockTimeOutV = Integer.parseInt((String) newValue);
                    activity.updateAutoLockSummary(autoLockPreference, autoLockTimeOutV);
                    return true;
                }
            });
            activity.updateAutoLockSummary(autoLockPreference, -1);
            secureNotesPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // isChecked is the state from before the click. Checked means the user wants
                    // to disable security, which first requires a login (request 5). Unchecked
                    // opens the password type choice. Returning false keeps the box unchanged
                    // until the activity confirms the change.
                    if (secureNotesPreference.isChecked()) {
                        // User wants to disable security
                        activity.startActivityForResult(LoginActivity.obtainIntent(activity), 5);
                    } else {
                        // Let user choose between number and/or text based password
                        activity.showSecurityTypeDialog();
                    }
                    return false;
                }
            });

            // Fingerprint authentication
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Fingerprint is supported on this Android version
                fingerprintPreference.setEnabled(true);
                // getHelper takes this fragment as its callback, so the no-hardware and
                // no-fingerprint callbacks can disable the option.
                fingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(activity, this);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clearing the static reference tells the activity that this fragment no longer
            // exists.
            securitySettingsFragment = null;
        }

        @Override
        public void onNoFingerPrintHardwareFound() {
            // The user's phone doesn't have a fingerprint sensor.
            fingerprintPreference.setEnabled(false);
            fingerprintPreference.setChecked(false);
            fingerprintPreference.setSummary(null);
        }

        @Override
        public void onNoFingerPrintRegistered() {
            // The user's phone doesn't have any fingerprints configured.
            fingerprintPreference.setEnabled(false);
            fingerprintPreference.setChecked(false);
            fingerprintPreference.setSummary(R.string.no_fingerprints_registered);
        }

        @Override
        public void onPause() {
            super.onPause();
            // fingerPrintAuthHelper is non-null only on M and later. Fingerprint listening stops
            // while the screen is paused and restarts in onResume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && fingerPrintAuthHelper != null) {
                fingerPrintAuthHelper.stopAuth();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && fingerPrintAuthHelper != null) {
                fingerPrintAuthHelper.startAuth();
            }
            // The checkbox is refreshed from the stored preference every time the screen returns.
            fingerprintPreference.setChecked(preferenceHelper.isFingerprintUnlockAllowed());
        }
    }

    /**
     * Settings: backup and restore.
     */
    public static class BackupAndRestoreSettingsFragment extends PreferenceFragment {

        /**
         * Shows backup status and offers the create, reminder and import actions. The activity
         * does the file work and calls updateLastBackupSummary back through the static reference
         * after a backup is created.
         */
        @Inject
        NotesDb notesDb;

        @Inject
        PreferenceHelper preferenceHelper;

        private Preference createBackupPreference;
        private Preference backupReminderPreference;

        private Preference importFilePreference;

        /**
         * Update the last backup summary message.
         */
        private void updateLastBackupSummary() {
            // A timestamp of 0 or less means no backup has been stored, and the summary is left
            // unchanged. For example, 3 notes changed since the last backup fill the string with
            // 3, and 0 changes set a null summary.
            long lastBackupTimestamp = preferenceHelper.getLastBackupTime();

            if (lastBackupTimestamp > 0) {
                // Get number changes
                int numChangesSinceLastBackup = notesDb.notes.countChangesSince(lastBackupTimestamp);

                if (numChangesSinceLastBackup > 0) {
                    // There are some changes
                    createBackupPreference.setSummary(getString(R.string.note_changes_since_last_backup, numChangesSinceLastBackup));
                } else {
                    // No changes, remove previous summary
                    createBackupPreference.setSummary(null);
                }
            }
        }

        /**
         * Update the backup reminder summary message.
         *
         * @param backupReminder The backup frequency to show.
         */
        private void updateBackupReminderSummary(@NonNull BackupReminder backupReminder) {
            // While sync is enabled, the reminder always shows "never" and is disabled, whatever
            // value is stored.
            if (preferenceHelper.isSyncEnabled()) {
                // Don't show if synchronization is enabled
                backupReminderPreference.setSummary(R.string.never);
                backupReminderPreference.setEnabled(false);
            } else {
                // Never, Weekly and BiWeekly each have their own text. Every other value falls to
                // the default branch and reads as monthly.
                switch (backupReminder) {
                    case Never:
                        backupReminderPreference.setSummary(R.string.never);
                        break;
                    case Weekly:
                        backupReminderPreference.setSummary(R.string.weekly);
                        break;
                    case BiWeekly:
                        backupReminderPreference.setSummary(R.string.bi_weekly);
                        break;
                    default:
                        backupReminderPreference.setSummary(R.string.monthly);
                        break;
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Inject dependencies
            Dagger.getComponent().inject(this);

            // Get a reference to parent activity
            final PreferencesActivity activity = (PreferencesActivity) getActivity();

            // Store this fragment
            backupAndRestoreSettingsFragment = this;

            // Set up preferences
            addPreferencesFromResource(R.xml.preferences_backup_and_restore);
            createBackupPreference = findPreference("createBackupPref");
            backupReminderPreference = findPreference("backupReminderPref");
            importFilePreference = findPreference("importFilePref");
            // Both summaries are filled once here. The reminder summary also updates from its
            // change listener, and the backup summary updates after createBackup succeeds.
            updateLastBackupSummary();
            updateBackupReminderSummary(preferenceHelper.getBackupReminder());

            // Preference: Create backup
            createBackupPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A confirmation dialog with a disclaimer comes first. Only its positive
                    // button calls createBackup, which may still stop to ask for storage
                    // permission.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity()).title(R.string.create_backup).content(R.string.backup_disclaimer).positiveText(R.string.create_backup_now).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            activity.createBackup();
                        }
                    });
                    builder.cancelable(true).show();
                    return true;
                }
            });

            // Preference: Backup reminder
            backupReminderPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // Parses the string entry value into a BackupReminder and updates the summary;
                    // returning true persists the choice.
                    BackupReminder backupReminder = BackupReminder.fromType(Integer.parseInt((String) o));
                    updateBackupReminderSummary(backupReminder);
                    return true;
                }
            });

            // Import file
            importFilePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // openFileChooser deals with the read permission first, then starts
                    // FileImportActivity, whose result arrives as request 8.
                    activity.openFileChooser();
                    return true;
                }
            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cleared so that createBackup no longer updates a destroyed fragment.
            backupAndRestoreSettingsFragment = null;
        }
    }

    /**
     * Settings: Appearance
     */
    public static class AppearanceSettingsFragment extends PreferenceFragment {

        public AppearanceSettingsFragment() {
        }

        /**
         * Only loads preferences_appearance. The preferences store their own values, and no
         * listeners are attached here.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set up preferences
            addPreferencesFromResource(R.xml.preferences_appearance);
        }
    }

    /**
     * Settings: General.
     */
    public static class GeneralSettingsFragment extends PreferenceFragment {

        /**
         * Shows donation status, app invite, feedback, changelog, contributors, legal info and the
         * app version. It binds to the Google Play billing service in onCreate and unbinds in
         * onDestroy.
         */
        @Inject
        PreferenceHelper preferenceHelper;

        private Preference buyDonationVersionPreference;
        private Preference appInvitePreference;
        private Preference feedbackPreference;
        private Preference changelogPreference;
        private Preference contributorsPreference;
        private Preference legalPreference;
        private Preference aboutPreference;

        // In-App billing
        private static final String SKU_DONATION = "donationversion";
        /**
         * The In-App Billing item type and response codes: 0 means success and 7 means the item is
         * already owned.
         */
        private static final String ITEM_TYPE = "inapp";
        private static final int BILLING_RESPONSE_RESULT_OK = 0;
        private static final int BILLING_RESPONSE_RESULT_ALREADY_OWNED = 7;
        /**
         * Set when the service connects, and cleared on disconnect or unbind.
         * startBuyDonationVersion checks it before each purchase attempt.
         */
        private IInAppBillingService billingService;
        /**
         * True when the activity was launched to disable advertisements. It is used once, when
         * billing is confirmed as supported.
         */
        private boolean pendingDonationCheck;

        // App invite
        private static final int REQUEST_CODE_APP_INVITE = 16;

        /**
         * Service to communicate with Google Play.
         */
        private ServiceConnection billingServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Converts the raw binder into the AIDL interface, then checks billing support,
                // which can start a pending purchase.
                billingService = IInAppBillingService.Stub.asInterface(service);
                checkBillingSupported();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        };

        public GeneralSettingsFragment() {
        }

        /**
         * Bind to the Google Play billing service.
         */
        private void bindBillingService() {
            // Looks up the billing service by its action within the Play Store package, then binds
            // explicitly to the first match's component. No match, or a bindService call that
            // returns false, marks billing as unsupported.
            PackageManager packageManager = getActivity().getPackageManager();
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            List<ResolveInfo> intentServices = packageManager.queryIntentServices(serviceIntent, 0);
            if (intentServices != null && intentServices.size() != 0) {
                ResolveInfo resolveinfo = intentServices.get(0);
                Intent i = new Intent();
                i.setComponent(new ComponentName(resolveinfo.serviceInfo.packageName, resolveinfo.serviceInfo.name));
                if (!getActivity().bindService(i, billingServiceConnection, Context.BIND_AUTO_CREATE)) {
                    // Could not connect, so billing is not available
                    showBillingNotSupported();
                }
            } else {
                // No billing service found
                showBillingNotSupported();
            }
        }

        /**
         * Update the buy donation version preference.
         *
         * @param isDonationVersion Did the user buy the donation version?
         */
        private void updateDonationSummary(boolean isDonationVersion) {
            // Writes the flag only when it differs from the stored value, so onResume passing the
            // stored value back writes nothing.
            if (isDonationVersion != preferenceHelper.isDonationVersion()) {
                preferenceHelper.storeDonationVersion(isDonationVersion);
            }

            // The app-of-the-day version takes precedence and keeps the option enabled with its
            // own summary. Otherwise, a donation version disables the option and thanks the user.
            // With neither, the preference keeps its current state.
            if (preferenceHelper.loadAppOfTheDayVersion()) {
                buyDonationVersionPreference.setEnabled(true);
                buyDonationVersionPreference.setSummary(getString(R.string.app_of_the_day_version));
            } else {
                if (preferenceHelper.isDonationVersion()) {
                    buyDonationVersionPreference.setEnabled(false);
                    buyDonationVersionPreference.setSummary(getString(R.string.bought_donationversion));
                }
            }
        }

        /**
         * Show that In-App Billing (Google Play) is not supported.
         */
        private void showBillingNotSupported() {
            Timber.i("Billing is not supported.");
            // An app-of-the-day install keeps its own summary even when billing is unavailable.
            if (!preferenceHelper.loadAppOfTheDayVersion()) {
                // Disable the preference and show the summary
                buyDonationVersionPreference.setEnabled(false);
                buyDonationVersionPreference.setSummary(getString(R.string.billing_not_supported));
            }
        }

        /**
         * Check whether the current device and user supports IAB
         */
        private void checkBillingSupported() {
            if (billingService != null) {
                try {
                    // Asks about in-app items using billing API version 3. Only response 0 counts
                    // as supported.
                    int response = billingService.isBillingSupported(3, getActivity().getPackageName(), ITEM_TYPE);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        // Billing is supported
                        if (pendingDonationCheck) {
                            // Launched to disable advertisements, so start the purchase now.
                            startBuyDonationVersion();
                            // Cleared after the first attempt, so a later reconnection does not
                            // start the purchase again.
                            pendingDonationCheck = false;
                        }
                    } else {
                        showBillingNotSupported();
                    }
                } catch (RemoteException e) {
                    Timber.e(e, "Failed to connect to Google Play.");
                    DialogHelper.showOkDialog(getActivity(), R.string.failed_to_connect_to_google_play);
                }
            }
        }

        /**
         * Disconnect from the billing service
         */
        private void unbindBillingService() {
            // Unbinds only once the service has connected, then drops the reference.
            if (billingService != null) {
                getActivity().unbindService(billingServiceConnection);
                billingService = null;
            }
        }

        /**
         * Start the In-App Billing flow.
         */
        private void startBuyDonationVersion() {
            if (billingService == null) {
                DialogHelper.showToast(getActivity(), R.string.failed_to_connect_to_google_play);
            } else {
                try {
                    // Requests a buy intent for the donation SKU and sends the literal payload
                    // that onActivityResult compares when the purchase returns.
                    Bundle buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), SKU_DONATION, ITEM_TYPE, "5GOCxaqJncPlB6KWYJa4");
                    int result = buyIntentBundle.getInt("RESPONSE_CODE");
                    // Response 7 means the item was bought before, so the donation state is
                    // restored without a new payment. Any other non-zero code is reported as a
                    // failure. On 0, the Play purchase screen is launched with request code 10.
                    if (result == BILLING_RESPONSE_RESULT_ALREADY_OWNED) {
                        // Restored previous purchase
                        Timber.i("Restored previously bought donation version.");
                        DialogHelper.showToast(getActivity(), R.string.bought_donationversion);
                        generalSettingsFragment.updateDonationSummary(true);
                    } else if (result != BILLING_RESPONSE_RESULT_OK) {
                        Timber.e("Buy intent result code: %s", result);
                        DialogHelper.showToast(getActivity(), "Failed to start payment process.");
                    } else {
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        if (pendingIntent != null) {
                            // Launched from the activity so that the result reaches
                            // PreferencesActivity.onActivityResult. The empty Intent and zero
                            // flags add nothing to the pending intent.
                            getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 10, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                        } else {
                            Timber.e("Pending buy intent is null");
                        }
                    }
                } catch (RemoteException | IntentSender.SendIntentException e) {
                    Timber.e(e, "Failed to purchase item.");
                    DialogHelper.showOkDialog(getActivity(), "Failed to purchase item.");
                }
            }
        }

        /**
         * @return True if the app invite preference can be displayed.
         */
        private boolean isAppInviteAvailable() {
            // Check for unsupported devices
            Intent testIntent = buildAppInviteIntent();
            // Asks whether any activity can handle the real invite intent. An empty list disables
            // the invite preference.
            PackageManager manager = getActivity().getPackageManager();
            List<ResolveInfo> infos = manager.queryIntentActivities(testIntent, 0);
            return !infos.isEmpty();
        }

        /**
         * Send an app invite.
         */
        private void sendAppInvite() {
            Intent intent = buildAppInviteIntent();
            // Started from the activity, so the result comes back there as
            // REQUEST_CODE_APP_INVITE.
            getActivity().startActivityForResult(intent, REQUEST_CODE_APP_INVITE);
        }

        /**
         * Create an intent for sending an app invite from other apps.
         *
         * @return Intent.
         */
        private Intent buildAppInviteIntent() {
            // The same builder is used for both the availability check and the send, so the check
            // tests exactly what is launched.
            return new AppInviteInvitation.IntentBuilder(getString(R.string.app_invite_title))
                    .setMessage(getString(R.string.app_invite_message))
                    .setCustomImage(Uri.parse(getString(R.string.app_invite_logo)))
                    .setCallToActionText(getString(R.string.app_invite_cta))
                    .build();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Inject dependencies
            Dagger.getComponent().inject(this);

            // Get a reference to parent activity
            final PreferencesActivity activity = (PreferencesActivity) getActivity();

            // Store this fragment
            generalSettingsFragment = this;
            // Copied from the activity's flag. checkBillingSupported starts the purchase when this
            // is true and billing is supported.
            pendingDonationCheck = activity.disableAdvertisementRequested;

            // Set up preferences
            addPreferencesFromResource(R.xml.preferences_general);
            buyDonationVersionPreference = findPreference("buyDonationVersionPref");
            appInvitePreference = findPreference("appInvite");
            feedbackPreference = findPreference("feedbackPref");
            changelogPreference = findPreference("changelogPref");
            contributorsPreference = findPreference("contributorsPref");
            legalPreference = findPreference("legalPref");
            aboutPreference = findPreference("aboutPref");

            // Start billing service
            bindBillingService();

            // Preferences click listeners
            buyDonationVersionPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startBuyDonationVersion();
                    return true;
                }
            });
            // Disabled when nothing on the device can handle the invite intent.
            appInvitePreference.setEnabled(isAppInviteAvailable());
            appInvitePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    sendAppInvite();
                    return true;
                }
            });
            // Computed once and reused for both the feedback subject and the about title.
            final String appAndVersion = VersionHelper.buildAppAndVersionString(activity);
            feedbackPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The subject carries the app and version. The message adds the device name,
                    // Build.PRODUCT and the Android release.
                    String subject = String.format(getString(R.string.feedback_for_notes), appAndVersion);
                    String message = String.format(getString(R.string.feedback_for_notes_message),
                            VersionHelper.buildDeviceNameString(), Build.PRODUCT, Build.VERSION.RELEASE);
                    IntentHelper.shareFeedback(activity, subject, message);
                    return true;
                }
            });
            changelogPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(ChangelogActivity.obtainIntent(activity));
                    return true;
                }
            });
            contributorsPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(ContributorsActivity.obtainIntent(activity));
                    return true;
                }
            });
            legalPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity()).title(R.string.legal_and_privacy).items(R.array.legalInfo).itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Index 0 opens the terms, 1 the privacy policy and 2 the open-source
                            // attributions. Any other index does nothing.
                            switch (which) {
                                case 0:
                                    startActivity(TermsActivity.obtainIntent(activity));
                                    break;
                                case 1:
                                    startActivity(PrivacyPolicyActivity.obtainIntent(activity));
                                    break;
                                case 2:
                                    startActivity(OpenSourceAttributionsActivity.obtainIntent(activity));
                                    break;
                            }
                        }
                    });
                    builder.show();
                    return true;
                }
            });
            // The about entry only displays the app and version, so it is disabled and clicks on
            // it are ignored.
            aboutPreference.setTitle(appAndVersion);
            aboutPreference.setEnabled(false);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Releases the billing binding made in onCreate before the static reference is
            // cleared.
            unbindBillingService();

            generalSettingsFragment = null;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Re-reads the stored donation flag on every resume. Because the stored value is
            // passed back in, updateDonationSummary only refreshes the display and writes nothing.
            updateDonationSummary(preferenceHelper.isDonationVersion());
        }
    }
}
