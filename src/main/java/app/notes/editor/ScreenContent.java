/*
 * Draws one part of a screen for the composer, chosen by mode, from three untyped arguments whose
 * types depend on the mode. Mode 0 draws an icon button bound to DeleteDialogViewData, 1 the
 * tagged FAB icon, 2 an expandable FAB with templates and photo entries, and 3 the linked cloud
 * accounts section. Mode 4 draws an icon button for one cloud account, and any higher mode a text
 * label. Each branch first lets the composer skip the group, and modes 2 and 4 keep their click
 * callbacks in remembered slots.
 */
package app.notes.editor;

import app.callbacks2.FunctionReferenceAdapter;

import app.common.Unit;
import app.indexed.CollectionsKt__CollectionsKt;
import app.keystore.UntypedDecoder;
import app.migration.ui.UiEventHandler;
import app.notebook.model.DeleteDialogViewData;
import app.notes.ui.ClickHandlerRef;
import app.search.ActionCallback;
import app.search.ActionDispatcher;
import app.ui.FunctionDispatcher;
import app.ui.common2.AppUtils;

import com.google.android.gms.common.GoogleApiAvailability;

import cloudaccounts.CloudAccountLambdas;
import feature.cloudaccounts.ui.CloudAccountViewData;
import feature.cloudaccounts.ui.CloudViewModel;

import fab.FabLayout;
import fab.FabState;

import fabmenu.FabMenuItem;

import fonts.FontWeights;

import graphics.ResultKt;

import utils.DateTimeUtils;

import functions.Action;
import functions.Function0;
import functions.Function2;

import colors.DefaultColors;

import material.IconButtonItem;
import material.IconButtons;
import material.MaterialButtons;

import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity;

import painter.IconPainter;

import runtime.ComposeComposer;
import runtime.ComposeContextHolder;
import runtime.ComposeScope;
import runtime.ComposeState;
import runtime.ComposeStateHolder;
import runtime.StateHolder;

import semantics.TestTags;

import ui.EmptyModifier;
import ui.UiModifier;

import vector.VectorIcon;

import ui.dialog.AccountKind;

import java.util.List;

public final class ScreenContent implements Function2 {
    public final int mode;
    /**
     * Holds, by mode: the callback (0), the icon (1), the FabState (2), a String (3), the Action
     * (4) or the label text (any other mode).
     */
    public final Object host;
    /**
     * Holds, by mode: the DeleteDialogViewData (0), the description string (1), the FabLayout (2),
     * the CloudAccountsActivity (3), the CloudAccountViewData (4) or an AccountKind (any other
     * mode).
     */
    public final Object extra;
    /**
     * Holds a ComposeState in modes 0 and 4. In mode 1 it is a StateHolder of a float, in mode 3 a
     * StateHolder of the account list, in mode 2 an Action, and in any other mode the AccountKind
     * compared with extra.
     */
    public final Object extra2;

    /**
     * The arguments come in a different order from the fields: host comes first, then mode.
     */
    public ScreenContent(Object host, int mode, Object extra, Object extra2) {
        this.mode = mode;
        this.host = host;
        this.extra = extra;
        this.extra2 = extra2;
    }

