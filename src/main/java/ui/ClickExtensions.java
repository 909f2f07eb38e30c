/*
 * Turns a Kotlin function of the clicked view into an Android click listener; setOnClick replaces
 * any listener the view already had with one that passes each click to that function.
 */
package ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Click listeners given as functions of the clicked view.
 */
public final class ClickExtensions {
    public static final void setOnClick(View view, Function1<? super View, Unit> onClick) {
        view.setOnClickListener(new Listener(onClick));
    }

    public static final class Listener implements View.OnClickListener {
        public final Function1<? super View, Unit> onClick;

        public Listener(Function1<? super View, Unit> onClick) {
            this.onClick = onClick;
        }

        @Override
        public final void onClick(View view) {
            // The function's Unit result is ignored.
            this.onClick.invoke(view);
        }
    }
}
