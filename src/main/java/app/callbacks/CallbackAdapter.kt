/*
 * Routes callbacks from several platform APIs to one target object, with kind choosing the
 * activity-result branch. Each callback casts target to the type it expects, so the adapter must
 * be built with the matching target: an onboarding activity, an output stream, a billing manager
 * or a notes activity. Depending on the callback, it launches a save, copies a stream, passes
 * purchases on or writes a preference.
 */
package app.callbacks

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.viewModelScope
import billing.manager.BillingManager
import app.onboarding.AcceptTermsSaver
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.io.FileOutputStream
import java.time.Instant
import kotlinx.coroutines.launch
import logging.Log as AppLog
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.onboarding.presentation.OnboardingActivity
import okhttp3.Response
import storage.putTimestamp
import time.Timestamp

class CallbackAdapter(@JvmField val target: Any?, @JvmField val kind: Int) :
    OnCompleteListener<Any?>,
    ActivityResultCallback<Any?> {

    /**
     * Kind 17; the other result roles are in CallbackAdapter.internal.kt.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            17 -> {
                val outcome = result as ActivityResult
                val onboardingActivity = target as OnboardingActivity
                // -1 is Activity.RESULT_OK, so any other result code saves nothing.
                if (outcome.resultCode == -1) {
                    val saver = AcceptTermsSaver(onboardingActivity.viewModel)
                    // The save runs in the view model's scope, so it is cancelled if the view
                    // model is cleared before it finishes.
                    onboardingActivity.viewModel.viewModelScope.launch { saver.save() }
                }
            }

        }
    }

    fun onResponse(response: Response) {
        val fileOutputStream = target as FileOutputStream
        val body = response.body ?: throw IllegalStateException("No response stream".toString())
        // use closes only the body stream and leaves the file stream open for the caller; a
        // response without a body throws before anything is written.
        body.source().inputStream().use { stream ->
            stream.copyTo(fileOutputStream, 8192)
        }
    }

    fun onPurchasesResponse(billingResult: BillingResult, purchases: List<*>) {
        val billingManager = target as BillingManager
        // 0 is the billing OK code. On any other code only a log line is written, and the loop
        // below still handles every purchase in the list.
        if (billingResult.responseCode != 0) {
            AppLog.e("Failed to retrieve purchases")
        }
        for (purchase in purchases) {
            billingManager.handlePurchase(purchase as Purchase)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val notesActivity = target as NotesActivity
        val viewModel = notesActivity.viewModel
        AppLog.i("Marking review request as shown")
        val timestamp = Timestamp(Instant.now())
        // Stores the current instant under reviewRequestShown; apply writes in the background.
        val editor = viewModel.noteSortUseCase.preferences.edit()
        editor.putTimestamp("reviewRequestShown", timestamp)
        editor.apply()
    }
}
