/*
 * Holds one AppComponent in a static slot so code can reach it through getComponent.
 */
package nl.prinelia.notes.di;

import android.support.annotation.NonNull;

public class Dagger {

    private final AppComponent component;

    private static Dagger instance;

    public static void init(@NonNull AppComponent component) {
        instance = new Dagger(component);
    }

    public static AppComponent getComponent() {
        // Throws NullPointerException if init has not run yet.
        return instance.component;
    }

    public Dagger(@NonNull AppComponent component) {
        this.component = component;
    }

}
