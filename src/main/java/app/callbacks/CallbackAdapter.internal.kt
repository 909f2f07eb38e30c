/*
 * Adapts library callbacks and activity results to one object whose target and kind choose what it
 * does. Each interface method casts target to the type its role needs. Where several roles share a
 * method (execute, handle, run, then, dispatchMissingRoles), it branches on kind, and any kind not
 * matched goes to the else branch. Most methods only forward to a library call and return its
 * result unchanged, while createOpenHelper, removeListener, commitContent and dispatchMissingRoles
 * carry their own logic. A kind must be paired with a target of the matching type, because a
 * target of another type makes the cast throw.
 */
package app.callbacks

import accessibility.CommandArguments
import accessibility.ViewCommand
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.viewModelScope
import billing.manager.BillingManager
import app.onboarding.AcceptTermsSaver
import app.onboarding.AcceptTermsTask
import app.ui.common2.AppUtils
import billing.BillingOutcome
import clock.ClockUtils
import com.android.billingclient.api.Purchase
import com.canhub.cropper.CropImageActivity
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import coroutines.CoroutineBuilders
import crop.CropState
import cropresult.CroppedImage
import dbframework.FrameworkOpenHelper
import dbhelper.OpenHelper
import dbhelper.OpenHelperConfiguration
import dbhelper.OpenHelperFactory
import holders.TaggedValue
import http.HttpResponse
import http.MetadataKeys
import ime.ContentHolder
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch
import logging.Log as AppLog
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.onboarding.presentation.OnboardingActivity
import nl.prinelia.notes.pictures.CreatePhotoNoteActivity
import permissions.PermissionUtils
import photo.PictureManager
import prefs.PreferenceExtensions
import responses.ScopeOwner
import result.ActivityOutcome
import result.ResultCallback
import snapshots.SnapshotRegistry
import theme.DarkThemeMode
import androidx.core.app.ActivityCompat
import time.Timestamp

/**
 * Moved out of CallbackAdapter.kt: the callback roles of library classes that a shrinker merged into
 * CallbackAdapter (Room's no-backup open helper, Compose snapshot observers, the IME content
 * commit, datatransport's uploader and stores, Crashlytics' deferred proxies and sessions logger,
 * Material's canvas operations, the bottom-sheet drag handle, the cropper's result), which reach
 * library-internal members; and the activity-result roles whose screens or members are not in
 * the tree (the cropper's CropImageActivity, CreatePhotoNoteActivity, the editor's crop result, the
 * settings' location permission for the automatic dark theme). Nothing in the project creates
 * CallbackAdapter for these kinds.
 */
