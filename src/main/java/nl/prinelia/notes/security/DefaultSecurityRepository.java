/*
 * Holds the app's lock state and its password, stored in SharedPreferences as a salted SHA-512 hex
 * hash plus the salt. hasPassword needs both keys, and checkPassword rehashes the input with the
 * stored salt and compares. The repository starts locked whenever a password exists and launches a
 * StartupTask on the main dispatcher. As a lifecycle observer, it launches an AutoLockTask on
 * pause when a password is set, cancels that job on resume, and locks on destroy. lock and unlock
 * set `locked` and push the new state to the registered listener; unlock also reloads the current
 * folder and account.
 */
package nl.prinelia.notes.security;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import charset.Encodings;

import core.CredentialIntents;

import coroutines.Launcher;

import dispatch.AppScopes;
import dispatch.DispatcherProvider;

import intents.IntentFactory;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

import logging.Logger;

import model.Account;
import model.Folder;

import prefs.AutoLockTask;
import prefs.SecurityPreferences;
import prefs.StartupTask;

import repositories.LockListener;
import repositories.SecurityRepository;

import secrets.SecretGenerator;

import session.SessionStore;

import state.FolderState;

import support.Helpers;

import tasks.Job;
import tasks.LaunchedJob;

import text.Strings;

import ui.MainViewModel;
import ui.ReloadTask;

import util.Checks;

public final class DefaultSecurityRepository implements SecurityRepository, DefaultLifecycleObserver {
    /**
     * Auto-lock job started in onPause and cancelled in onResume; it stays null until a pause
     * happens while a password is set.
     */
    public LaunchedJob job;
    /**
     * lock and unlock cast this to MainViewModel, so any other LockListener implementation would
     * fail with a ClassCastException there.
     */
    public LockListener listener;
    public boolean locked;
    /**
     * Cleared in onResume whenever the owner comes back.
     */
    public boolean pendingAutoLock;
    public final IntentFactory intentFactory;
    public final SecretGenerator secretGenerator;
    public final SecurityPreferences preferences;
    public final SessionStore sessionStore;

    public DefaultSecurityRepository(IntentFactory intentFactory, SecretGenerator secretGenerator, SecurityPreferences preferences, SessionStore sessionStore) {
        this.intentFactory = intentFactory;
        this.secretGenerator = secretGenerator;
        this.preferences = preferences;
        this.sessionStore = sessionStore;
        // Computed before StartupTask is launched, so the initial state already reflects whether a
        // password is stored.
        this.locked = hasPassword();
        Launcher.launch(AppScopes.global, DispatcherProvider.main, 0, new StartupTask(this, null), 2);
    }

    public final boolean hasPassword() {
        SecurityPreferences securityPreferences = this.preferences;
        // Both keys must be present. A hash without its salt counts as no password, which is the
        // state between the hash commit and the salt commit in setPassword.
        return (securityPreferences.prefs.getString("passwordHash", null) == null || securityPreferences.prefs.getString("passwordSalt", null) == null) ? false : true;
    }

