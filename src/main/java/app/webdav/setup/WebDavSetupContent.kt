package app.webdav.setup

import C0.A0_2
import C0.d1_2
import D.P
import D.X_2
import K.e0_2
import N.W2_2
import N.f3_2
import N.u0_2
import P0.v_2
import T.V_2
import T.k
import T.l_2
import T.p_2
import T.q_2
import T.y0_2
import app.notes.editor.ActionLambda
import app.notes.editor.ClickAction
import androidx.compose.foundation.BorderModifierNodeElement
import m0.E_2
import m0.K_2
import nl.prinelia.notes.R
import outlines.ComposeOutlines
import spacing.Spacers
import theme.Dimensions
import webdav.WebDavInput
import z0.T_2

/**
 * Setup screen body: three text fields, a row with the test and confirm buttons, an optional
 * result message and a save-and-exit text. The buttons' enabled flags and the message both follow
 * state.
 */
class WebDavSetupContent(
    val onInputChanged: () -> Unit,
    val state: SetupState,
    val saveAndExit: () -> Unit,
    val baseUrl: V_2<v_2>,
    val username: V_2<v_2>,
    val password: V_2<v_2>,
    val testConnection: (WebDavInput) -> Unit,
    val confirm: (WebDavInput) -> Unit
) : (P, l_2, Int) -> Unit {
    override fun invoke(
        paddingValues: P,
        composer: l_2,
        integer: Int
    ) {
        // When bits 1 to 3 (0xe) are clear, one of them is filled in from g(paddingValues): 4 if
        // it returns true, else 2. For example, an incoming 16 becomes 20 or 18.
        val changed = if (integer and 0xe == 0) {
            integer or (if ((composer as p_2).g(paddingValues)) 4 else 2)
        } else {
            integer
        }
        // Mask 0x5b keeps bits 0, 1, 3, 4 and 6. It must equal 18 (bits 1 and 4), so 2|16 passes
        // but 4|16 = 20 does not.
        if (changed and 0x5b == 18 && (composer as p_2).B()) {
            composer.P()
        } else {
            val modifier = g0.i_2.b
            val paddedModifier = androidx.compose.foundation.layout.a_2.g(modifier, paddingValues)
            val contentPadding = Dimensions.padding
            val columnModifier = androidx.compose.foundation.layout.a_2.h(paddedModifier, contentPadding)
            val composerImpl = composer as p_2

            // Column
            composerImpl.V(-483455358)
            val columnPolicy = D.u_2.a(D.i_2.c, g0.a_2.q, composerImpl)
            composerImpl.V(-1323940314)
            val columnHash = composerImpl.P
            val columnLocals = composerImpl.p()
            val nodeFactory = B0.i_2.b
            val columnContent = T_2.i(columnModifier)
            // Computed once and checked again before the row, so both layouts fail the same way.
            val hasApplier = composerImpl.a is T.d_2
            if (!hasApplier) {
                q_2.H()
                throw NullPointerException()
            }
            composerImpl.Y()
            if (composerImpl.O) {
                composerImpl.o(nodeFactory)
            } else {
                composerImpl.j0()
            }
            val setMeasurePolicy = B0.i_2.e
            q_2.T(setMeasurePolicy, composerImpl, columnPolicy)
            val setLocals = B0.i_2.d
            q_2.T(setLocals, composerImpl, columnLocals)
            val setCompositeKeyHash = B0.i_2.f
            // The hash is written when O holds or when the stored K() differs from columnHash.
            if (composerImpl.O || composerImpl.K() != columnHash) {
                ComposeOutlines.setCompositeKeyHash(columnHash, composerImpl, columnHash, setCompositeKeyHash)
            }
            ComposeOutlines.applySkippableUpdater(0, columnContent, y0_2(composerImpl), composerImpl, 2058660585)

            val smallPadding = 8f
            val largePadding = 16f
            // Of the four values, the last is 16 and the rest are 8.
            val headerModifier = androidx.compose.foundation.layout.a_2.k(
                modifier,
                smallPadding,
                smallPadding,
                smallPadding,
                largePadding
            )
            // The mask 131068 differs from the plain-label 131070 only in bit 1, the position of
            // headerModifier.
            f3_2.b(
                u0.c_2.W(R.string.setup_info, composerImpl),
                headerModifier,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composerImpl,
                48,
                0,
                131068
            )

            // Base URL field
            val baseUrlModifier = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            val baseUrlValue = baseUrl.value
            // A new listener is built only if g(inputChanged) is true or the stored slot holds
            // k.a. Otherwise the stored instance is reused. V and t(false) must stay paired around
            // this block.
            composerImpl.V(1219155892)
            val inputChanged = onInputChanged
            val baseUrlInvalid = composerImpl.g(inputChanged)
            var baseUrlListener = composerImpl.K()
            val empty = k.a
            if (baseUrlInvalid || baseUrlListener === empty) {
                baseUrlListener = FieldChangeListener(inputChanged, baseUrl, 0)
                composerImpl.g0(baseUrlListener)
            }
            @Suppress("UNCHECKED_CAST")
            val onBaseUrlChange = baseUrlListener as (v_2) -> Unit
            composerImpl.t(false)
            W2_2.a(
                baseUrlValue,
                onBaseUrlChange,
                baseUrlModifier,
                false,
                false,
                null,
                SetupComposables.baseUrlLabel,
                null,
                null,
                null,
                false,
                null,
                null,
                null,
                false,
                0,
                0,
                null,
                null,
                null,
                composerImpl,
                1573248,
                0,
                1048504
            )

            // Username field
            val usernameModifier = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            val usernameValue = username.value
            // Its own key, distinct from the base URL block; the rule for reusing the listener is
            // the same.
            composerImpl.V(1219163893)
            val usernameInvalid = composerImpl.g(inputChanged)
            var usernameListener = composerImpl.K()
            if (usernameInvalid || usernameListener === empty) {
                usernameListener = FieldChangeListener(inputChanged, username, 1)
                composerImpl.g0(usernameListener)
            }
            @Suppress("UNCHECKED_CAST")
            val onUsernameChange = usernameListener as (v_2) -> Unit
            composerImpl.t(false)
            W2_2.a(
                usernameValue,
                onUsernameChange,
                usernameModifier,
                false,
                false,
                null,
                SetupComposables.usernameLabel,
                null,
                null,
                null,
                false,
                null,
                null,
                null,
                false,
                0,
                0,
                null,
                null,
                null,
                composerImpl,
                1573248,
                0,
                1048504
            )

            // Password field
            val passwordModifier = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            val passwordValue = password.value
            val passwordTransformation = P0.q_2()
            // Passed only to the password field.
            val keyboardOptions = e0_2(0, 7, 0, 27, false)
            composerImpl.V(1219171925)
            val passwordInvalid = composerImpl.g(inputChanged)
            var passwordListener = composerImpl.K()
            if (passwordInvalid || passwordListener === empty) {
                passwordListener = FieldChangeListener(inputChanged, password, 2)
                composerImpl.g0(passwordListener)
            }
            @Suppress("UNCHECKED_CAST")
            val onPasswordChange = passwordListener as (v_2) -> Unit
            composerImpl.t(false)
            // The last mask 1042360 is 6144 (bits 11 and 12) below the other fields' 1048504.
            // Those bits are the positions of passwordTransformation and keyboardOptions.
            W2_2.a(
                passwordValue,
                onPasswordChange,
                passwordModifier,
                false,
                false,
                null,
                SetupComposables.passwordLabel,
                null,
                null,
                null,
                false,
                passwordTransformation,
                keyboardOptions,
                null,
                false,
                0,
                0,
                null,
                null,
                null,
                composerImpl,
                1573248,
                384,
                1042360
            )

            // A snapshot of the three fields taken at this call. Both button actions capture this
            // same instance.
            val input = WebDavInput(
                baseUrl.value.a.c,
                username.value.a.c,
                password.value.a.c
            )
            // May be null; it is handed to ClickAction as is.
            val keyboardController = composerImpl.m(A0_2.m) as d1_2?

            // Row with the test and confirm buttons
            composerImpl.V(693286680)
            val rowPolicy = X_2.a(D.i_2.a, g0.a_2.j, composerImpl)
            composerImpl.V(-1323940314)
            val rowHash = composerImpl.P
            val rowLocals = composerImpl.p()
            val rowContent = T_2.i(modifier)
            if (!hasApplier) {
                q_2.H()
                throw NullPointerException()
            }
            composerImpl.Y()
            if (composerImpl.O) {
                composerImpl.o(nodeFactory)
            } else {
                composerImpl.j0()
            }
            q_2.T(setMeasurePolicy, composerImpl, rowPolicy)
            q_2.T(setLocals, composerImpl, rowLocals)
            if (composerImpl.O || composerImpl.K() != rowHash) {
                ComposeOutlines.setCompositeKeyHash(rowHash, composerImpl, rowHash, setCompositeKeyHash)
            }
            ComposeOutlines.applySkippableUpdater(0, rowContent, y0_2(composerImpl), composerImpl, 2058660585)
            // Test is enabled unless state is SetupSucceeded, and confirm only when it is, so
            // exactly one of the two is enabled.
            val testEnabled = state != SetupSucceeded
            u0_2.c(
                ClickAction(keyboardController, 6, testConnection, input),
                null,
                testEnabled,
                null,
                null,
                null,
                null,
                null,
                null,
                SetupComposables.testConnectionButtonContent,
                composerImpl,
                805306368,
                506
            )
            Spacers.spacer(composerImpl, androidx.compose.foundation.layout.d_2.k(modifier, contentPadding))
            val confirmEnabled = state == SetupSucceeded
            u0_2.c(
                ActionLambda(9, confirm, input),
                null,
                confirmEnabled,
                null,
                null,
                null,
                null,
                null,
                null,
                SetupComposables.confirmButtonContent,
                composerImpl,
                805306368,
                506
            )
            // Ends the row opened above. The column's matching call is at the end of this method.
            ComposeOutlines.endGroups(composerImpl, false, true, false, false)

            // Test result
            composerImpl.V(1219210626)
            // SetupIdle shows nothing. SetupFailed shows its own message, and any other state
            // shows the success string.
            if (state != SetupIdle) {
                val message: String
                val color: Long
                if (state is SetupFailed) {
                    composerImpl.V(-859019427)
                    message = state.message
                    color = com.bumptech.glide.d_2.g(R.color.setup_error, composerImpl)
                    composerImpl.t(false)
                } else {
                    composerImpl.V(-858866783)
                    message = u0.c_2.W(R.string.setup_test_succesful, composerImpl)
                    color = com.bumptech.glide.d_2.g(R.color.setup_succesful, composerImpl)
                    composerImpl.t(false)
                }
                Spacers.spacer(composerImpl, androidx.compose.foundation.layout.d_2.d(modifier, largePadding))
                // One color drives the fill (with 0.2f), the 1f border brush and the text.
                val statusModifier = androidx.compose.foundation.a_2.a(
                    androidx.compose.foundation.layout.d_2.c(modifier, 1.0f),
                    m0.r_2.b(color, 0.2f),
                    E_2.a
                )
                val shape = J.g_2.a(4)
                val brush = K_2(color)
                // Mask 131064 clears bits 1 and 2, matching the passed modifier and color.
                f3_2.b(
                    message,
                    androidx.compose.foundation.layout.a_2.h(
                        statusModifier.h(BorderModifierNodeElement(1f, brush, shape)),
                        smallPadding
                    ),
                    color,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composerImpl,
                    0,
                    0,
                    131064
                )
            }
            composerImpl.t(false)
            Spacers.spacer(composerImpl, androidx.compose.foundation.layout.d_2.d(modifier, largePadding))

            // Save and exit
            composerImpl.V(1219243395)
            val exit = saveAndExit
            val exitInvalid = composerImpl.g(exit)
            var exitAction = composerImpl.K()
            // The click lambda is rebuilt only when g(exit) is true or the slot holds k.a, so an
            // unchanged saveAndExit keeps the stored lambda.
            if (exitInvalid || exitAction === empty) {
                exitAction = {
                    exit()
                }
                composerImpl.g0(exitAction)
            }
            @Suppress("UNCHECKED_CAST")
            val onExitClick = exitAction as () -> Unit
            composerImpl.t(false)
            // The text, not a button, carries the click handler.
            val exitModifier = androidx.compose.foundation.a_2.d(7, onExitClick, modifier, false)
            f3_2.b(
                u0.c_2.W(R.string.setup_save_and_exit, composerImpl),
                exitModifier,
                com.bumptech.glide.d_2.g(2131100565, composerImpl),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composerImpl,
                0,
                0,
                131064
            )
            ComposeOutlines.endGroups(composerImpl, false, true, false, false)
        }
    }
}
