/*
 * Shows a screen comparing two notes whose IDs arrive as the long extras "note1" and "note2".
 * onCreate logs the screen, gets the lazily created StateViewModel, reads both IDs, launches the
 * comparison in the view model's scope and then sets the Compose content. The comparison coroutine
 * belongs to the view model rather than the activity, so it ends when the view model is cleared.
 */
package nl.prinelia.notes.comparenotes.presentation;

import app.dispatch.ViewModelCreator;

import app.ui.ScreenContentLambda;

import app.analytics.Analytics;
import org.koin.java.KoinJavaComponent;

import app.viewmodel.CompareNotesLambdaKt;
import app.viewmodel.StateViewModel;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelKt;

import app.common.LazyValue;

import androidx.activity.compose.ComponentActivityKt;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import security.PasswordBaseActivity;

public final class CompareNotesActivity extends PasswordBaseActivity {

    public final LazyValue viewModel = new LazyValue(
            new ViewModelCreator(this, 6)
    );

    public CompareNotesActivity() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Analytics analytics = KoinJavaComponent.get(Analytics.class);
        analytics.logScreen("Compared notes");
        StateViewModel model = (StateViewModel) viewModel.getValue();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        long note1Id;
        // An intent without extras stops creation with IllegalStateException before anything is
        // launched or shown.
        if (extras == null) {
            throw new IllegalStateException("Missing note 1 ID");
        } else {
            note1Id = extras.getLong("note1");
        }

        Intent intent2 = getIntent();
        Bundle extras2 = intent2.getExtras();
        long note2Id;
        if (extras2 == null) {
            throw new IllegalStateException("Missing note 2 ID");
        } else {
            note2Id = extras2.getLong("note2");
        }

        // Launched before setContent, and CoroutineStart.DEFAULT schedules it at once, so the
        // comparison starts no later than the first composition.
        BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> CompareNotesLambdaKt.CompareNotesLambda(model, note1Id, note2Id, continuation));
        ComponentActivityKt.setContent(this, null, (kotlin.jvm.functions.Function2) ComposableLambdaKt.composableLambdaInstance(
                        1732704588,
                        true,
                        new ScreenContentLambda(this, 4)
                )
        );
    }
}