    public final boolean checkPassword(String password) {
        Checks.checkNotNullParameter(password, "password");
        SecurityPreferences securityPreferences = this.preferences;
        if (securityPreferences.prefs.getString("passwordSalt", null) == null) {
            // Only the keys are logged, the stored hash and salt stay out of the logs
            Logger.tree.debug("SecPrefs: " + securityPreferences.prefs.getAll().keySet());
            Logger.tree.error(new IllegalStateException("Salt is null"));
        }
        String hash = securityPreferences.prefs.getString("passwordHash", null);
        SharedPreferences sharedPreferences = securityPreferences.prefs;
        String salt = sharedPreferences.getString("passwordSalt", null);
        Checks.checkNotNull(salt);
        // setPassword built the stored hash through hashPassword(password, salt), so only the same
        // password with the same salt reproduces it.
        return Checks.areEqual(hashPassword(password, salt), hash);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onResume(LifecycleOwner owner) {
        Checks.checkNotNullParameter(owner, "owner");
        Job currentJob = this.job;
        // Returning before the auto-lock job has run cancels it, so a short pause does not lock
        // the app.
        if (currentJob != null) {
            currentJob.cancel(null);
        }
        this.pendingAutoLock = false;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onCreate(LifecycleOwner owner) {
        Checks.checkNotNullParameter(owner, "owner");
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onPause(LifecycleOwner owner) {
        // Without a stored password there is nothing to unlock with, so no auto-lock job is
        // started.
        if (hasPassword()) {
            this.job = Launcher.launch(AppScopes.global, DispatcherProvider.main, 0, new AutoLockTask(this, null), 2);
        }
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onDestroy(LifecycleOwner owner) {
        // Locks whether or not a password is set.
        lock();
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStart(LifecycleOwner owner) {
        Checks.checkNotNullParameter(owner, "owner");
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStop(LifecycleOwner owner) {
    }

    public final void lock() {
        Logger.tree.info("Locking");
        this.locked = true;
        LockListener lockListener = this.listener;
        // The lock state is pushed only when a listener has been registered; `locked` is updated
        // either way.
        if (lockListener != null) {
            ((MainViewModel) lockListener).lockState.update(Boolean.TRUE);
        }
    }

    public final boolean isLockEntireApp() {
        return this.preferences.prefs.getBoolean("lockEntireApp", false);
    }

    public final void launchCredentialPrompt(Activity activity, int passwordType) {
        Checks.checkNotNullParameter(activity, "activity");
        // 4489 is the request code the activity gets back in onActivityResult, so the code that
        // handles the result must check for this same value.
        activity.startActivityForResult(((CredentialIntents) this.intentFactory).createIntent(passwordType, activity), 4489);
    }

    public final void setPassword(String password, boolean numberPassword) {
        Checks.checkNotNullParameter(password, "password");
        // Random salt of 20 printable ASCII characters
        Random random = new SecureRandom();
        StringBuilder saltBuilder = new StringBuilder();
        // nextInt(96) returns 0 to 95, so each character code lies from 32 to 127; for example, 0
        // gives a space and 33 gives 'A'.
        for (int i = 0; i < 20; i++) {
            saltBuilder.append((char) (random.nextInt(96) + 32));
        }
        String salt = saltBuilder.toString();
        Checks.checkNotNullExpressionValue(salt, "toString(...)");
        SecurityPreferences securityPreferences = this.preferences;
        String hash = hashPassword(password, salt);
        SharedPreferences sharedPreferences = securityPreferences.prefs;
        Checks.checkNotNullExpressionValue(sharedPreferences, "prefs");
        // Hash, salt and the number flag are written in three separate synchronous commits.
        // Because the hash comes first, hasPassword stays false until the salt commit lands. Any
        // earlier password is overwritten.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("passwordHash", hash);
        editor.commit();
        SecurityPreferences securityPreferences2 = this.preferences;
        SharedPreferences sharedPreferences2 = securityPreferences2.prefs;
        Checks.checkNotNullExpressionValue(sharedPreferences2, "prefs");
        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
        editor2.putString("passwordSalt", salt);
        editor2.commit();
        SecurityPreferences securityPreferences3 = this.preferences;
        SharedPreferences sharedPreferences3 = securityPreferences3.prefs;
        Checks.checkNotNullExpressionValue(sharedPreferences3, "prefs");
        SharedPreferences.Editor editor3 = sharedPreferences3.edit();
        editor3.putBoolean("numberPassword", numberPassword);
        editor3.commit();
    }

    public final void unlock() {
        Logger.tree.info("Unlocking");
        this.locked = false;
        LockListener lockListener = this.listener;
        if (lockListener != null) {
            MainViewModel viewModel = (MainViewModel) lockListener;
            viewModel.lockState.update(Boolean.FALSE);
            // The reload runs in the view model's scope with the current account and folder;
            // folder is null when there is no folder state yet.
            Account account = (Account) viewModel.getAccount().current();
            FolderState folderState = (FolderState) viewModel.folderState.current();
            Folder folder = folderState != null ? folderState.folder : null;
            Launcher.launch(Helpers.scopeOf(viewModel), null, 0, new ReloadTask(viewModel, folder, account, null), 3);
        }
    }

    /**
     * Returns the SHA-512 hash of the salted password as lowercase hex.
     */
    public static String hashPassword(String password, String salt) {
        try {
            // setPassword and checkPassword both go through this method, so password and salt are
            // always combined and encoded the same way on both paths.
            String saltedPassword = Strings.combine(password, salt);
            MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
            byte[] bytes = saltedPassword.getBytes(Encodings.DEFAULT);
            Checks.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] digest = sha512.digest(bytes);
            StringBuilder hexBuilder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask is needed because a byte is sign-extended. For b = -1 (0xff), b >> 4 is
                // still -1, and & 0xf turns it into 15, which gives 'f'. The 64-byte digest
                // becomes 128 hex characters.
                hexBuilder.append("0123456789abcdef".charAt(b >> 4 & 0xf));
                hexBuilder.append("0123456789abcdef".charAt(b & 0xf));
            }
            String hash = hexBuilder.toString();
            Checks.checkNotNullExpressionValue(hash, "toString(...)");
            return hash;
        } catch (Throwable throwable) {
            // Checked exceptions such as NoSuchAlgorithmException leave unchanged without a throws
            // clause on this method.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is and no
        // wrapper is created.
        throw (T) thrown;
    }
}
