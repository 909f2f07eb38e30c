/*
 * Text field that keeps inline formatting as spans on its editable text and reports every
 * formatting change to an optional callback along with the current selection. applyRule picks the
 * range to work on: the selection widened to whole paragraphs, the word around the cursor, or,
 * when neither gives any text, a pending toggle. applyRuleToRange then removes, trims, splits,
 * extends or creates spans of that rule. Toggles live in ruleStates, which isRuleActive reads
 * before looking at any span; onSelectionChanged empties that map, so toggles last only until the
 * cursor moves. setFormattedText parses marked-up text, sets the plain text while the watcher is
 * detached, and then recreates the spans. Key handling and drawing also have device-specific
 * overrides.
 */
package nl.prinelia.notes.notes.edit

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import devices.DeviceQuirks
import formatting.FormattingCallback
import formatting.FormattingTextWatcher
import kotlin.math.max
import kotlin.math.min
import parsing.FormattingParser
import rules.FormattingRule
import rules.RuleKey
import selection.SpanHelper
import spans.setSpanSafely
import spans.setSpanSafelyWithFlags
import styles.AlignmentSpans
import styles.ColorSpans
import styles.LinkSpans
import styles.ListSpans
import styles.SpanRegistry
import util.toSpanList

internal class FormattingEditText : AppCompatEditText {

    private val spanHelper: SpanHelper = SpanHelper
    private val parser = FormattingParser()
    /**
     * As soon as this map holds any entry, it decides the state of every rule: a rule with no
     * entry reads as inactive, whatever the spans say.
     */
    private val ruleStates = mutableMapOf<RuleKey, Boolean>()
    private val spanRegistry = SpanRegistry()
    private val alignmentSpans = AlignmentSpans()
    private val listSpans = ListSpans()
    private val linkSpans = LinkSpans()
    private val colorSpans = ColorSpans()
    /**
     * Kept in a field so that setFormattedText can remove and re-add this same instance.
     */
    private val textWatcher = FormattingTextWatcher(this, context)

