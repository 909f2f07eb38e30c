/*
 * Connects DonationViewModel to the billing manager and draws its state in Compose. The view model
 * gets this activity and is added as a billing listener, and each uiState value is copied into a
 * Compose state that the content reads. A spinner shows until the first state arrives; after that
 * the state's title and message show, each only when present.
 */
package nl.prinelia.notes.monetization

import ads.view.DonationViewModel
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.mutableStateOf
import app.views.EmptyState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import billing.manager.BillingManager
import nl.prinelia.notes.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Buys the donation (the pro version) in the store. The purchase starts once the store connection
 * is up; the screen shows how it stands (pending, bought, failed, not supported).
 */
class BuyProVersionActivity : ComponentActivity() {

    private val billingManager: BillingManager by inject()
    val viewModel: DonationViewModel by viewModel()
    /**
     * Null until uiState first emits; every assignment makes the content draw again.
     */
    private val shown = mutableStateOf<EmptyState?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model outlives a recreation, so it is pointed at the current activity instance
        // on every onCreate.
        viewModel.activity = this
        viewModel.uiState.observe(this) { shown.value = it }
        // The check keeps a recreated activity from adding the same view model to the listeners a
        // second time.
        if (viewModel !in billingManager.listeners) billingManager.addListener(viewModel)
        setContent {
            MaterialTheme {
                Scaffold(topBar = {
                    TopAppBar(
                        title = { Text(stringResource(R.string.buy_pro_version)) },
                        navigationIcon = { IconButton(onClick = { onBackPressed() }) { Icon(Icons.Filled.ArrowBack, null) } },
                    )
                }) { padding ->
                    val state = shown.value
                    Column(Modifier.padding(padding).padding(16.dp)) {
                        if (state == null) {
                            CircularProgressIndicator()
                        } else {
                            // resolve turns the title resource into text with this activity's
                            // resources.
                            state.title?.let { Text(it.resolve(resources), style = MaterialTheme.typography.h6) }
                            state.message?.let { Text(it.resolve(resources)) }
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, BuyProVersionActivity::class.java)
    }
}
