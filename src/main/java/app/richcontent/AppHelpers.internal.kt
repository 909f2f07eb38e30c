@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.richcontent

import android.content.Context
import android.content.res.Configuration
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.security.identity.IdentityCredential
import java.lang.reflect.Method
import java.security.Signature
import java.util.ArrayList
import javax.crypto.Cipher
import javax.crypto.Mac
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.internal.format.parser.ParseException
import nl.prinelia.notes.backup.model.NoteItem
import nl.prinelia.notes.backup.model.NotebookItem
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonColors
import androidx.compose.ui.res.colorResource
import androidx.compose.foundation.clickable
import androidx.compose.ui.graphics.graphicsLayer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.sqlite.db.SupportSQLiteProgram
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import app.model.Picture

// PictureItem, moved out of AppHelpers.kt: the inlined Box needs Compose internals with no
// public equivalent (ComposeUiNode, modifierMaterializerOf, rememberBoxMeasurePolicy,
// invalidApplier, the Updater and SkippableUpdater constructors).
internal fun PictureItem(
    sizeRes: Int,
    picture: Picture,
    model: Any?,
    enabled: Boolean,
    onPictureClick: (Picture) -> Unit,
    onMovePictureClick: (Picture, NotebookViewModel) -> Unit,
    onDeletePictureClick: (Picture) -> Unit,
    composer: Composer,
    changed: Int,
) {
    val composerImpl = composer
    composerImpl.startRestartGroup(-529064127)
    val thumbnailSize = q8.e_2.x(sizeRes, composerImpl)
    // Thumbnails are twice as wide as tall: a size of 48 gives a width of 96.
    val thumbnailWidth = 2 * thumbnailSize
    composerImpl.startReplaceableGroup(1878828323)
    var rememberedState = composerImpl.rememberedValue()
    val empty = Composer.Empty
    // The menu state is created once per slot and starts collapsed.
    if (rememberedState == empty) {
        rememberedState = mutableStateOf(false, structuralEqualityPolicy())
        composerImpl.updateRememberedValue(rememberedState)
    }
    val menuExpanded = rememberedState as MutableState
    composerImpl.endReplaceableGroup()
    composerImpl.startReplaceableGroup(733328855)
    val modifier = Modifier
    val measurePolicy: MeasurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, composerImpl, 0)
    composerImpl.startReplaceableGroup(-1323940314)
    val compositeKeyHash = composerImpl.compoundKeyHash
    val localMap: CompositionLocalMap = composerImpl.currentCompositionLocalMap
    val constructor = ComposeUiNode.Constructor
    val skippableUpdate = modifierMaterializerOf(modifier)
    if (composerImpl.applier !is Applier) {
        invalidApplier()
    }
    composerImpl.startReusableNode()
    // When inserting, a new node is built with constructor; otherwise the existing node is
    // reused.
    if (composerImpl.inserting) {
        composerImpl.createNode(constructor)
    } else {
        composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
    Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
    // The key hash is written on insert, or when the stored value differs.
    if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
        composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash)
    }
    skippableUpdate(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
    val sizedModifier = modifier.height(thumbnailSize).width(thumbnailWidth)
    val clickableModifier = sizedModifier.clickable(onClick = p7.e_2(enabled, onPictureClick, picture, menuExpanded))
    val placeholder = p0.b_2(colorResource(2131099681, composerImpl, 0))
    composerImpl.startReplaceableGroup(-1992469150)
    val errorPainter: Painter
    // Below API 26 the error image is a colour painter; from 26 on it is loaded from the
    // drawable resource.
    if (Build.VERSION.SDK_INT < 26) {
        composerImpl.startReplaceableGroup(-131058363)
        errorPainter = p0.b_2(colorResource(2131100578, composerImpl, 0))
        composerImpl.endReplaceableGroup()
    } else {
        composerImpl.startReplaceableGroup(-130987962)
        errorPainter = painterResource(2131231042, composerImpl, 0)
        composerImpl.endReplaceableGroup()
    }
    composerImpl.endReplaceableGroup()
    val contentScale: ContentScale = z0.i_2.b
    composerImpl.startReplaceableGroup(1693837359)
    val alignment = Alignment.Center
    val transform = Y2.v_2.a
    // Falls back to the shared image loader, creating it once under a lock
    val imageLoader: X2.k = composerImpl.consume(Y2.x_2.a) as X2.k? ?: run {
        val context = composerImpl.consume(C0.g0_2.b) as Context
        // Checked again inside the lock, so two threads never both build and store a
        // loader.
        X2.a_2.b ?: synchronized(X2.a_2.a) {
            X2.a_2.b ?: run {
                context.applicationContext
                M4.a_2.s(context).also { X2.a_2.b = it }
            }
        }
    }
    composerImpl.startReplaceableGroup(-1481548872)
    val request = Y2.q_2(model, transform, imageLoader)
    Y2.v_2.a(
        request, null, clickableModifier, A.r_2(placeholder, 13, errorPainter, errorPainter), null,
        alignment, contentScale, 1.0f, null, 1, true, composerImpl, 1572912, 0,
    )
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()
    val expanded = menuExpanded.value as Boolean
    composerImpl.startReplaceableGroup(-1027405353)
    var rememberedDismiss = composerImpl.rememberedValue()
    // The dismiss callback is remembered once; it only refers to menuExpanded, which is
    // itself kept in the slot.
    if (rememberedDismiss == empty) {
        rememberedDismiss = N6.i_2(menuExpanded, 15)
        composerImpl.updateRememberedValue(rememberedDismiss)
    }
    val onDismiss = rememberedDismiss as Function0<Unit>
    composerImpl.endReplaceableGroup()
    N.u0_2.f(
        expanded, onDismiss, null, 0L, null, null,
        composableLambda(composerImpl, -1516937350, true, L7.s_2(onMovePictureClick, 4, picture, onDeletePictureClick)),
        composerImpl, 1572912, 60,
    )
    // These closing calls must pair, in order, with the group and node opens above.
    // Removing or reordering one corrupts the slot table.
    composerImpl.endReplaceableGroup()
    composerImpl.endNode()
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()
    val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(p7.f_2(
            sizeRes, picture, model, enabled, onPictureClick, onMovePictureClick, onDeletePictureClick, changed,
        ))
    }
}
