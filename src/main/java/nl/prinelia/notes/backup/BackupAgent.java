/*
 * Android backup agent that writes no backup data and reads nothing on restore. Its one effect is
 * that, once a restore completes, it stores the boolean "appDataBackupRestored" as true in the
 * preferences held by Prefs. onCreate must run before onRestoreFinished, because only onCreate
 * sets the prefs field.
 */
package nl.prinelia.notes.backup;

import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import notes.app.core.prefs.Prefs;

import kotlin.jvm.internal.Intrinsics;

public final class BackupAgent extends android.app.backup.BackupAgent {

    public Prefs prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // The instance is built once per agent and is read later by onRestoreFinished.
        prefs = new Prefs(applicationContext);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) {
        //Nothing to backup.
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) {
    }

    @Override
    public void onRestoreFinished() {
        //Indicate that the restore of app data is finished.
        Prefs prefs = this.prefs;
        // prefs is set in onCreate; without it this throws an UninitializedPropertyAccessException
        // rather than writing the flag.
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The flag goes through the SharedPreferences exposed by Prefs.
        SharedPreferences.Editor editor = prefs.preferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putBoolean("appDataBackupRestored", true);
        // commit() writes synchronously, so the flag is stored before onRestoreFinished returns.
        editor.commit();
    }

}
