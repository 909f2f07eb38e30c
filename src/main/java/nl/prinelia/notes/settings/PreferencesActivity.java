/*
 * Hosts the settings screens as fragments inside R.id.content, beginning with an overview fragment
 * that is added only once. When a preference names a fragment, onPreferenceStartFragment maps that
 * name to a new fragment and passes it to showFragment, which swaps the container contents and
 * pushes the change onto the back stack. On a fresh start, boolean intent extras can open one
 * section straight away, with a flag set on that fragment first. Results for request codes 8 and 9
 * are forwarded to the fragment found under the tag "BackupAndRestoreSettingsFragment", which is
 * the tag showFragment uses.
 */
package nl.prinelia.notes.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import kotlin.jvm.internal.Intrinsics;

import nl.prinelia.notes.R;

import preferences.AppearanceSettingsFragment;
import preferences.BackupAndRestoreSettingsFragment;
import preferences.BaseActivity;
import preferences.GeneralSettingsFragment;
import preferences.OverviewFragment;
import preferences.PrivacySettingsFragment;
import preferences.SecuritySettingsFragment;
import preferences.SynchronizationSettingsFragment;

/**
 * Allows the user to manage his preferences.
 */
public final class PreferencesActivity extends BaseActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    public static final Companion Companion = new Companion();

    @Override
    public final boolean getShouldShowUpButton() {
        return true;
    }

    /**
     * Replaces whatever currently fills R.id.content and registers the new fragment under the
     * given tag, so findFragmentByTag can locate it later.
     */
    public final void showFragment(PreferenceFragmentCompat fragment, String tag) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction token = supportFragmentManager.beginTransaction();
        // The two zeros are the pop animations, so only forward navigation fades and popping back
        // has no animation.
        token.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0);
        token.replace(R.id.content, fragment, tag);

        // Add the transaction to the back stack
        if (!token.isAddToBackStackAllowed()) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        // With a null back stack name, each call adds one entry, and back removes exactly one
        // screen.
        token.addToBackStack(null);
        token.commit();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // This lookup only succeeds if the backup fragment was shown with that exact tag.
        Fragment backupAndRestoreSettingsFragment = supportFragmentManager.findFragmentByTag("BackupAndRestoreSettingsFragment");
        switch (requestCode) {
            // Only codes 8 and 9 go to the backup fragment, which must exist at that point; every
            // other code goes to the superclass.
            case 8:
            case 9:
                Intrinsics.checkNotNull(backupAndRestoreSettingsFragment);
                backupAndRestoreSettingsFragment.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences);
        setUpToolbar();

        // After recreation the fragment manager restores the overview on its own, so adding it
        // again would stack a second copy.
        if (getSupportFragmentManager().findFragmentByTag("OverviewFragment") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, new OverviewFragment(), "OverviewFragment");
            transaction.commit();
        }

        // Optionally go straight to a specific setting
        Intent intent = getIntent();
        // This runs only on first creation; on recreation the restored back stack already holds
        // the section, and showing it again would push a duplicate.
        if (intent != null && savedInstanceState == null) {
            // The first matching extra wins: if both configureSecurity and createBackup are true,
            // only the security screen opens.
            if (intent.getBooleanExtra("configureSecurity", false)) {
                SecuritySettingsFragment securitySettingsFragment = new SecuritySettingsFragment();
                // The flag is set before the transaction, so it is already on the instance when
                // the fragment is created.
                securitySettingsFragment.shouldConfigureSecurity = true;
                showFragment(securitySettingsFragment, "SecuritySettingsFragment");
            } else if (intent.getBooleanExtra("createBackup", false)) {
                BackupAndRestoreSettingsFragment backupSettingsFragment = new BackupAndRestoreSettingsFragment();
                backupSettingsFragment.shouldCreateBackup = true;
                showFragment(backupSettingsFragment, "BackupAndRestoreSettingsFragment");
            } else if (intent.getBooleanExtra("enableAutomatedCloudBackups", false)) {
                BackupAndRestoreSettingsFragment backupSettingsFragment = new BackupAndRestoreSettingsFragment();
                backupSettingsFragment.shouldEnableAutomatedCloudBackups = true;
                showFragment(backupSettingsFragment, "BackupAndRestoreSettingsFragment");
            } else if (intent.getBooleanExtra("viewBackupsSection", false)) {
                showFragment(new BackupAndRestoreSettingsFragment(), "BackupAndRestoreSettingsFragment");
            } else if (intent.getBooleanExtra("setupSyncEncryption", false)) {
                SynchronizationSettingsFragment syncSettingsFragment = new SynchronizationSettingsFragment();
                syncSettingsFragment.shouldSetUpSyncEncryption = true;
                showFragment(syncSettingsFragment, "SynchronizationSettingsFragment");
            } else if (intent.getBooleanExtra("viewSyncSection", false)) {
                showFragment(new SynchronizationSettingsFragment(), "SynchronizationSettingsFragment");
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button goes through onBackPressed, so it behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // The preference's fragment attribute serves as a lookup key here, not as a class to
        // instantiate.
        String key = pref.getFragment();
        // Returning true reports the request as handled, so the preference library does not try to
        // build the fragment itself; here nothing is shown.
        if (key == null) return true;

        switch (key) {
            case "SynchronizationSettingsFragment":
                showFragment(new SynchronizationSettingsFragment(), "SynchronizationSettingsFragment");
                break;
            case "GeneralSettingsFragment":
                showFragment(new GeneralSettingsFragment(), "GeneralSettingsFragment");
                break;
            case "AppearanceSettingsFragment":
                showFragment(new AppearanceSettingsFragment(), "AppearanceSettingsFragment");
                break;
            case "BackupAndRestoreSettingsFragment":
                showFragment(new BackupAndRestoreSettingsFragment(), "BackupAndRestoreSettingsFragment");
                break;
            case "SecuritySettingsFragment":
                showFragment(new SecuritySettingsFragment(), "SecuritySettingsFragment");
                break;
            case "PrivacySettingsFragment":
                showFragment(new PrivacySettingsFragment(), "PrivacySettingsFragment");
                break;
        }
        // Unknown keys also return true and leave the current screen as it is.
        return true;
    }

    public static final class Companion {
    }
}
