/*
 * A checklist row view that shows an item's text, a checkbox and a delete button, and reacts to
 * row taps, checkbox changes and the keyboard's enter action. bind must run first: it stores the
 * position provider, which has to be a RecyclerView.ViewHolder, and every path that reads
 * adapterPosition depends on it. Check changes and enter on a new item cast callback to
 * CallbackAdapter and branch on its type, where 0 edits an EditNoteActivity and any other value
 * edits an EditTemplateActivity. Otherwise enter goes through addCallback and inserts straight
 * into that activity's adapter list.
 */
package nl.prinelia.notes.util.views

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.RecyclerView
import checklist.AdapterPositionProvider
import checklist.AddCallback
import checklist.ChecklistCallback
import editor.AddCallbackAdapter
import editor.CallbackAdapter
import editor.ChecklistActivity
import extensions.setOnClick
import helpers.insertChecklistItem
import helpers.updateChecklistItemText
import nl.prinelia.notes.R
import nl.prinelia.notes.databinding.ChecklistBinding
import nl.prinelia.notes.notes.edit.EditNoteActivity
import nl.prinelia.notes.notes.templates.EditTemplateActivity
import nl.prinelia.notes.richcontent.checklist.ChecklistItem
import nl.prinelia.notes.richcontent.checklist.ChecklistRichContentItem

