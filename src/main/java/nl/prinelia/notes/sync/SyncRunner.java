/*
 * Runs note syncs on the background dispatcher, acting as its own coroutine scope. The constructor
 * registers it with ProcessLifecycleOwner, so its callbacks follow the whole app moving between
 * foreground and background. On resume it cancels scheduled sync work through SyncScheduler, and
 * on pause it launches a PauseSyncTask. requestSync starts a SyncTask only when the status is not
 * Syncing and no previous sync job is active. It cancels scheduled work and the old job first and
 * keeps the new job in syncJob.
 */
package nl.prinelia.notes.sync;

import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import context.TaskContext;

import coroutines.Launcher;

import data.SyncRepository;

import dispatch.DispatcherProvider;

import logging.Logger;

import repositories.AccountStore;

import status.SyncStatus;
import status.Syncing;

import storage.LocalStore;

import syncing.PauseSyncTask;
import syncing.SyncNotifier;
import syncing.SyncScheduler;
import syncing.SyncTask;

import tasks.ActiveJob;
import tasks.Job;
import tasks.LaunchedJob;
import tasks.Scope;

import util.Checks;

public final class SyncRunner implements Scope, DefaultLifecycleObserver {
    public final AccountStore accountStore;
    public final Context context;
    public final LocalStore localStore;
    public final SyncNotifier notifier;
    public final SyncRepository syncRepository;
    public LaunchedJob syncJob;
    public final SyncStatus syncStatus;

    public SyncRunner(Context context, SyncRepository syncRepository, AccountStore accountStore, LocalStore localStore, SyncNotifier notifier, SyncStatus syncStatus) {
        this.context = context;
        this.syncRepository = syncRepository;
        this.accountStore = accountStore;
        this.localStore = localStore;
        this.notifier = notifier;
        this.syncStatus = syncStatus;
        // Lifecycle observers must be added on the main thread, so this constructor has to run
        // there.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onResume(LifecycleOwner owner) {
        Checks.checkNotNullParameter(owner, "owner");
        // Once the app is in the foreground, any scheduled background sync is dropped.
        SyncScheduler.cancel(this.context);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onCreate(LifecycleOwner owner) {
        Checks.checkNotNullParameter(owner, "owner");
    }

    @Override // tasks.Scope
    public final TaskContext getCoroutineContext() {
        // Every task launched with this object as scope, including SyncTask and PauseSyncTask,
        // runs on the background dispatcher.
        return DispatcherProvider.background;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onPause(LifecycleOwner owner) {
        Launcher.launch(this, null, 0, new PauseSyncTask(this, null), 3);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStart(LifecycleOwner owner) {
        Checks.checkNotNullParameter(owner, "owner");
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStop(LifecycleOwner owner) {
    }

    public final void requestSync(boolean manual) {
        // Holding the monitor makes the check and the launch one step, so two concurrent requests
        // cannot both start a SyncTask.
        synchronized (this) {
            Logger.tree.info("Sync requested");
            // Both guards must show idle. For example, if the job has finished but the status
            // still reads Syncing, the request only logs "Already syncing".
            if (!(this.syncStatus.state.getValue() instanceof Syncing)) {
                ActiveJob activeJob = this.syncJob;
                if (activeJob == null || !activeJob.isActive()) {
                    SyncScheduler.cancel(this.context);
                    // The previous job is cancelled before its reference is replaced, so at most
                    // one job is held in syncJob.
                    Job job = this.syncJob;
                    if (job != null) {
                        job.cancel(null);
                    }
                    // The manual flag is passed on to SyncTask unchanged.
                    this.syncJob = Launcher.launch(this, null, 0, new SyncTask(this, manual, null), 3);
                    return;
                }
            }
            Logger.tree.info("Already syncing");
        }
    }
}
