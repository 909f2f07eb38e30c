/*
 * A settings screen for linking or unlinking a cloud sync provider, choosing the auto-sync and
 * picture-download modes, and opening the web-version promotion screen. onCreate injects its
 * dependencies, restores isLinking and binds SyncService; when the connection arrives it stores
 * the service, refreshes the screen and finishes any pending link. A link is started from the
 * setup dialog's callback, which sets isLinking before handing off to the service, and
 * finishPendingLink completes it on resume or on connection. Controls stay disabled while the
 * service is not bound, and every summary is rebuilt from PreferenceHelper.
 */
package nl.prinelia.notes.activities.preferences

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.preference.CheckBoxPreference
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver

import javax.inject.Inject

import nl.prinelia.notes.R
import nl.prinelia.notes.activities.WebVersionPromotionActivity
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.dialogs.SyncSetupDialogFragment
import nl.prinelia.notes.helpers.DialogHelper
import nl.prinelia.notes.helpers.PreferenceHelper
import nl.prinelia.notes.sync.AutoSync
import nl.prinelia.notes.sync.DownloadPictures
import nl.prinelia.notes.sync.SyncService
import nl.prinelia.notes.sync.providers.SyncProvider

import timber.log.Timber

/**
 * Implements SyncSetupDialogFragment.Callback so that the setup dialog, opened from
 * showDisableSyncDialog, reports the chosen provider through onLinkSyncProvider.
 */
class SynchronizationSettingsFragment : PreferenceFragmentCompat(),SyncSetupDialogFragment.Callback{
    private lateinit var syncPreference: CheckBoxPreference
    private lateinit var autoSyncPreference: Preference
    private lateinit var downloadPicturesPreference: Preference

    @Inject
    lateinit var db:NotesDb
    private lateinit var notesForWebPreference: Preference
    
    /**
     * True from startLink until finishPendingLink runs; StateSaver keeps it across recreation so
     * that a link started earlier is still finished afterwards.
     */
    @State
    var isLinking:Boolean = false

    /**
     * Null until onServiceConnected runs, and again after a disconnect or unbind.
     */
    private var syncService:SyncService? = null

    private var isServiceBound:Boolean = false

    @Inject
    lateinit var prefs:PreferenceHelper

    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        Dagger.component.inject(this)
        // Restored before binding, so the connection callback's finishPendingLink sees the saved
        // flag.
        StateSaver.restoreInstanceState(this,savedInstanceState)

