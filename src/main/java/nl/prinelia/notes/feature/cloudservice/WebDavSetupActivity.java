/*
 * Hosts a Compose setup screen backed by two lazily looked-up services, its own coroutine scope
 * and a setupState flow that starts at Idle. Each service is resolved on first access, and work
 * launched in the scope runs on the default dispatcher until the activity is destroyed.
 */
package nl.prinelia.notes.feature.cloudservice;

import app.ui.ScreenContentLambda;

import app.ui2.BaseToolbarActivity;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

import android.os.Bundle;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import app.notes.ui4.ServiceLookup;

import kotlinx.coroutines.CoroutineScope;

import app.storage2.Dispatchers;

import androidx.activity.compose.ComponentActivityKt;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import webdav.Idle;

import app.webdav.setup.SetupState;

public final class WebDavSetupActivity extends BaseToolbarActivity {

    /**
     * SYNCHRONIZED lazies run their initializer at most once, even when first read from several
     * threads.
     */
    public final Lazy cloudClient = LazyKt.lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            new ServiceLookup(this, 8)
    );

    public final Lazy syncManager = LazyKt.lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            new ServiceLookup(this, 9)
    );

    /**
     * The SupervisorJob stops one failing child from cancelling the scope and its other children.
     */
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.INSTANCE.getDefault()));

    /**
     * Setup state starts from Idle. A state flow, as the connection test sets it from the
     * background dispatcher.
     */
    public final MutableStateFlow<SetupState> setupState = StateFlowKt.MutableStateFlow(Idle.INSTANCE);

    public WebDavSetupActivity() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ComponentActivityKt.setContent(this, null, (kotlin.jvm.functions.Function2) ComposableLambdaKt.composableLambdaInstance(1459923542, true, new ScreenContentLambda(this, 11)));
    }

    @Override
    protected void onDestroy() {
        // Nothing else ties this scope to the lifecycle, so without this cancel launched work
        // would keep running after the activity is gone.
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }
}
