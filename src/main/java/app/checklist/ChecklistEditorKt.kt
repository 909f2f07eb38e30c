/*
 * Renders a checklist of (checked, text) pairs in two forms: an editor whose list is owned by the
 * caller, and a read-only list whose items can be ticked, deleted and dragged into a new order.
 * The editor copies the list on each change, alters one entry and hands a new value to
 * onValueChange. Focus moves are queued in local state and run by effects after the next
 * composition. Enter, the Next action and Backspace on an empty item insert, remove or leave
 * items, and the sole remaining item is reported through onDeleteRequested rather than removed.
 */
package app.checklist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import dragdrop.dragContainer
import dragdrop.rememberDragDropState

// An unchecked item without text
val EmptyChecklistItem = Pair(false, "")

/**
 * Edits the list in value.data without keeping a copy of it. Each checkbox, text or key action
 * builds a modified list and passes a new value up through onValueChange, so the caller must feed
 * that value back for the change to appear. Only focus bookkeeping lives here.
 */
@Composable
fun ChecklistEditor(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    value: ChecklistEditorValue,
    onValueChange: (ChecklistEditorValue) -> Unit,
    onExitUpRequested: () -> Unit,
    onExitDownRequested: () -> Unit,
    onDeleteRequested: () -> Unit,
    textScale: Float
) {
    val focusManager = LocalFocusManager.current

    // Pending focus move set by the Enter, Next or Backspace handlers in the same step as the list
    // change, so the move runs after the inserted or removed row has been composed.
    val focusDirectionState = remember { mutableStateOf<FocusDirection?>(null) }

    // One requester shared by the whole list; it is attached only to the row whose index equals
    // indexToFocus.
    val focusRequester = remember { FocusRequester() }

    // Moves focus after a new item has been inserted
    LaunchedEffect(focusDirectionState.value) {
        focusDirectionState.value?.let {
            focusManager.moveFocus(it)
            // Cleared after use so that a later request in the same direction changes the effect
            // key again; without this a second Enter would leave focus where it is.
            focusDirectionState.value = null
        }
    }

    // Focuses the row named by indexToFocus once, then clears the field through onValueChange. For
    // indexToFocus = 2 the requester is attached to row 2 during composition and this effect
    // focuses it. The next value carries null, so no row keeps the requester.
    LaunchedEffect(value.indexToFocus) {
        if (value.indexToFocus != null) {
            focusRequester.requestFocus()
            onValueChange(value.copy(indexToFocus = null))
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth(1f)
            .padding(horizontal = 8.dp)
    ) {
        // Rows are emitted by position without keys, so after an insert or removal each row's
        // callbacks and focus follow the index, not the item.
        value.data.forEachIndexed { index, item ->
            val focusModifier = if (value.indexToFocus == index) {
                Modifier.focusRequester(focusRequester)
            } else Modifier

            Row {
                // Toggling replaces the pair at index with a copy that differs only in its checked
                // flag.
                Checkbox(
                    checked = item.first,
                    onCheckedChange = { checked ->
                        onValueChange(value.copy(data = value.data.toMutableList().apply {
                            set(index, item.copy(first = checked))
                        }))
                    },
                    modifier = Modifier.size(38.dp),
                    colors = CheckboxDefaults.colors(
                        checkedColor = colorResource(2131100580)
                    )
                )
                // Typing likewise replaces only the text half of the pair at index.
                BasicTextField(
                    value = item.second,
                    onValueChange = { text ->
                        onValueChange(value.copy(data = value.data.toMutableList().apply {
                            set(index, item.copy(second = text))
                        }))
                    },
                    modifier = textModifier
                        .weight(1f)
                        .padding(end = 8.dp)
                        .then(focusModifier)
                        .testTag("checklistTextEditor")
                        .onPreviewKeyEvent { e ->
                            if (e.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                            // Returning true consumes the key so the text field does not also
                            // handle it; false lets normal editing proceed.
                            when (e.key) {
                                // Enter is consumed here, so it inserts an item instead of a line
                                // break in the text.
                                Key.Enter -> {
                                    addChecklistItemAfter(
                                        index, value, item, onExitDownRequested, onValueChange, focusDirectionState
                                    )
                                    true
                                }

                                Key.Backspace -> {
                                    // On a non-empty item Backspace just deletes a character as
                                    // usual.
                                    if (item.second.isNotEmpty()) return@onPreviewKeyEvent false
                                    // The sole remaining item is not removed; the whole checklist
                                    // is reported for deletion instead, so this path never leaves
                                    // an empty list.
                                    if (value.data.size <= 1) {
                                        onDeleteRequested()
                                    } else {
                                        onValueChange(value.copy(data = value.data.toMutableList().apply {
                                            removeAt(index)
                                        }))
                                        // Removing row 0 leaves nothing above it inside the list,
                                        // so the caller is asked to take focus upward. Otherwise
                                        // focus moves up; for example, clearing empty row 2 of
                                        // three leaves two rows with focus on row 1.
                                        if (index == 0) {
                                            onExitUpRequested()
                                        } else {
                                            focusDirectionState.value = FocusDirection.Up
                                        }
                                    }
                                    true
                                }

                                else -> false
                            }
                        },
                    textStyle = TextStyle(
                        color = colorResource(2131099681),
                        fontSize = 16.sp * textScale
                    ),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        autoCorrect = true,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(
                        onNext = {
                            addChecklistItemAfter(
                                index, value, item, onExitDownRequested, onValueChange, focusDirectionState
                            )
                        }
                    ),
                    cursorBrush = SolidColor(colorResource(2131099716))
                )
                // Only items with text get a delete button; empty items are removed with
                // Backspace.
                if (item.second.isNotEmpty()) {
                    // Unlike Backspace, this removal queues no focus move.
                    IconButton(
                        onClick = {
                            if (value.data.size <= 1) {
                                onDeleteRequested()
                            } else {
                                onValueChange(value.copy(data = value.data.toMutableList().apply {
                                    removeAt(index)
                                }))
                            }
                        },
                        modifier = Modifier
                            .size(22.dp)
                            .clip(CircleShape)
                            .defaultMinSize(1.dp, 1.dp)
                            .background(colorResource(2131099684))
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Clear,
                            contentDescription = "Delete",
                            tint = Color.White,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                }
            }
        }
    }
}

// Adds an empty item after the given one, or leaves the list when the last item is empty
fun addChecklistItemAfter(
    index: Int,
    value: ChecklistEditorValue,
    item: Pair<Boolean, String>,
    onExitDownRequested: () -> Unit,
    onValueChange: (ChecklistEditorValue) -> Unit,
    focusDirectionState: MutableState<FocusDirection?>
) {
    // Leaving happens only for an empty last item, so pressing Enter twice at the end exits the
    // list. Otherwise, with three items and index 1, the new empty item goes to index 2, the old
    // item 2 shifts to 3, and focus is queued to move down onto the new item.
    if (index == value.data.lastIndex && item.second.isEmpty()) {
        onExitDownRequested()
    } else {
        val list = value.data.toMutableList()
        list.add(index + 1, EmptyChecklistItem)
        onValueChange(value.copy(data = list))
        focusDirectionState.value = FocusDirection.Down
    }
}

/**
 * Shows items with read-only text that can be ticked, removed or dragged to a new position.
 * dataRemember holds the list actually drawn. Every change updates it first and then reports it
 * through onDataUpdate, so the order shown does not wait for the caller.
 */
@Composable
fun ReorderableChecklist(
    modifier: Modifier = Modifier,
    data: List<Pair<Boolean, String>>,
    onDataUpdate: (List<Pair<Boolean, String>>) -> Unit,
    textScale: Float
) {
    val dataRemember = remember { mutableStateOf(data) }
    // A list from the caller that differs in content replaces the local copy; an equal list leaves
    // it, so a just-moved order is kept.
    if (data != dataRemember.value) {
        dataRemember.value = data
    }

    // Moves one item by removing it and reinserting it at the target index. For [A, B, C] with
    // from 0 and to 2, removeAt gives [B, C] and add(2, A) gives [B, C, A].
    val dragDropState = rememberDragDropState(onMove = { from: Int, to: Int ->
        val list = dataRemember.value.toMutableList()
        list.add(to, list.removeAt(from))
        dataRemember.value = list
        onDataUpdate(list)
    })

    Column(
        modifier = modifier
            .fillMaxWidth(1f)
            .padding(horizontal = 8.dp)
            .dragContainer(dragDropState)
    ) {
        // The row being dragged is shifted by the drag offset and drawn above its neighbours;
        // every row reports its layout by index to the drag state.
        dataRemember.value.forEachIndexed { index, item ->
            Row(
                modifier = Modifier
                    .graphicsLayer(
                        translationY = if (dragDropState.draggingItemIndex == index) {
                            dragDropState.draggingItemOffset
                        } else 0f
                    )
                    .zIndex(if (dragDropState.draggingItemIndex == index) 10f else 0f)
                    .onGloballyPositioned { dragDropState.onItemPositioned(index, it) }
            ) {
                // Updates the local copy before notifying the caller, as onMove does.
                Checkbox(
                    checked = item.first,
                    onCheckedChange = { checked ->
                        val list = dataRemember.value.toMutableList()
                        list[index] = item.copy(first = checked)
                        dataRemember.value = list
                        onDataUpdate(list)
                    },
                    modifier = Modifier.size(38.dp),
                    colors = CheckboxDefaults.colors(
                        checkedColor = colorResource(2131100580)
                    )
                )
                Text(
                    text = item.second,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    color = colorResource(2131099681),
                    fontSize = 16.sp * textScale
                )
                if (item.second.isNotEmpty()) {
                    // The handler captures this row's index and the local state, and removes that
                    // position when clicked.
                    IconButton(
                        onClick = RemoveItemAction(index, onDataUpdate, dataRemember),
                        modifier = Modifier
                            .size(22.dp)
                            .clip(CircleShape)
                            .defaultMinSize(1.dp, 1.dp)
                            .background(colorResource(2131099684))
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Clear,
                            contentDescription = "Delete",
                            tint = Color.White,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                }
            }
        }
    }
}