        bindSyncService()
    }

    override fun onViewCreated(view:View,savedInstanceState:Bundle?){
        super.onViewCreated(view,savedInstanceState)

        //Get references
        syncPreference = findPreference("setupSynchronization") as CheckBoxPreference
        autoSyncPreference = findPreference("autoSyncPref")
        downloadPicturesPreference = findPreference("downloadPicturesPref")
        notesForWebPreference = findPreference("webVersionPromotionPref")

        // Returning false leaves the checkbox unchanged; its checked state only moves when
        // updatePreferences reads prefs.isSyncEnabled after a link or unlink.
        syncPreference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _,_ ->
            showDisableSyncDialog()
            false
        }

        autoSyncPreference.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _,newValue ->
                    val mode = AutoSync.fromType((newValue as String).toInt())
                    updateAutoSyncSummary(mode)
                    true
                }

        downloadPicturesPreference.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _,newValue ->
                    val mode = DownloadPictures.fromType((newValue as String).toInt())
                    updateDownloadPicturesSummary(mode)
                    true
                }

        notesForWebPreference.setOnPreferenceClickListener {
            startActivity(WebVersionPromotionActivity.obtainIntent(activity!!))
            true
        }
    }

    override fun onCreatePreferences(bundle:Bundle?,rootKey:String?){
        setPreferencesFromResource(R.xml.preferences_synchronization,rootKey)
    }

    override fun onActivityCreated(savedInstanceState:Bundle?){
        super.onActivityCreated(savedInstanceState)
        activity!!.setTitle(R.string.prefcat_synchronization)
    }

    override fun onResume(){
        // Runs before updatePreferences; if the service is not bound yet it does nothing, and
        // onServiceConnected finishes the link later.
        finishPendingLink()
        super.onResume()
        updatePreferences()
    }

    override fun onRequestPermissionsResult(requestCode:Int,permissions:Array<out String>,grantResults:IntArray){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults)
        // 22 matches the request code passed to requestPermissions in the Drive branch; an empty
        // grantResults is handled as a denial.
        if(requestCode==22){
            if(grantResults.isNotEmpty()&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                //Permission granted, continue
                onLinkSyncProvider(SyncProvider.Drive)
            }else{
                Timber.w("Permission to get accounts denied.")
                DialogHelper.showToast(context!!,R.string.permission_contacts_denied)
            }
        }
    }

    override fun onSaveInstanceState(outState:Bundle){
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this,outState)
    }

    override fun onDestroyView(){
        super.onDestroyView()
    }

    override fun onDestroy(){
        super.onDestroy()
        // Pairs with the bind in onCreate; unbindSyncService ignores the call when bindService had
        // failed.
        unbindSyncService()
    }

    override fun onActivityResult(requestCode:Int,resultCode:Int,data:Intent?){
        super.onActivityResult(requestCode,resultCode,data)
        // Passed on only while the service is bound; results that arrive while syncService is null
        // are dropped.
        syncService?.onActivityResult(requestCode,resultCode,data)
    }

    override fun onLinkSyncProvider(syncProvider:SyncProvider){
        // Stored before any branch, so it is kept even when the Drive branch returns early to ask
        // for permission.
        prefs.storeSyncProvider(syncProvider)
        // The non-null assertion throws if the dialog reports a provider before the service has
        // connected.
        syncService!!.prepareConnection()

        when(syncProvider){
            SyncProvider.Dropbox->{
                // Set before startLink so that onResume or onServiceConnected later calls
                // finishLink.
                isLinking = true
                syncService!!.startLink(activity,12)
            }
            SyncProvider.Drive->{
                // Linking Google Drive needs access to the accounts
                if(ContextCompat.checkSelfPermission(context!!,Manifest.permission.GET_ACCOUNTS)!=PackageManager.PERMISSION_GRANTED){
                    requestPermissions(arrayOf(Manifest.permission.GET_ACCOUNTS),22)
                    return
                }
                isLinking = true
                syncService!!.startLink(activity,13)
            }
            else->{
                Timber.e("Unsupported sync provider: %s",syncProvider.toString())
            }
        }
    }

    private fun bindSyncService(){
        // Keeps bindService's result so that unbinding only happens after a successful bind.
        isServiceBound = activity!!.bindService(Intent(activity,SyncService::class.java),serviceConnection,Context.BIND_AUTO_CREATE)
    }

    private fun unbindSyncService(){
        // Unbinds only while a binding is held; clearing the flag makes a second call do
        // nothing.
        if(isServiceBound){
            activity?.unbindService(serviceConnection)
            isServiceBound = false
            syncService = null
        }
    }

    /** Defines callbacks for service binding, passed to bindService */
    private val serviceConnection = object: ServiceConnection {
        override fun onServiceConnected(name:ComponentName,service:IBinder){

            // Cast the IBinder to the local binder and get the SyncService instance
            val binder = service as SyncService.LocalBinder
            syncService = binder.service
            // The refresh enables the controls now that syncService is set, and finishPendingLink
            // completes a link begun before the fragment was recreated.
            updatePreferences()
            finishPendingLink()
        }

        override fun onServiceDisconnected(name:ComponentName){
            // The screen is not refreshed here; the controls stay enabled until the next
            // updatePreferences.
            syncService = null
        }
    }

    private fun updateAutoSyncSummary(mode:AutoSync){
        when(mode){
            AutoSync.Never->autoSyncPreference.setSummary(R.string.never)
            AutoSync.OnlyOnWifi->autoSyncPreference.setSummary(R.string.only_wifi)
            AutoSync.Always->autoSyncPreference.setSummary(R.string.always)
        }
    }

    private fun updateDownloadPicturesSummary(mode:DownloadPictures){
        when(mode){
            DownloadPictures.OnlyOnWifi->downloadPicturesPreference.setSummary(R.string.only_wifi)
            DownloadPictures.Always->downloadPicturesPreference.setSummary(R.string.always)
        }
    }

    private fun updateSyncSummary(syncProvider:SyncProvider?){
        if(syncProvider==null){
            // With no provider stored, the summary offers both providers through a single string.
            syncPreference.summary = getString(R.string.pref_synchronization_sum,getString(R.string.dropbox_or_google))
        }else{
            when(syncProvider){
                SyncProvider.Dropbox->syncPreference.summary = getString(R.string.pref_synchronization_enabled_sum,"Dropbox")
                SyncProvider.Drive->syncPreference.summary = getString(R.string.pref_synchronization_enabled_sum,"Google Drive")
                else->throw IllegalArgumentException("Unsupported syncProvider")
            }
        }
    }

    private fun updatePreferences(){
        //Disable when sync service isn't ready yet
        syncPreference.isEnabled = syncService!=null
        autoSyncPreference.isEnabled = syncService!=null

        //Set checked state
        syncPreference.isChecked = prefs.isSyncEnabled
        updateSyncSummary(prefs.syncProvider)
        updateAutoSyncSummary(prefs.autoSyncMode)
        updateDownloadPicturesSummary(prefs.downloadPicturesMode)

        updateNotesForWebSummary(prefs.syncProvider)
    }

    private fun updateNotesForWebSummary(syncProvider:SyncProvider?){
        // Enabled only when Dropbox is linked; a null provider disables it and shows the
        // Dropbox-only summary.
        notesForWebPreference.isEnabled = (syncProvider == SyncProvider.Dropbox)
        notesForWebPreference.setSummary(
                if(syncProvider==SyncProvider.Dropbox){
                    R.string.notes_for_web_pref_sum
                }else{
                    R.string.notes_for_web_pref_only_for_dropbox
                }
        )
    }

    private fun finishPendingLink(){
        // Both conditions are needed, and the flag is cleared only after finishLink, so a link
        // that waits for the service is retried at the next resume or connection.
        if(isLinking&&syncService!=null){
            syncService!!.prepareConnection()
            syncService!!.finishLink()
            updatePreferences()
            isLinking = false
        }
    }

    private fun showDisableSyncDialog(){
        if(syncService==null){
            Timber.w("Sync service not yet ready.")
            return
        }

        // Checked means sync is on, so confirmation leads to unlinking; unchecked opens the setup
        // dialog, whose callback starts a link.
        if(syncPreference.isChecked){
            MaterialDialog.Builder(activity!!)
                    .content(R.string.disable_sync)
                    .positiveText(R.string.disable)
                    .negativeText(R.string.cancel)
                    .onPositive {_,_->
                        syncService!!.prepareConnection()
                        syncService!!.unlink()
                        // After unlinking, the sync data in both the preferences and the database
                        // is cleared, and the screen is then refreshed from prefs.
                        prefs.clearSync()
                        db.clearSync()
                        updatePreferences()
                        DialogHelper.showToast(activity!!,R.string.disabled_sync)
                    }
                    .build()
                    .show()
        }else{
            SyncSetupDialogFragment().show(fragmentManager,SyncSetupDialogFragment.TAG)
        }
    }
}
