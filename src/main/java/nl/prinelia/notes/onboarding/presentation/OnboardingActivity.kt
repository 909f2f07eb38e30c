package nl.prinelia.notes.onboarding.presentation

import androidx.activity.result.contract.ActivityResultContracts
import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.onboarding.FirstStartNoteCreator
import app.onboarding.OnboardingCompletionJob
import app.onboarding.OnboardingLinkClick
import app.onboarding.TermsAcceptanceChecker
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Asks the user to accept the terms; once accepted, the first-start note is created and the notes
 * open.
 */
class OnboardingActivity : ComponentActivity() {

    val viewModel: OnboardingViewModel by viewModel()

    /**
     * The other screens are started from this activity.
     */
    fun navigator(): Context = this

    /** Starts the sync setup chosen among the onboarding's options; SyncSetupActivity sets no result to act on. */
    val syncSetupLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Collecting starts before the check, so an earlier acceptance is not missed.
        lifecycleScope.launch { OnboardingCompletionJob(this@OnboardingActivity).run() }
        lifecycleScope.launch { TermsAcceptanceChecker(viewModel).check() }

        setContent {
            MaterialTheme {
                OnboardingScreen(
                    onTermsClick = OnboardingLinkClick(this, 0),
                    onPrivacyPolicyClick = OnboardingLinkClick(this, 1),
                    onAccept = { viewModel.viewModelScope.launch { FirstStartNoteCreator(viewModel).create() } }
                )
            }
        }
    }
}

@Composable
fun OnboardingScreen(onTermsClick: () -> Unit, onPrivacyPolicyClick: () -> Unit, onAccept: () -> Unit) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = stringResource(R.string.onboarding_title), style = MaterialTheme.typography.headlineMedium)
            Text(text = stringResource(R.string.onboarding_accept_terms_summary))
            TextButton(onClick = onTermsClick) { Text(text = stringResource(R.string.terms)) }
            TextButton(onClick = onPrivacyPolicyClick) { Text(text = stringResource(R.string.privacy_policy)) }
            Button(onClick = onAccept, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.accept_terms))
            }
        }
    }
}