class ChecklistItemView(
        context: Context,
        attrs: AttributeSet?
) : LinearLayoutCompat(context, attrs, defaultMode), View.OnClickListener, TextView.OnEditorActionListener {

    companion object {

        /**
         * Passed as defStyleAttr to LinearLayoutCompat; 0 means no default style attribute is
         * looked up.
         */
        const val defaultMode = 0

    }

    //Call back to add a new entry from this view
    var addCallback: AddCallback? = null

    //Call back to notify checked state and item changes
    var callback: ChecklistCallback? = null

    /**
     * The two-argument inflate attaches the layout's children directly to this view.
     */
    private val binding = ChecklistBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Assigned only in bind; reading adapterPosition before bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapterPositionProvider: AdapterPositionProvider

    private var readOnly = false
    private var isNewItem = false

    /**
     * The cast throws ClassCastException unless the provider is a ViewHolder; the value can be
     * RecyclerView.NO_POSITION (-1) while a layout is pending.
     */
    private val adapterPosition: Int
        get() {
            return (adapterPositionProvider as RecyclerView.ViewHolder).adapterPosition
        }

    /**
     * Trimmed, so "  milk " gives "milk" and input of only spaces gives an empty string.
     */
    private val enteredText: String
        get() = binding.textEditable.text.toString().trim()

    init {
        setBackgroundResource(R.drawable.checklist_item_bg)
        gravity = Gravity.CENTER_VERTICAL
        // Converts 14dp to pixels; at density 2.0 this is 28px, and toInt drops any fraction.
        val paddingSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics).toInt()
        setPadding(paddingSize, 0, paddingSize, 0)
        setOnClickListener(this)

        // The listener also fires when code changes isChecked, so a change made inside
        // updateChecked re-enters it with notify true; the nested assignment sets the same value,
        // so no further event follows.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            updateChecked(isChecked, true)
        }

        // The position is read at click time, so it reflects any moves since bind.
        binding.buttonDelete.setOnClick {
            callback?.onChecklistItemRemoved(adapterPosition)
        }

        binding.textEditable.setOnEditorActionListener(this)

        binding.textEditable.addTextChangedListener(onTextChanged = { _, _, _, _ ->
            updateButtons()
        })
    }

    /**
     * Styles the text for the checked state and refreshes the buttons; with notify, it also writes
     * the state into the adapter item at the current position, e.g. checking row 2 sets checked on
     * item 2 of the owning activity's adapter.
     */
    fun updateChecked(checked: Boolean, notify: Boolean) {
        binding.checkBox.isChecked = checked
        if (checked) {
            binding.text.setTextColor(ContextCompat.getColor(context, R.color.checklist_text_checked))
            // The or/and-inv pair sets or clears only the strike-through bit and leaves the other
            // paint flags alone.
            binding.text.paintFlags = binding.text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            binding.text.setTextColor(ContextCompat.getColor(context, R.color.checklist_text))
            binding.text.paintFlags = binding.text.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        updateButtons()

        if (notify) {
            val callback = callback
            if (callback != null) {
                val position = adapterPosition
                // Assumes the callback is a CallbackAdapter; a different implementation throws
                // ClassCastException here.
                val callbackAdapter = callback as CallbackAdapter
                when (callbackAdapter.type) {
                    0 -> {
                        val item = (callbackAdapter.activity as EditNoteActivity).adapter.getItem(position)
                        (item as ChecklistRichContentItem).checked = checked
                    }
                    else -> {
                        val item = (callbackAdapter.activity as EditTemplateActivity).adapter.getItem(position)
                        (item as ChecklistRichContentItem).checked = checked
                    }
                }
            }
        }
    }

    fun bind(item: ChecklistRichContentItem, adapterPositionProvider: AdapterPositionProvider) {
        this.adapterPositionProvider = adapterPositionProvider
        readOnly = item.readOnly
        binding.text.setText(item.text, TextView.BufferType.SPANNABLE)
        binding.textEditable.setText(item.text)
        updateChecked(item.checked, false)
        binding.checkBox.isEnabled = !item.readOnly
        // A read-only row stays enabled only when it is the new-item row.
        isEnabled = !item.readOnly || isNewItem
    }

    fun updateButtons() {
        // True when either the display text or the typed text is non-blank after trimming.
        val hasText = binding.text.text.trim().length > 0 || enteredText.length > 0
        val editBackground = binding.textEditable.hasFocus() && hasText
        // Delete shows for the new-item row, or for a checked row that is editable.
        val deleteVisible = isNewItem || (binding.checkBox.isChecked && !readOnly)

        // The add icon takes the regular tint only while the field has focus and some text.
        binding.iconAdd.setColorFilter(if (editBackground) {
            ContextCompat.getColor(context, R.color.checkbox_regular)
        } else {
            ContextCompat.getColor(context, R.color.white0)
        })

        with(binding.buttonDelete) {
            visibility = if (deleteVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        // toggle already fires the checkbox listener, which runs updateChecked with notify; the
        // call below repeats it with the same state.
        binding.checkBox.toggle()
        val newState = binding.checkBox.isChecked
        updateChecked(newState, true)
    }

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Key-up events return false so they go on to default handling; key-down and IME actions
        // with a null event proceed.
        if (event != null && event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        val entered = enteredText

        // The new-item row inserts a blank item after itself; any other row appends the typed text
        // through addCallback.
        if (isNewItem) {
            //Blank input: add an empty item after this one
            if (entered.isBlank()) {
                val callback = callback
                checkNotNull(callback) { "Callback should be set" }
                val position = adapterPosition
                val callbackAdapter = callback as CallbackAdapter
                when (callbackAdapter.type) {
                    0 -> {
                        val activity = callbackAdapter.activity as EditNoteActivity
                        // beforeChecklistChange runs before the list is changed, and only the note
                        // branch calls onChecklistChanged afterwards.
                        activity.beforeChecklistChange()
                        // The helper returns the new list and the position to focus, which go to
                        // submitItems and focusItem in that order.
                        val update = insertChecklistItem(activity.checklistItems, ChecklistRichContentItem("", false), position)
                        activity.adapter.submitItems(update.items)
                        ChecklistActivity.focusItem(activity, update.focusPosition)
                        activity.onChecklistChanged(false)
                    }
                    else -> {
                        val activity = callbackAdapter.activity as EditTemplateActivity
                        activity.beforeChecklistChange()
                        val update = insertChecklistItem(activity.checklistItems, ChecklistRichContentItem("", false), position)
                        activity.adapter.submitItems(update.items)
                        ChecklistActivity.focusItem(activity, update.focusPosition)
                    }
                }
            } else { //Store the entered text and automatically add a new item when user presses enter
                val callback = callback
                checkNotNull(callback) { "Callback should be set" }
                val position = adapterPosition
                val callbackAdapter = callback as CallbackAdapter
                when (callbackAdapter.type) {
                    0 -> {
                        val activity = callbackAdapter.activity as EditNoteActivity
                        activity.beforeChecklistChange()
                        val items = activity.checklistItems
                        // The text is written at this position before the blank row is inserted
                        // after it, so both helpers work on the same list.
                        updateChecklistItemText(items, position, entered)
                        val update = insertChecklistItem(items, ChecklistRichContentItem("", false), position)
                        activity.adapter.submitItems(update.items)
                        ChecklistActivity.focusItem(activity, update.focusPosition)
                        activity.onChecklistChanged(false)
                    }
                    else -> {
                        val activity = callbackAdapter.activity as EditTemplateActivity
                        activity.beforeChecklistChange()
                        val items = activity.checklistItems
                        updateChecklistItemText(items, position, entered)
                        val update = insertChecklistItem(items, ChecklistRichContentItem("", false), position)
                        activity.adapter.submitItems(update.items)
                        ChecklistActivity.focusItem(activity, update.focusPosition)
                    }
                }
            }
        } else {
            //Handle item added: insert before the last row and scroll to it
            val callback = addCallback
            checkNotNull(callback) { "Callback should be set" }
            val item = ChecklistRichContentItem(entered, false)
            val activity = (callback as AddCallbackAdapter).activity
            val adapter = activity.adapter
            // Places the item before the last row: with 4 rows, index is 3 and the old last row
            // moves to 4. With 0 rows, index -1 makes add throw IndexOutOfBoundsException.
            val index = activity.adapter.itemCount - 1
            val items = adapter.items.toMutableList()
            items.add(index, item)
            // The adapter gets a fresh list, then notifyItemInserted reports the single insertion
            // at index.
            adapter.items = items.toMutableList()
            adapter.notifyItemInserted(index)
            val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
            // Scrolls to the index of the inserted item in the updated list.
            recycler.smoothScrollToPosition(activity.adapter.items.indexOf(item))
            //Reset field
            view?.setText(null)
        }

        // Returning true consumes the action, so the keyboard's default handling does not run.
        return true
    }

    // Unsupported; always throws
    fun setAddChecklistItem(item: ChecklistItem) {
        throw NullPointerException()
    }

}
