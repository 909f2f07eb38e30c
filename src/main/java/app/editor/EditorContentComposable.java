/*
 * Composable content of the note editor screen. It captures the window size class, the activity
 * and six states: title, body, style, date, pinned flag and scheduled time. When Compose invokes
 * it, it lays out a Scaffold from two keyed composable lambdas. ScreenContentRenderer draws the
 * main content from the title, body and style states. ScreenContentLambda2 draws the bottom bar
 * from the date, pinned and scheduled-time states. Both get the size class and the activity.
 */
package app.editor;


import ads.view.ScreenContentLambda2;

import app.search.ScreenContentRenderer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity;
import androidx.compose.material3.windowsizeclass.WindowSizeClass;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.material.ScaffoldKt;

public final class EditorContentComposable implements Function2 {
    /**
     * Window size class, shared by both lambdas so content and bottom bar adapt to the same width.
     */
    public final WindowSizeClass $theme;
    public final State $title;
    public final EditNoteActivity $this_setContent;
    public final State $body;
    public final State $style;
    public final State $date;
    public final State $isPinned;
    public final State $scheduledTime;

    public EditorContentComposable(WindowSizeClass $theme, MutableState $title, EditNoteActivity $this_setContent, MutableState $body, MutableState $style, MutableState $date, MutableState $isPinned, MutableState $scheduledTime) {
        this.$theme = $theme;
        this.$title = $title;
        this.$this_setContent = $this_setContent;
        this.$body = $body;
        this.$style = $style;
        this.$date = $date;
        this.$isPinned = $isPinned;
        this.$scheduledTime = $scheduledTime;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer composer = (Composer) $composer;
        // The slots are rebuilt unless the changed bits masked with 11 equal 2 and skipping is
        // true. In that case only skipToGroupEnd() runs.
        if ((((Number) $changed).intValue() & 11) != 2 || !composer.getSkipping()) {
            // The fixed integer keys give each lambda a stable group identity across
            // recompositions. The final true lets Compose track changes to the captured values.
            ComposableLambda content$iv = ComposableLambdaKt.composableLambda(composer, -1442634886, true, new ScreenContentRenderer(this.$theme, this.$title, this.$this_setContent, this.$body, this.$style, 1));
            ComposableLambda bottomBar$iv = ComposableLambdaKt.composableLambda(composer, -1638987103, true, new ScreenContentLambda2(this.$theme, this.$this_setContent, this.$date, this.$isPinned, this.$scheduledTime, 2));
            // Only content and bottomBar are supplied; every other slot is null, zero or false.
            // The trailing three ints are the changed and default bit masks, so the unsupplied
            // parameters take their defaults.
            ScaffoldKt.Scaffold(null, null, content$iv, null, null, null, 0, false, null, false, null, 0.0F, 0L, 0L, 0L, 0L, 0L, bottomBar$iv, composer, 384, 12582912, 131067);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
