/*
 * Single callback type for the templates screen, where kind selects what the incoming value is and
 * what is done with it. Kind 0 takes a clicked View and opens EditTemplateActivity. Kind 1 renders
 * a ContentState into the screen's state view, and kind 2 shows or hides the add button from a
 * Boolean. Any other kind logs a Help event and calls Analytics.showHelp with the templates help
 * URL for the Activity it receives.
 */
package app.notes.ui4

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import app.analytics.Analytics
import app.pro.createProRequiredState
import app.ui2.ContentEmpty
import app.ui2.ContentResource
import app.ui2.ContentState
import app.ui2.EmptyResource
import app.ui2.ErrorResource
import app.ui.state.ResourceText
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import nl.prinelia.notes.notes.templates.TemplatesActivity
import nl.prinelia.notes.util.ProVersionRequiredException

class TemplatesCallbacks(val activity: TemplatesActivity, val kind: Int) :
    Function1<Any, Unit> {

    override fun invoke(v: Any) {
        val f = activity
        val v = v
        val kind = kind
        when (kind) {
            0 -> {
                val v = v as View

                f.startActivity(Intent(f, EditTemplateActivity::class.java))

            }
            1 -> {
                val v = v as ContentState

                f.binding().run {
                    when (v) {
                        is ContentResource -> {
                            // The content becomes the adapter's items as it is, including a
                            // leading ListHeader when the view model adds one.
                            f.adapter.setItems(v.content as List<Any>)
                            stateView.showContent()
                        }
                        is EmptyResource -> stateView.showEmpty(f.emptyMessage)
                        is ErrorResource -> {
                            val exception = v.error
                            when (exception) {
                                is ProVersionRequiredException -> {
                                    stateView.showEmpty(
                                        createProRequiredState(f.cloudClient).copy(
                                            primaryButtonText = ResourceText(R.string.template_pro_needed),
                                            primaryButtonAction = TemplatesCallbacks(f, 3)))
                                }
                                else -> stateView.showError(exception)
                            }
                        }
                        is ContentEmpty -> {
                            // ContentEmpty is the loading state that saveTemplateItem publishes
                            // before it reloads.
                            stateView.showLoading()
                        }
                    }
                }

            }
            2 -> {
                val v = v as Boolean

                f.binding().fabAdd.isVisible = v

            }
            else -> {
                val v = v as Activity

                val analytics = f.analytics
                analytics.logEvent("Help")
                Analytics.showHelp(v, R.string.help_url_templates)

            }
        }
    }
}