    var callback: FormattingCallback? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        addTextChangedListener(textWatcher)
    }

    /**
     * The first toggle flips the state taken from the spans, and later toggles flip the stored
     * value. Example: with the cursor inside a bold span and an empty map, activeNow is true, so
     * false is stored. activeNow is read before the map changes.
     */
    fun toggleRule(rule: FormattingRule) {
        val key = rule.key()
        val existing = ruleStates[key]
        val activeNow = isRuleActive(rule)

        if (existing != null) {
            ruleStates[key] = !existing
        } else {
            ruleStates[key] = !activeNow
        }

        callback?.onFormattingChanged(this, selectionStart, selectionEnd)
    }

    fun isRuleActive(rule: FormattingRule): Boolean {
        val key = rule.key()

        // First check if we have an explicit toggle state
        if (ruleStates.isNotEmpty()) {
            return ruleStates[key] ?: false
        }

        // No recent toggle, check if cursor is inside formatted text
        val text = editableText
        // The selection start can be greater than its end after a backward selection, so the
        // bounds are put in order first.
        val cursorStart = min(selectionStart, selectionEnd)
        val cursorEnd = max(selectionStart, selectionEnd)
        val spans = rule.findSpans(text, cursorStart, cursorEnd)

        // Active if any span isn't excluded: with a selection, spans not covering all of it are
        // excluded; with a cursor on a span edge, spans whose edge there is exclusive are excluded
        return spans.any { span ->
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            val flags = text.getSpanFlags(span)

            // With a selection, a span counts only if it covers all of it. Example: a span at 2-8
            // covers the selection 3-6, but not 1-6. With a bare cursor strictly inside a span,
            // neither edge case applies, and the span counts.
            val excluded = if (cursorEnd > cursorStart) {
                spanStart > cursorStart || spanEnd < cursorEnd
            } else if (spanStart == cursorStart) {
                // Cursor is at start
                flags and Spanned.SPAN_INCLUSIVE_INCLUSIVE != Spanned.SPAN_INCLUSIVE_INCLUSIVE &&
                        flags and Spanned.SPAN_INCLUSIVE_EXCLUSIVE != Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            } else {
                // Cursor is at end
                spanEnd == cursorEnd &&
                        flags and Spanned.SPAN_INCLUSIVE_INCLUSIVE != Spanned.SPAN_INCLUSIVE_INCLUSIVE &&
                        flags and Spanned.SPAN_EXCLUSIVE_INCLUSIVE != Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            }
            !excluded
        }
    }

    /**
     * A selection is widened to whole paragraphs. A bare cursor is widened to the bounds that
     * spanHelper gives for its word, and if that range is empty, a pending toggle is recorded
     * instead.
     */
    fun applyRule(rule: FormattingRule) {
        if (hasSelection()) {
            applyRuleToSelection(rule)
        } else {
            val textEditor = editableText
            val selectionStart = selectionStart
            val selectionEnd = selectionEnd
            val wordStart = spanHelper.wordStart(selectionStart, textEditor)
            val wordEnd = spanHelper.wordEnd(selectionEnd, editableText)

            if (wordEnd > wordStart) {
                applyRuleToRange(rule, wordStart, wordEnd)
            } else {
                toggleRule(rule)
            }
        }
    }

    fun applyRuleToSelection(rule: FormattingRule) {
        val textEditor = editableText
        val selectionStart = min(selectionStart, selectionEnd)
        // this. is needed because the local selectionStart on the line above hides the property,
        // while selectionEnd here still refers to the property, as the local selectionEnd has not
        // been declared yet.
        val selectionEnd = max(this.selectionStart, selectionEnd)
        val paragraphStart = spanHelper.paragraphStart(selectionStart, textEditor)
        val paragraphEnd = spanHelper.paragraphEnd(selectionEnd, editableText)
        applyRuleToRange(rule, paragraphStart, paragraphEnd)
    }

    /**
     * The bounds are put in order first. An empty range changes no span, but the callback still
     * fires.
     */
    fun applyRuleToRange(rule: FormattingRule, startRange: Int, endRange: Int) {
        val text = editableText
        val context = context
        val start = min(startRange, endRange)
        val end = max(startRange, endRange)

        // Don't create empty Spans
        if (start != end) {
            val spans = text.toSpanList(rule.findSpans(text, start, end))

            for (span in spans) {
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)

                // The cases are tried in order, so an exact match and a span that contains the
                // range are handled before the partial overlaps.
                when {
                    // Exact match, remove it
                    spanStart == start && spanEnd == end -> {
                        text.removeSpan(span)
                    }

                    // Span contains the range
                    spanStart <= start && spanEnd >= end -> {
                        // The cut points come from paragraph bounds around the range, not from the
                        // range itself, so the parts that are kept end and start on paragraph
                        // edges.
                        val outerStart = spanHelper.paragraphEnd(start, text)
                        val outerEnd = spanHelper.paragraphStart(end, text)
                        when {
                            // Range starts at the span start: keep the part after the range
                            start == spanStart -> {
                                text.setSpanSafelyWithFlags(span, outerEnd, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE) {
                                    "Span $spanStart-$spanEnd, range $start-$end"
                                }
                            }
                            // Keep the part before the range
                            outerStart > spanStart -> {
                                if (end == spanEnd) {
                                    // Range ends at the span end
                                    text.setSpanSafelyWithFlags(span, spanStart, outerStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE) {
                                        "Span $spanStart-$spanEnd, range $start-$end"
                                    }
                                } else {
                                    // Range in the middle of the span, split it
                                    text.setSpanSafely(span, spanStart, outerStart)
                                    // The middle is cut out by shrinking the old span to the part
                                    // before and adding a new span of the same rule for the part
                                    // after.
                                    text.setSpanSafely(rule.createSpan(context), outerEnd, spanEnd)
                                }
                            }
                            else -> {
                                // Otherwise remove the span
                                text.removeSpan(span)
                            }
                        }
                    }

                    // Span overlaps the range start: extend it to the range end
                    spanStart < start -> {
                        // Here the span ends inside the range. Example: a span at 2-6 and a range
                        // 4-10 give a span at 2-10.
                        text.setSpanSafely(span, spanStart, end)
                    }

                    // Span overlaps the range end: extend it to the range start
                    spanEnd > end -> {
                        // Example: a span at 8-14 and a range 4-10 give a span at 4-14.
                        text.setSpanSafely(span, start, spanEnd)
                    }

                    // Span lies inside the range: replace it with one covering the range
                    else -> {
                        // Each span found inside the range gets its own new span covering the
                        // whole range.
                        text.removeSpan(span)
                        val newSpan = rule.createSpan(context)
                        text.setSpanSafely(newSpan, start, end)
                    }
                }
            }

            // No existing spans: apply a new one
            if (spans.isEmpty()) {
                val newSpan = rule.createSpan(context)
                text.setSpanSafely(newSpan, start, end)
            }
        }

        // Passes the property values, because the selection variables in applyRule and
        // applyRuleToSelection are local to those methods.
        callback?.onFormattingChanged(this, selectionStart, selectionEnd)
    }

    override fun hasOverlappingRendering(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        // API level 28 only reports no overlapping rendering, so the framework can skip the
        // offscreen layer when it draws with alpha.
        return if (sdkInt == 28) {
            false
        } else {
            super.hasOverlappingRendering()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Turning the cursor off and back on makes TextView apply the visible state again once the
        // view is in a window.
        isCursorVisible = false
        isCursorVisible = true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A null Build.DEVICE counts as no quirk.
        val softEnterIssue = Build.DEVICE?.let { DeviceQuirks.softEnterDevices.matches(it) } ?: false

        // On listed devices, Enter with no selection inserts the newline directly and consumes the
        // event. The scroll is posted so that it runs after the new line has been laid out.
        return if (softEnterIssue && event.keyCode == KeyEvent.KEYCODE_ENTER && !hasSelection()) {
            val cursorPos = selectionStart
            editableText.insert(cursorPos, "\n")

            post {
                bringPointIntoView(selectionStart)
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // With no callback set, stored toggles are kept when the selection moves.
        if (callback != null) {
            // Clear toggle states whenever selection moves
            ruleStates.clear()
            callback?.onFormattingChanged(this, selectionStart, selectionEnd)
        }
    }

    fun setFormattedText(formattedText: String) {
        // Parse the formatted text into plain text and span information
        val parsed = parser.parse(formattedText)

        // Set the plain text
        removeTextChangedListener(textWatcher)
        // The watcher is detached so that replacing the whole text is not handled as a user edit.
        setText(parsed.text)
        addTextChangedListener(textWatcher)

        // Apply the parsed spans
        val context = context
        // The default Editable.Factory returns a SpannableStringBuilder, so the cast holds unless
        // a different factory has been set, in which case it throws.
        val builder = text as SpannableStringBuilder
        parsed.plainTextSpans.forEach { span ->
            val rule = parser.spanFor(
                rules = parser.defaultRules(),
                spanInfo = span.spanInfo
            )
            // Each parsed span gets a new span object from the default rule that matches its
            // spanInfo.
            val spanInstance = rule.createSpan(context)

            builder.setSpanSafely(spanInstance, span.start, span.end)
        }
    }
}
