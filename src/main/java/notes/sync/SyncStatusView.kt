/*
 * Shows sync progress and a status line in a custom LinearLayout. It inflates its layout, then
 * looks up a progress bar and a text view and fails at once if either one is absent. The status
 * holder comes from Koin lazily, so it is first resolved when the view attaches. While the view is
 * attached outside edit mode, a shared observer is registered on the holder's store, and it is
 * removed again on detach.
 */
package notes.sync

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.common.ActivitySyncBinding
import app.richcontent.AppHelpers
import factories.WidgetLazyFactory
import observers.SyncStatusObserver
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import app.ui.StatusTextFormatter
import app.ui.SyncStatusHolder
import app.keystore.QueryUtil

class SyncStatusView(context: Context) : LinearLayout(context, null, 0), KoinComponent {
    /**
     * A synchronized lazy value, so concurrent first reads resolve the holder only once.
     */
    private val repositoryLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, WidgetLazyFactory(this, 7))
    private val resources: StatusTextFormatter
    private val listener = SyncStatusObserver(this, 1)
    private val binding: ActivitySyncBinding

    init {
        val resources: Resources = getResources()
        this.resources = StatusTextFormatter(resources)
        val view = LayoutInflater.from(context).inflate(2131493048, this, false)
        addView(view)
        val progress = QueryUtil.findView(2131296829, view) as ProgressBar?
        val syncStatus = if (progress != null) QueryUtil.findView(2131296830, view) as TextView? else null
        if (progress == null || syncStatus == null) {
            val resId = if (progress == null) 2131296829 else 2131296830
            val resourceName = view.getResources().getResourceName(resId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        val viewInstance = view as LinearLayout
        binding = ActivitySyncBinding(15, progress, syncStatus)
    }

    private fun getSyncStatusRepository(): SyncStatusHolder {
        return repositoryLazy.value as SyncStatusHolder
    }

    override fun getKoin(): Koin {
        return AppHelpers.getKoinInstance()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode()) {
            val store = getSyncStatusRepository().getStore()
            val listener = this.listener
            // observeForever has no lifecycle owner, so only the removal in onDetachedFromWindow
            // stops updates from reaching this view.
            store.observeForever(listener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isInEditMode()) {
            val store = getSyncStatusRepository().getStore()
            val listener = this.listener
            store.removeObserver(listener)
        }
    }
}
