/*
 * Boots the app process and brings scheduled work in line with the current settings. onCreate
 * starts Koin with the shared and platform modules before anything else, because every injected
 * field resolves lazily from that container on first use. It then plants logging and crash-report
 * keys, records the install time and a launch counter in shared preferences, and applies the
 * stored night mode. Ads start only for users without donation or appOfTheDay features. Daily
 * WorkManager jobs are scheduled on every launch, and the backup jobs are scheduled or cancelled
 * depending on the backup frequency and whether a cloud service is linked.
 */
package nl.prinelia.notes

import android.os.Build
import android.os.RemoteException
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import base.AppInitializer
import base.BaseApplication
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import app.ui2.CrashReporter
import helpers.currentEpochSecond
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.notes.events.NoteListeners
import logging.Logger2
import nl.prinelia.notes.backup.BackupWorker
import nl.prinelia.notes.backup.CleanUpOldBackupsWorker
import nl.prinelia.notes.notes.CleanUpWorker
import nl.prinelia.notes.notes.IndexWorker
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.workmanager.koin.workManagerFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import preferences.BackupFrequency
import preferences.BackupSettings
import preferences.NightMode
import scope.ApplicationScope
import app.setup.ActivityLogger
import app.setup.AdInitListener
import app.setup.WidgetRefresher
import timber.log.Timber
import java.util.concurrent.TimeUnit

