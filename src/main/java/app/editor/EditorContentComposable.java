package app.editor;

import N.k2_2;

import T.R0_2;

import T.V_2;

import ads.view.ScreenContentLambda2;

import app.search.ScreenContentRenderer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity;

/**
 * Composable body of the edit screen. It builds a content slot from theme, title, body and style,
 * and a bottom bar from date, pin flag and scheduled time.
 */
public final class EditorContentComposable implements Function2 {
    public final S.b_2 $theme;
    public final R0_2 $title;
    public final EditNoteActivity $this_setContent;
    public final R0_2 $body;
    public final R0_2 $style;
    public final R0_2 $date;
    public final R0_2 $isPinned;
    public final R0_2 $scheduledTime;

    public EditorContentComposable(S.b_2 $theme, V_2 $title, EditNoteActivity $this_setContent, V_2 $body, V_2 $style, V_2 $date, V_2 $isPinned, V_2 $scheduledTime) {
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
        T.l_2 composer = (T.l_2) $composer;
        // The slots are rebuilt unless the changed bits masked with 11 equal 2 and B() returns
        // true. In that case only P() runs.
        if ((((Number) $changed).intValue() & 11) != 2 || !((T.p_2) composer).B()) {
            // Each slot lambda keeps its own fixed int key, and the two keys must stay distinct.
            b0.b_2 content$iv = b0.g_2.b(composer, -1442634886, new ScreenContentRenderer(this.$theme, this.$title, this.$this_setContent, this.$body, this.$style, 1));
            b0.b_2 bottomBar$iv = b0.g_2.b(composer, -1638987103, new ScreenContentLambda2(this.$theme, this.$this_setContent, this.$date, this.$isPinned, this.$scheduledTime, 2));
            k2_2.b(null, null, content$iv, null, null, null, 0, false, null, false, null, 0.0F, 0L, 0L, 0L, 0L, 0L, bottomBar$iv, composer, 384, 12582912, 131067);
        } else {
            ((T.p_2) composer).P();
        }
        return Unit.INSTANCE;
    }
}