class CallbackAdapterInternal(@JvmField val target: Any?, @JvmField val kind: Int) :
    OpenHelperFactory,
    ScopeOwner,
    SynchronizationGuard.CriticalSection<Any?>,
    ViewCommand,
    CanvasCompat.CanvasOperation,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    Transformer<Any?, Any?> {

    /**
     * The no-argument form fixes kind 21 with MetadataKeys.DEFAULT as target; 21 matches no
     * explicit branch below.
     */
    constructor() : this(MetadataKeys.DEFAULT, 21)


    /**
     * Transformer role: passes the target logger and the value, cast to a session event, to
     * EventGDTLogger.a and returns its result; kind is not read.
     */
    override fun apply(value: Any?): Any? = EventGDTLogger.a(target as EventGDTLogger, value as SessionEvent)


    /**
     * Builds a framework open helper on the target context with the configured name and callback.
     * A null or empty name throws instead; for example, a name of "" fails the length check.
     */
    override fun createOpenHelper(configuration: OpenHelperConfiguration): OpenHelper {
        val context: Context = target as Context
        val callback = configuration.callback
        val name = configuration.name
        if (name != null && name.length != 0) {
            return FrameworkOpenHelper(context, name, callback, true, true)
        }
        throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory."
            .toString())
    }

    /**
     * The read of the observer list and its reassignment both happen under SnapshotRegistry.lock,
     * so together they form one step for any code that takes the same lock. Subtraction builds a
     * new list without the target observer; it does not edit the old one.
     */
    fun removeListener() {
        val observer = target as Function2<*, *, *>
        synchronized(SnapshotRegistry.lock) {
            SnapshotRegistry.applyObservers = (SnapshotRegistry.applyObservers as Iterable<*>) - observer
        }
    }

    /**
     * On API 25 and later, with flag bit 1 (the grant-read-permission flag) set, read permission
     * is requested first; if that request throws, false is returned and nothing is delivered.
     */
    fun commitContent(holder: ContentHolder, flags: Int, bundle: Bundle?): Boolean {
        var extras: Bundle? = bundle
        val sdkInt = Build.VERSION.SDK_INT
        var committed = false
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (holder.target as ContentInfoWrapper).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return committed
            }
            val parcelable = (holder.target as ContentInfoWrapper).unwrap() as Parcelable
            // Copying leaves the caller's bundle unchanged, and a null bundle starts empty, before
            // the wrapped content info is added under the extra key.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val content = holder.target as ContentInfoWrapper
        // The clip carries the content's description and one item for its content uri; the link
        // uri and the extras travel in the ContentInfoCompat built from it.
        val clipData = ClipData(content.getDescription(), ClipData.Item(content.getContentUri()))
        // Source 2 is the input-method source.
        val builder = ContentInfoCompat.Builder(clipData, 2)
        builder.setLinkUri(content.getLinkUri())
        builder.setExtras(extras)
        val contentInfo = builder.build()
        // The content was consumed when nothing is left over
        if (ViewCompat.performReceiveContent(target as View, contentInfo) == null) {
            committed = true
        }
        return committed
    }

    /**
     * Critical-section role: kind 5 runs the event store cleanup, 6 loads the client metrics, 7
     * runs the uploader step, and every other kind runs the work initializer step; the result goes
     * back unchanged to whoever runs the section.
     */
    override fun execute(): Any? {
        when (this.kind) {
            5 -> {
                return (target as EventStore).cleanUp()
            }

            6 -> {
                return (target as ClientHealthMetricsStore).loadClientMetrics()
            }

            7 -> {
                return Uploader.c((target as Uploader))
            }

            else -> {
                return WorkInitializer.a((target as WorkInitializer))
            }
        }
    }


    /**
     * Deferred handler: kind 12 hands the provider to the native component proxy; any other kind
     * hands it to the remote config proxy, with the target as its listener.
     */
    override fun handle(provider: Provider<Any?>) {
        when (this.kind) {
            12 -> CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, provider)
            else -> RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
        }
    }


    /**
     * View command for the drag handle: returns what BottomSheetDragHandleView.c gives for the
     * target and the view; arguments are not read.
     */
    override fun perform(view: View, arguments: CommandArguments?): Boolean =
        BottomSheetDragHandleView.c(target as BottomSheetDragHandleView, view)

    /**
     * Canvas operation: kind 10 lets the maskable layout draw on the canvas, and any other kind
     * lets the navigation view draw.
     */
    override fun run(canvas: Canvas) {
        when (this.kind) {
            10 -> MaskableFrameLayout.b(target as MaskableFrameLayout, canvas)
            else -> NavigationView.a(target as NavigationView, canvas)
        }
    }

    /**
     * Continuation: kind 14 passes the finished task to the session reporting coordinator; any
     * other kind passes it, with the target latch, to Utils.b.
     */
    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any? {
        when (this.kind) {
            14 -> {
                return SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
            }

            else -> {
                return Utils.b(target as CountDownLatch, task)
            }
        }
    }

    /**
     * Activity-result role, chosen by kind: 4 is the cropper's image pick, 19 and 22 deliver a
     * cropped image to their screen, and any other kind reads a Boolean location-permission
     * answer.
     */
    fun dispatchMissingRoles(result: Any?) {
        when (kind) {
            4 -> {
                val outcome = result as ActivityOutcome
                val cropState = target as CropState
                val resultCode = outcome.resultCode
                val holder = cropState.activityHolder as TaggedValue
                // -1 is Activity.RESULT_OK; any other code ends the cropper with result 0
                // (RESULT_CANCELED) without reading the intent.
                if (resultCode != -1) {
                    val activity: Activity = holder.value as CropImageActivity
                    activity.setResult(0)
                    activity.finish()
                    return
                }
                val intent = outcome.data
                // The returned intent's uri comes first; without it, the crop state's fallback uri
                // is used, which may itself be null.
                var uri = intent?.data
                if (uri == null) {
                    uri = cropState.fallbackUri as Uri?
                }
                (holder.value as CropImageActivity).s(uri)
            }


            19 -> {
                val croppedImage = result as CroppedImage
                ((target as CreatePhotoNoteActivity).pictureManagerLazy.value as PictureManager).onCropResult(croppedImage)
            }
            22 -> {
                val croppedImage = result as CroppedImage
                (target as EditNoteActivity).resultHandler.onCropResult(croppedImage)
            }

            else -> {
                // Granted: the grant is noted and the dark theme set to automatic. Denied: the
                // rationale shows only when the system says one should be shown; otherwise nothing
                // happens.
                val booleanValue = (result as Boolean)
                val activity = target as SettingsActivity
                if (booleanValue) {
                    activity.onLocationPermissionGranted()
                    activity.applyDarkTheme(DarkThemeMode.Auto)
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_COARSE_LOCATION")) {
                    activity.showLocationRationale()
                }
            }
        }
    }
}
