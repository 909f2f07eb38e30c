/*
 * Builds the WebDAV setup screen by driving the Composer by hand: a padded column with an info
 * text, three text fields for base URL, username and password, a row with test and confirm
 * buttons, a status box for the last test, and a clickable save-and-exit text. The fields show the
 * baseUrl, username and password states and report edits through remembered listeners that carry
 * onInputChanged. The current field texts are packed into one WebDavInput that both buttons
 * receive, and state decides which button is enabled and whether the status box appears. Every
 * start call is matched by its end call in reverse order, because the composer tracks groups and
 * nodes as a stack.
 */
package app.webdav.setup

// The body of WebDavSetupContent.invoke, moved out of WebDavSetupContent.kt: the inlined Column
// and Row need Compose internals with no public equivalent (ComposeUiNode, modifierMaterializerOf,
// row/column measure policies, invalidApplier, the Updater and SkippableUpdater constructors).

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.notes.editor.ActionLambda
import app.notes.editor.ClickAction
import nl.prinelia.notes.R
import theme.Dimensions
import webdav.WebDavInput

/**
 * Must be called during composition with the caller's composer; paddingValues are applied first
 * and Dimensions.padding on top of them, so the content is inset by both.
 */
internal fun WebDavSetupContent.setupBody(paddingValues: PaddingValues, composer: Composer) {
    val modifier = Modifier
    val paddedModifier = modifier.padding(paddingValues)
    val contentPadding = Dimensions.padding
    // Dimensions.padding is a plain float taken as dp; the same value later sets the gap between
    // the two buttons.
    val columnModifier = paddedModifier.padding(Dp(contentPadding))
    val composerImpl = composer

    // Column
    composerImpl.startReplaceableGroup(-483455358)
    // Children are stacked from the top and aligned to the start edge.
    val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composerImpl)
    composerImpl.startReplaceableGroup(-1323940314)
    // The hash and the composition locals are read before the node starts, so they describe the
    // column's own position.
    val columnHash = composerImpl.compoundKeyHash
    val columnLocals = composerImpl.currentCompositionLocalMap
    // The same factory is reused for the row's node further down.
    val nodeFactory = ComposeUiNode.Constructor
    val columnContent = modifierMaterializerOf(columnModifier)
    // Checked once here and reused for the row, since both nodes share this composer's applier.
    val hasApplier = composerImpl.applier is Applier<*>
    if (!hasApplier) {
        invalidApplier()
        throw NullPointerException()
    }
    // On first composition (inserting) a new node is created; on recomposition the existing node
    // is reused. The node is closed by endNode at the end of the function.
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
        composerImpl.createNode(nodeFactory)
    } else {
        composerImpl.useNode()
    }
    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
    // Updater.set writes the value only when inserting or when it differs from the stored one, so
    // an unchanged policy costs no node update.
    Updater<ComposeUiNode>(composerImpl).set(columnPolicy, setMeasurePolicy)
    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
    Updater<ComposeUiNode>(composerImpl).set(columnLocals, setLocals)
    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
    // The hash is written when inserting or when the stored rememberedValue() differs from columnHash.
    if (composerImpl.inserting || composerImpl.rememberedValue() != columnHash) {
        // Storing the hash in a slot gives the next recomposition something to compare against, so
        // the node is updated only when the position changes.
        composerImpl.updateRememberedValue(columnHash); composerImpl.apply(columnHash, setCompositeKeyHash)
    }
    // The materializer applies columnModifier to the node; the group opened after it holds the
    // column's children.
    columnContent(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)

    val smallPadding = 8f
    val largePadding = 16f
    // padding(start, top, end, bottom): 8dp on three sides and 16dp below, which separates the
    // info text from the first field.
    val headerModifier = modifier.padding(Dp(smallPadding), Dp(smallPadding), Dp(smallPadding), Dp(largePadding))
    Text(
        stringResource(R.string.setup_info, composerImpl),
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
    val baseUrlModifier = modifier.fillMaxWidth(1.0f)
    // Reading the state during composition subscribes this body to it, so each edit recomposes the
    // field with the new value.
    val baseUrlValue = baseUrl.value
    // A new listener is built only if changed(inputChanged) is true or the stored slot holds
    // Composer.Empty. Otherwise the stored instance is reused. startReplaceableGroup and endReplaceableGroup must stay paired around
    // this block.
    composerImpl.startReplaceableGroup(1219155892)
    val inputChanged = onInputChanged
    // True when onInputChanged is a different instance from the one seen at the previous
    // composition at this spot.
    val baseUrlInvalid = composerImpl.changed(inputChanged)
    var baseUrlListener = composerImpl.rememberedValue()
    val empty = Composer.Empty
    if (baseUrlInvalid || baseUrlListener === empty) {
        // The listener holds both the callback and this field's own state, so one class serves all
        // three fields.
        baseUrlListener = FieldChangeListener(inputChanged, baseUrl, 0)
        composerImpl.updateRememberedValue(baseUrlListener)
    }
    // The cast only holds while the slot contains what this group stored, which is why the group
    // keys must stay unique.
    @Suppress("UNCHECKED_CAST")
    val onBaseUrlChange = baseUrlListener as (TextFieldValue) -> Unit
    composerImpl.endReplaceableGroup()
    TextField(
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
    val usernameModifier = modifier.fillMaxWidth(1.0f)
    val usernameValue = username.value
    // Same remember pattern in its own group, so each field keeps its own slot and listener.
    composerImpl.startReplaceableGroup(1219163893)
    val usernameInvalid = composerImpl.changed(inputChanged)
    var usernameListener = composerImpl.rememberedValue()
    if (usernameInvalid || usernameListener === empty) {
        usernameListener = FieldChangeListener(inputChanged, username, 1)
        composerImpl.updateRememberedValue(usernameListener)
    }
    @Suppress("UNCHECKED_CAST")
    val onUsernameChange = usernameListener as (TextFieldValue) -> Unit
    composerImpl.endReplaceableGroup()
    TextField(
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
    val passwordModifier = modifier.fillMaxWidth(1.0f)
    val passwordValue = password.value
    // A new transformation is built on every recomposition; it masks only what is drawn, while
    // password.value keeps the plain text.
    val passwordTransformation = PasswordVisualTransformation()
    // Asks the input method for a password keyboard.
    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
    composerImpl.startReplaceableGroup(1219171925)
    val passwordInvalid = composerImpl.changed(inputChanged)
    var passwordListener = composerImpl.rememberedValue()
    if (passwordInvalid || passwordListener === empty) {
        passwordListener = FieldChangeListener(inputChanged, password, 2)
        composerImpl.updateRememberedValue(passwordListener)
    }
    @Suppress("UNCHECKED_CAST")
    val onPasswordChange = passwordListener as (TextFieldValue) -> Unit
    composerImpl.endReplaceableGroup()
    TextField(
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

    // Built from the field texts at composition time; since editing any field recomposes this
    // body, the buttons get the texts shown on screen.
    val input = WebDavInput(
        baseUrl.value.text,
        username.value.text,
        password.value.text
    )
    // Null when no controller is provided; ClickAction takes it as nullable.
    val keyboardController = composerImpl.consume(LocalSoftwareKeyboardController) as SoftwareKeyboardController?

    // Row with the test and confirm buttons
    composerImpl.startReplaceableGroup(693286680)
    // Buttons run left to right from the start edge, aligned to the top.
    val rowPolicy = rowMeasurePolicy(Arrangement.Start, Alignment.Top, composerImpl)
    composerImpl.startReplaceableGroup(-1323940314)
    val rowHash = composerImpl.compoundKeyHash
    val rowLocals = composerImpl.currentCompositionLocalMap
    // The bare modifier gives the row no padding beyond the column's.
    val rowContent = modifierMaterializerOf(modifier)
    if (!hasApplier) {
        invalidApplier()
        throw NullPointerException()
    }
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
        composerImpl.createNode(nodeFactory)
    } else {
        composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composerImpl).set(rowPolicy, setMeasurePolicy)
    Updater<ComposeUiNode>(composerImpl).set(rowLocals, setLocals)
    if (composerImpl.inserting || composerImpl.rememberedValue() != rowHash) {
        composerImpl.updateRememberedValue(rowHash); composerImpl.apply(rowHash, setCompositeKeyHash)
    }
    rowContent(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
    // Test is enabled in every state but SetupSucceeded and confirm only in SetupSucceeded, so
    // after a successful test only confirm can be pressed, and after a failure or before any test
    // only test can.
    val testEnabled = state != SetupSucceeded
    Button(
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
    // The gap between the buttons equals Dimensions.padding.
    Spacer(modifier.width(Dp(contentPadding)), composerImpl, 0)
    val confirmEnabled = state == SetupSucceeded
    Button(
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
    // Closes, in reverse order, the children group, the row node, the row's layout group and its
    // outer group.
    composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup()

    // Test result
    composerImpl.startReplaceableGroup(1219210626)
    // In SetupIdle nothing is shown; every other state gets a status box.
    if (state != SetupIdle) {
        val message: String
        val color: Long
        // A SetupFailed state shows its own message in the error colour; any other non-idle state
        // shows the success text. Each branch has its own group key, so switching branches
        // replaces the slots instead of mixing them.
        if (state is SetupFailed) {
            composerImpl.startReplaceableGroup(-859019427)
            message = state.message
            color = colorResource(R.color.setup_error, composerImpl)
            composerImpl.endReplaceableGroup()
        } else {
            composerImpl.startReplaceableGroup(-858866783)
            message = stringResource(R.string.setup_test_succesful, composerImpl)
            color = colorResource(R.color.setup_succesful, composerImpl)
            composerImpl.endReplaceableGroup()
        }
        Spacer(modifier.height(Dp(largePadding)), composerImpl, 0)
        // The background is the status colour at 20% alpha, behind a 1dp border in full colour.
        val statusModifier = modifier.fillMaxWidth(1.0f).background(Color(color).copy(alpha = 0.2f), RectangleShape)
        // An Int argument means percent: corners rounded by 4% of the box's smaller side.
        val shape = RoundedCornerShape(4)
        val brush = SolidColor(Color(color))
        // Padding is added after the border, so the 8dp falls inside it; the text uses the full
        // colour.
        Text(
            message,
            statusModifier.border(1.dp, brush, shape).padding(Dp(smallPadding)),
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
    // The group is opened even in SetupIdle, so the slot layout after it stays the same in every
    // state.
    composerImpl.endReplaceableGroup()
    // 16dp gap between the status area and the save-and-exit text.
    Spacer(modifier.height(Dp(largePadding)), composerImpl, 0)

    // Save and exit
    composerImpl.startReplaceableGroup(1219243395)
    val exit = saveAndExit
    // True when saveAndExit is a different instance from the one seen at the previous composition.
    val exitInvalid = composerImpl.changed(exit)
    var exitAction = composerImpl.rememberedValue()
    // The click lambda is rebuilt only when changed(exit) is true or the slot holds Composer.Empty, so an
    // unchanged saveAndExit keeps the stored lambda.
    if (exitInvalid || exitAction === empty) {
        // The lambda calls the captured saveAndExit, so it stays right for as long as
        // changed(exit) is false.
        exitAction = {
            exit()
        }
        composerImpl.updateRememberedValue(exitAction)
    }
    @Suppress("UNCHECKED_CAST")
    val onExitClick = exitAction as () -> Unit
    composerImpl.endReplaceableGroup()
    // The whole text is the touch target; no button is drawn.
    val exitModifier = modifier.clickable(onClick = onExitClick)
    Text(
        stringResource(R.string.setup_save_and_exit, composerImpl),
        exitModifier,
        colorResource(2131100565, composerImpl),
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
    // Closes the column's children group, the column node and the two groups opened at the top, in
    // reverse order.
    composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup()
}