    @Override
    public final Object invoke(Object scope, Object flags) {
        ComposeScope composeScope = (ComposeScope)scope;
        // This is the sentinel that rememberedValue returns when nothing is stored yet. Modes 2
        // and 4 compare against it so their callbacks are built on the first composition.
        ComposeStateHolder emptyMarker = ComposeContextHolder.EMPTY;
        Unit unit = Unit.INSTANCE;
        Object host = this.host;
        Object extra2 = this.extra2;
        Object extra = this.extra;
        // mode selects which part of the screen this lambda draws
        switch(this.mode) {
            case 0: {
                // When the low flag bits equal 2 and the composer reports that it is skipping, the
                // branch jumps to the group end and draws nothing. Every branch repeats this
                // check.
                if((((Number)flags).intValue() & 0xB) == 2) {
                    ComposeComposer composer = (ComposeComposer)composeScope;
                    if(composer.isSkipping()) {
                        composer.skipToGroupEnd();
                        return unit;
                    }
                }
                ComposeState state = (ComposeState)extra2;
                Function2 callback = (Function2)host;
                DeleteDialogViewData deleteDialogViewData = (DeleteDialogViewData)extra;
                // A new ActionLambda is built on every pass here, whereas modes 2 and 4 keep
                // theirs in remembered slots.
                IconButtons.renderIconButton(new ActionLambda(callback, 0, deleteDialogViewData, state), null, false, null, null, LambdaHolder.TopBarLambda, composeScope, 0x30000000, 510);
                return unit;
            }
            case 1: {
                if((((Number)flags).intValue() & 0xB) == 2) {
                    ComposeComposer composer = (ComposeComposer)composeScope;
                    if(composer.isSkipping()) {
                        composer.skipToGroupEnd();
                        return unit;
                    }
                }
                // The test tag is applied first and the layer second. The layer uses the float
                // read from extra2's state on this pass, so a new value there changes the layer.
                UiModifier modifier = ResultKt.applyLayer(TestTags.withTestTag(EmptyModifier.INSTANCE, "fabButton"), ((Number)((StateHolder)extra2).getValue()).floatValue());
                long color = DefaultColors.CONTENT;
                // Mask 0 is passed here, unlike ComposeLambda, which passes 12 and leaves the
                // modifier and colour as null and 0L.
                IconButtonItem.renderIcon(((VectorIcon)host), ((String)extra), modifier, color, composeScope, 3072, 0);
                return unit;
            }
            case 2: {
                if((((Number)flags).intValue() & 0xB) == 2) {
                    ComposeComposer composer = (ComposeComposer)composeScope;
                    if(composer.isSkipping()) {
                        composer.skipToGroupEnd();
                        return unit;
                    }
                }
                FabState fabState = (FabState)host;
                // When the FAB is hidden this branch composes nothing, though it still returns
                // Unit.
                if(fabState.visible) {
                    boolean padded = ((FabLayout)extra).padded;
                    UiModifier baseModifier = EmptyModifier.INSTANCE;
                    // The extra bottom padding is applied only when the layout is padded and the
                    // FAB is not compact.
                    UiModifier modifier = padded && !fabState.compact ? androidx.compose.foundation.layout.PaddingKt.padding(baseModifier, 0.0f, 0.0f, 0.0f, 60.0f) : baseModifier;
                    VectorIcon icon = DateTimeUtils.defaultIcon();
                    String label = AppUtils.getStringResource(2131886560, composeScope);
                    IconPainter templatesIcon = DateTimeUtils.painter(2131230949, composeScope);
                    String templatesLabel = AppUtils.getStringResource(2131886790, composeScope);
                    // Each menu item pairs a fixed string id with a painter and a label, both
                    // loaded from resources.
                    FabMenuItem templatesItem = new FabMenuItem("templates", templatesIcon, templatesLabel);
                    IconPainter photoIcon = DateTimeUtils.painter(2131230930, composeScope);
                    String photoLabel = AppUtils.getStringResource(2131886663, composeScope);
                    List items = CollectionsKt__CollectionsKt.listOf(new FabMenuItem[]{templatesItem, new FabMenuItem("photo", photoIcon, photoLabel)});
                    ComposeComposer composer = (ComposeComposer)composeScope;
                    // Each remember step sits in its own replaceable group with a fixed key. Start
                    // and end must stay paired, so no return may go between them.
                    composer.startReplaceableGroup(986298641);
                    Action action = (Action)extra2;
                    // The click callback is rebuilt only when the action instance changes or when
                    // nothing has been stored yet.
                    boolean changedForClick = composer.changed(action);
                    Object clickValue = composer.rememberedValue();
                    if(changedForClick || clickValue == emptyMarker) {
                        clickValue = new ActionCallback(5, action);
                        composer.updateRememberedValue(clickValue);
                    }
                    Function0 onClick = (Function0)clickValue;
                    composer.end(false);
                    composer.startReplaceableGroup(986301460);
                    // The item-click dispatcher follows the same rule, in a separate group so that
                    // each slot holds one value.
                    boolean changedForItem = composer.changed(action);
                    Object itemValue = composer.rememberedValue();
                    if(changedForItem || itemValue == emptyMarker) {
                        itemValue = new ActionDispatcher(5, action);
                        composer.updateRememberedValue(itemValue);
                    }
                    Action onItemClick = (Action)itemValue;
                    composer.end(false);
                    // Mask 16 sets only bit 4, matching the false passed at that position.
                    com.bumptech.glide.c_2.expandableFab(modifier, icon, label, items, false, onClick, onItemClick, composer, 0x1000, 16);
                }
                return unit;
            }
            case 3: {
                if((((Number)flags).intValue() & 0xB) == 2) {
                    ComposeComposer composer = (ComposeComposer)composeScope;
                    if(composer.isSkipping()) {
                        composer.skipToGroupEnd();
                        return unit;
                    }
                }
                // The account list is read from the state holder on every pass.
                List accounts = (List)((StateHolder)extra2).getValue();
                GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                CloudAccountsActivity cloudAccountsActivity = (CloudAccountsActivity)extra;
                // The Google Play services status code is passed on to the section unchanged.
                int playServicesStatus = availability.isGooglePlayServicesAvailable(cloudAccountsActivity);
                // The bound references to the activity's onSelect and onBackPressed, and to the
                // view model's onWipe and onDisconnect, let the section call those methods.
                FunctionReferenceAdapter onSelect = new FunctionReferenceAdapter(1, cloudAccountsActivity, CloudAccountsActivity.class, "onSelect", "onSelect(Lnl/acme/notes/feature/cloudaccounts/CloudServiceType;)V", 0, 19);
                UiEventHandler uiEventHandler = new UiEventHandler(cloudAccountsActivity, 13);
                int stability = CloudAccountsActivity.stability;
                // onWipe and onDisconnect each take the view model from their own getDialogHandler
                // call.
                CloudViewModel cloudViewModel = cloudAccountsActivity.getDialogHandler();
                ClickHandlerRef onWipe = new ClickHandlerRef(1, cloudViewModel, CloudViewModel.class, "onWipe", "onWipe(Lnl/acme/notes/feature/cloudaccounts/CloudServiceType;)Lkotlinx/coroutines/Job;", 8, 27);
                CloudViewModel disconnectViewModel = cloudAccountsActivity.getDialogHandler();
                FunctionReferenceAdapter onDisconnect = new FunctionReferenceAdapter(1, disconnectViewModel, CloudViewModel.class, "onDisconnect", "onDisconnect(Lnl/acme/notes/feature/cloudaccounts/CloudServiceType;)V", 0, 20);
                FunctionDispatcher onBack = new FunctionDispatcher(0, cloudAccountsActivity, CloudAccountsActivity.class, "onBackPressed", "onBackPressed()V", 0, 14);
                UntypedDecoder.LinkedAccountsSection(accounts, ((String)host), playServicesStatus, onSelect, uiEventHandler, onWipe, onDisconnect, onBack, composeScope, 8, 0);
                return unit;
            }
            case 4: {
                if((((Number)flags).intValue() & 0xB) == 2) {
                    ComposeComposer composer = (ComposeComposer)composeScope;
                    if(composer.isSkipping()) {
                        composer.skipToGroupEnd();
                        return unit;
                    }
                }
                ComposeComposer composer = (ComposeComposer)composeScope;
                composer.startReplaceableGroup(1324288231);
                Action action = (Action)host;
                boolean actionChanged = composer.changed(action);
                CloudAccountViewData cloudAccountViewData = (CloudAccountViewData)extra;
                // The bitwise | runs both changed checks on every pass, so each value is compared
                // even when the action already differs.
                boolean anyChanged = actionChanged | composer.changed(cloudAccountViewData);
                Object remembered = composer.rememberedValue();
                if(anyChanged || remembered == emptyMarker) {
                    ComposeState state = (ComposeState)extra2;
                    // ActionLambda in mode 5 receives the action, the account data and the state.
                    remembered = new ActionLambda(action, 5, cloudAccountViewData, state);
                    composer.updateRememberedValue(remembered);
                }
                Function0 onClick = (Function0)remembered;
                composer.end(false);
                // The button content is the shared CloudAccountLambdas.ITEM_CONTENT, so only
                // onClick differs from one account to the next.
                IconButtons.renderIconButton(onClick, null, false, null, null, CloudAccountLambdas.ITEM_CONTENT, composer, 0x30000000, 510);
                return unit;
            }
            default: {
                if((((Number)flags).intValue() & 0xB) == 2) {
                    ComposeComposer composer = (ComposeComposer)composeScope;
                    if(composer.isSkipping()) {
                        composer.skipToGroupEnd();
                        return unit;
                    }
                }
                // This is an identity comparison: the label is EMPHASIZED only when both arguments
                // are the same AccountKind object, and REGULAR otherwise.
                FontWeights weight = (AccountKind)extra2 == ((AccountKind)extra) ? FontWeights.EMPHASIZED : FontWeights.REGULAR;
                // In mask 0x1FFDE, bits 0 and 5 are clear, matching the text and the weight that
                // are passed.
                MaterialButtons.renderText(((String)host), null, 0L, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composeScope, 0, 0, 0x1FFDE);
                return unit;
            }
        }
    }
}
