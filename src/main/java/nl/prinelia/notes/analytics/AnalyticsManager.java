/*
 * Turns app actions into Crashlytics Answers events through static methods. Each public track
 * method either builds a named CustomEvent, sometimes with one attribute, and passes it to
 * logCustomEvent, or passes a fixed screen label to logContentView2, which wraps it in a
 * ContentViewEvent. Both helpers send through the shared Answers instance, so this class keeps no
 * state.
 */
package nl.prinelia.notes.analytics;

import android.support.annotation.NonNull;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;

import nl.prinelia.notes.backup.Importer;
import nl.prinelia.notes.models.Note;
import nl.prinelia.notes.sync.providers.SyncProvider;

/**
 * Analytics tracking utility class. Tracks events via Crashlytics Answers.
 */
public final class AnalyticsManager {
    /**
     * Private because the class holds only static methods and is never instantiated.
     */
    private AnalyticsManager() {
    }

    private static void logCustomEvent(@NonNull CustomEvent customEvent) {
        Answers.getInstance().logCustom(customEvent);
    }

    private static void logContentView2(@NonNull String contentName) {
        ContentViewEvent event = new ContentViewEvent();
        event.putContentName(contentName);
        Answers.getInstance().logContentView(event);
    }

    public static void trackBackupReminderTapped() {
        CustomEvent event = new CustomEvent("Tapped backup reminder");
        logCustomEvent(event);
    }

    public static void trackChangelogContentView() {
        logContentView2("Changelog");
    }

    public static void trackContributorsContentView() {
        logContentView2("Contributors");
    }

    public static void trackCreateBackup() {
        CustomEvent event = new CustomEvent("Created backup");
        logCustomEvent(event);
    }

    /**
     * Delegates with isPhoto false, so the type comes from the note alone.
     */
    public static void trackCreatedNote(@NonNull Note note) {
        trackCreatedNote(note, false);
    }

    /**
     * When isPhoto is true the Type attribute is always Photo, even for a checklist note.
     * Otherwise the note's own flag decides: a checklist logs Checklist and any other note logs
     * Text.
     */
    public static void trackCreatedNote(@NonNull Note note, boolean isPhoto) {
        CustomEvent event = new CustomEvent("Created note");

        if (isPhoto) {
            event.putCustomAttribute("Type", "Photo");
        } else {
            String noteType = note.isChecklist() ? "Checklist" : "Text";
            event.putCustomAttribute("Type", noteType);
        }
        logCustomEvent(event);
    }

    public static void trackCreatedNotebook() {
        CustomEvent event = new CustomEvent("Created notebook");
        logCustomEvent(event);
    }

    public static void trackEULAContentView() {
        logContentView2("EULA");
    }

    public static void trackEnableSecurity(boolean isNumericPassword) {
        CustomEvent event = new CustomEvent("Enabled security");
        // Only two labels exist: true gives Number and false gives Text.
        event.putCustomAttribute("PasswordType", isNumericPassword ? "Number" : "Text");
        logCustomEvent(event);
    }

    public static void trackEnableSync(SyncProvider syncProvider) {
        CustomEvent event = new CustomEvent("Enabled sync");
        // The attribute value is whatever the provider's toString returns, so changing that string
        // changes the value recorded.
        event.putCustomAttribute("SyncProvider", syncProvider.toString());
        logCustomEvent(event);
    }

    public static void trackHelpContentView() {
        logContentView2("Help");
    }

    public static void trackImportFile(Importer.ImportFileType fileType) {
        CustomEvent event = new CustomEvent("Imported file");
        // Records the type string reported by the import file type.
        event.putCustomAttribute("FileType", fileType.getType());
        logCustomEvent(event);
    }

    public static void trackOpenSourceLicensesContentView() {
        logContentView2("Open Source Licenses");
    }

    public static void trackPrintedNote() {
        CustomEvent event = new CustomEvent("Printed note");
        logCustomEvent(event);
    }

    public static void trackPrivacyPolicyContentView() {
        logContentView2("Privacy Policy");
    }

    public static void trackSentAppInvite(int inviteCount) {
        CustomEvent event = new CustomEvent("Sent App Invite");
        // The count goes in as a number attribute, not a string.
        event.putCustomAttribute("InviteCount", inviteCount);
        logCustomEvent(event);
    }
}
