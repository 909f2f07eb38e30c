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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import app.callbacks2.FunctionReferenceAdapter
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

    /** The onboarding's options, as FunctionReferenceAdapter's kind 10 takes them: 1 the sync setup, 2 the migration, 3 the backups. */
    private fun onOption(option: Int) {
        FunctionReferenceAdapter(1, this, OnboardingActivity::class.java, "onOption", "onOption(I)V", 0, 10)(option)
    }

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
                    onOptionClick = { option -> onOption(option) },
                    onAccept = { viewModel.viewModelScope.launch { FirstStartNoteCreator(viewModel).create() } }
                )
            }
        }
    }
}

@Composable
fun OnboardingScreen(onTermsClick: () -> Unit, onPrivacyPolicyClick: () -> Unit, onOptionClick: (Int) -> Unit, onAccept: () -> Unit) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            // Scrolls where the window is too short for the terms, the options and Accept.
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = stringResource(R.string.onboarding_title), style = MaterialTheme.typography.headlineMedium)
            Text(text = stringResource(R.string.onboarding_accept_terms_summary))
            TextButton(onClick = onTermsClick) { Text(text = stringResource(R.string.terms)) }
            TextButton(onClick = onPrivacyPolicyClick) { Text(text = stringResource(R.string.privacy_policy)) }
            // Notes from before: synchronized, on the old device, or in a backup.
            Text(text = stringResource(R.string.intro_restore_data_summary))
            for ((option, label) in listOf(1 to R.string.pref_synchronization, 2 to R.string.migration_assistant, 3 to R.string.backups)) {
                TextButton(onClick = { onOptionClick(option) }) { Text(text = stringResource(label)) }
            }
            Button(onClick = onAccept, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.accept_terms))
            }
        }
    }
}