class NotesApplication : BaseApplication(), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, so none of these delegates may be read before
     * startKoin in onCreate has run.
     */
    private val cloudServices by inject<CrashReporter>()
    private val lifecycleObserver by inject<NoteListeners>()
    private val loggingHelper by inject<LoggingHelper>()
    val userPreferences by inject<BackupSettings>()

    override fun onCreate() {
        super.onCreate()

        // Must run first: initLogging and the preference reads below touch the injected fields,
        // which cannot resolve without a started Koin context.
        startKoin {
            androidLogger()
            androidContext(this@NotesApplication)
            // Lets WorkManager build workers through Koin, which is how workers such as
            // BackupWorker get their extra constructor arguments.
            workManagerFactory()
            modules(sharedModule, platformModule)
        }

        AppInitializer.init(this)

        initLogging()

        //Register first start
        if (userPreferences.sharedPreferences.getLong("installTime", -1L) == -1L) {
            Timber.i("First start")
            // -1 marks a key that was never written, so the install time is stored once, in epoch
            // seconds, on the first launch and kept afterwards.
            userPreferences.sharedPreferences.edit().putLong("installTime", currentEpochSecond()).apply()
        }

        // A missing key reads as 0, so the first launch stores 1, the next stores 2, and so on.
        val startupCount = userPreferences.sharedPreferences.getInt("startupCount", 0) + 1
        userPreferences.sharedPreferences.edit().putInt("startupCount", startupCount).apply()
        // initSettings blocks this thread until the warmup reads finish, so the night mode is set
        // before any activity is created.
        initSettings()
        initAdsIfNeeded()
        triggerWorkers()

        lifecycleObserver.addListener(WidgetRefresher(this))
    }

    /**
     * Plants the Timber tree first so that every later Timber call goes through Logger2. It then
     * attaches the theme, feature flags, sync provider and user id to crash reports as custom
     * keys.
     */
    fun initLogging() {
        //Setup logging
        Timber.plant(Logger2(1))

        //Setup Firebase settings
        val preferences = cloudServices.settings
        val crashlytics = cloudServices.crashlytics
        crashlytics.setCustomKey("darkTheme", preferences.getNightMode().name)
        crashlytics.setCustomKey("appOfTheDayVersion", preferences.sharedPreferences.getBoolean("appOfTheDay", false))
        crashlytics.setCustomKey("donationVersion", preferences.getDonationVersionFeatures())
        // A null syncer is recorded as "None", so the key always carries a value.
        crashlytics.setCustomKey("syncer", preferences.getSyncer() ?: "None")
        crashlytics.setUserId(preferences.getUserId())
        // Every emission of the sync state, whatever its value, refreshes the last sync date. The
        // collection lives as long as ApplicationScope does.
        cloudServices.syncManager.syncState
            .onEach { cloudServices.updateLastSyncDate() }
            .launchIn(ApplicationScope)

        // ActivityLogger receives lifecycle callbacks for every activity created from now on.
        registerActivityLifecycleCallbacks(ActivityLogger())
    }

    /**
     * Runs both reads on the IO dispatcher, but runBlocking keeps the calling thread waiting until
     * both have returned.
     */
    private fun runAppWarmup() {
        runBlocking {
            withContext(Dispatchers.IO) {
                userPreferences.getDonationVersionFeatures()
                cloudServices.updateLastSyncDate()
            }
        }
    }

    private fun initSettings() {
        runAppWarmup()
        applyNightMode(userPreferences.getNightMode())
    }

    /**
     * Maps each stored NightMode onto an AppCompat default, which applies process-wide. AUTO
     * becomes MODE_NIGHT_AUTO_TIME, which switches by time of day.
     */
    fun applyNightMode(mode: NightMode) {
        when (mode) {
            NightMode.DISABLED -> {
                Timber.i("Set night mode to disabled")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            NightMode.FOLLOW_SYSTEM -> {
                Timber.i("Set night mode to follow system")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            NightMode.AUTO -> {
                Timber.i("Set night mode to auto")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
            }
            NightMode.ENABLED -> {
                Timber.i("Set night mode to enabled")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        }

        Timber.i("Done setting night mode")
    }

    /**
     * Ads start only when both the donation features and the appOfTheDay flag are off. Either one
     * being true skips initialization entirely.
     */
    private fun initAdsIfNeeded() {
        val donationVersion = userPreferences.getDonationVersionFeatures()
        if (!donationVersion && !userPreferences.sharedPreferences.getBoolean("appOfTheDay", false)) {
            initAds()
        }
    }

    /**
     * Starts the ads SDK, then marks the listed devices as test devices. The catches log and
     * swallow these failures so that they do not abort onCreate. SecurityException is itself a
     * RuntimeException and is caught first only to log a distinct message.
     */
    private fun initAds() {
        try {
            MobileAds.initialize(this, AdInitListener())
            val configuration = RequestConfiguration.Builder()
                .setTestDeviceIds(listOf(
                    "2B4CCAE25E74EF1D1EA2E7C16170DF98",
                    "4CDF5FC38028ACB8600FCE3870A13E3C",
                    "300A0019B5F78C4DDB624279C8FF8B1E",
                    "AF9D0CF15A69DBED2F6D084E4FC364CC",
                    "73707D21E55D20D6F1A049C81E7C890F",
                    "BA748ED0BF4007F7FF8711EE3B99C579"
                ))
                .build()
            MobileAds.setRequestConfiguration(configuration)
        } catch (e: RemoteException) {
            Timber.e(e, "Caught remote exception while initializing ads")
        } catch (e: SecurityException) {
            Timber.e(e, "Caught security exception while initializing ads")
        } catch (e: RuntimeException) {
            Timber.e(e, "Caught RuntimeException while initializing ads")
        }
    }

    /**
     * Each job is unique by name, so scheduling on every launch does not pile up duplicates. KEEP
     * leaves an already scheduled cleanUp, indexing or cleanUpOldBackups job untouched. backup
     * uses REPLACE, which swaps in a fresh request and restarts its one-day period on each launch.
     */
    private fun triggerWorkers() {
        Timber.i("Scheduling cleanUp")
        // The device idle constraint is only available from API 23
        val cleanUpConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
            .apply { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) setRequiresDeviceIdle(true) }
            .build()
        // One day is the repeat interval; a run can be delayed until the device is idle on API 23
        // and up.
        val cleanUpRequest = PeriodicWorkRequestBuilder<CleanUpWorker>(1, TimeUnit.DAYS)
            .addTag("cleanUp")
            .setConstraints(cleanUpConstraints)
            .build()
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork("cleanUp", ExistingPeriodicWorkPolicy.KEEP, cleanUpRequest)

        Timber.i("Scheduling indexing")
        val indexingConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
            .apply { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) setRequiresDeviceIdle(true) }
            .build()
        val indexingRequest = PeriodicWorkRequestBuilder<IndexWorker>(1, TimeUnit.DAYS)
            .addTag("indexing")
            .setConstraints(indexingConstraints)
            .build()
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork("indexing", ExistingPeriodicWorkPolicy.KEEP, indexingRequest)

        // Backups need both a frequency other than Never and a linked cloud service. If either is
        // missing, both backup jobs are cancelled, so turning backups off takes effect on the next
        // launch.
        if (userPreferences.getBackupFrequency() != BackupFrequency.Never &&
            userPreferences.getLinkedCloudServiceId() != null) {
            //Auto backup
            val autoBackupConstraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .apply { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) setRequiresDeviceIdle(true) }
                .build()
            val autoBackupRequest = PeriodicWorkRequestBuilder<BackupWorker>(1, TimeUnit.DAYS)
                .addTag("backup")
                .setConstraints(autoBackupConstraints)
                .build()
            WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork("backup", ExistingPeriodicWorkPolicy.REPLACE, autoBackupRequest)

            Timber.i("Scheduling cleanUpOldBackups")
            // Unlike the other jobs, old-backup cleanup waits for an unmetered network.
            val cleanUpOldBackupsConstraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .apply { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) setRequiresDeviceIdle(true) }
                .build()
            val cleanUpOldBackupsRequest = PeriodicWorkRequestBuilder<CleanUpOldBackupsWorker>(1, TimeUnit.DAYS)
                .addTag("cleanUpOldBackups")
                .setConstraints(cleanUpOldBackupsConstraints)
                .build()
            WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork("cleanUpOldBackups", ExistingPeriodicWorkPolicy.KEEP, cleanUpOldBackupsRequest)
        } else {
            // cancelUniqueWork does nothing when no work by that name exists, so this also runs
            // harmlessly on launches where backups were never enabled.
            WorkManager.getInstance(this).cancelUniqueWork("backup")
            WorkManager.getInstance(this).cancelUniqueWork("cleanUpOldBackups")
        }
    }
}
