/*
 * Custom vertical header for a note's detail page that shows the title, the date and a toolbar
 * menu. The constructor inflates the note_header layout into itself and binds its views. It then
 * scales the title and date text by the font scale from Prefs and attaches a click handler to the
 * title. Prefs, the ActivityIntentFactory and the menu click listener are supplied through
 * setters, and their getters throw while a field is unset. setNote fills in the title text and
 * color and the formatted date. If a toolbar exists, it also builds a fresh menu that depends on
 * whether the note is in the trash.
 */
package nl.prinelia.notes.notes.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import preferences.Prefs;

import helpers.Helpers;


import databinding.NoteHeaderBinding;

import j$.time.LocalDateTime;

import model.Note;
import model.NoteColor;
import model.NoteTitle;

import util.Utils;

import nl.prinelia.notes.R;

import dates.DateFormatter;

import ui.ActivityIntentFactory;

import views.BaseNoteHeader;

import common.Extensions;

/**
 * Header for note detail page.
 */
public final class NoteHeader extends BaseNoteHeader {

    /**
     * This is read on each setNote call, so setting it after setNote has no effect until setNote
     * runs again.
     */
    public Toolbar.OnMenuItemClickListener toolbarMenuItemClickListener;

    public ActivityIntentFactory activityIntentFactory;

    public Prefs prefs;

    public final NoteHeaderBinding binding;

    public Note note;

    public NoteHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");

        LayoutInflater.from(context).inflate(R.layout.note_header, this);

        int id = R.id.note_header_toolbar;
        // The toolbar is not checked for null here, and setNote skips the menu when it is missing.
        Toolbar toolbar = (Toolbar) Utils.findChildViewById(id, this);
        id = R.id.view_note_date;
        TextView noteDate = (TextView) Utils.findChildViewById(id, this);
        if (noteDate != null) {
            id = R.id.view_note_title;
            TextView noteTitle = (TextView) Utils.findChildViewById(id, this);
            if (noteTitle != null) {
                this.binding = new NoteHeaderBinding(this, toolbar, noteDate, noteTitle);

                setOrientation(VERTICAL);

                // getPrefs$app_release throws while prefs is null, so prefs must already be set by
                // the time the constructor reaches this line.
                float fontScale = getPrefs$app_release().getFontScale();
                // Scale the text sizes by the preferred factor.
                TextView noteTitleView = (TextView) binding.viewNoteTitle;
                // COMPLEX_UNIT_PX uses the scaled pixel value as is. For example, a 20px dimension
                // with font scale 1.25 gives 25px text.
                noteTitleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.view_note_title_text_size) * fontScale
                );
                ((TextView) binding.viewNoteDate).setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.view_note_date_text_size) * fontScale
                );

                noteTitleView = (TextView) binding.viewNoteTitle;
                Intrinsics.checkNotNullExpressionValue(noteTitleView, "binding.viewNoteTitle");
                // The click handler is given this header and the constructor's context.
                Extensions.setClickHandler(noteTitleView, new m2.a_2(12, this, context));

                return;
            }
        }

        // id holds the last id looked up, so a missing date view reports view_note_date and a
        // missing title view reports view_note_title.
        String name = getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Shows the given date, or nothing if it is null.
     * <p>
     * @param date Date to show.
     */
    private void setDate(LocalDateTime date) {
        // A null date leaves str null, and setText(null) clears the date text.
        String str = null;
        if (date != null) {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            str = DateFormatter.formatDate(context, Extensions.toDisplayDateTime(date));
        }
        ((TextView) binding.viewNoteDate).setText(str);
    }

    public final ActivityIntentFactory getActivityIntentFactory$app_release() {
        ActivityIntentFactory factory = activityIntentFactory;
        if (factory != null) {
            return factory;
        }
        // This call throws UninitializedPropertyAccessException, so the throw below is never
        // reached.
        Intrinsics.throwUninitializedPropertyAccessException("activityIntentFactory");
        throw null;
    }

    public final Prefs getPrefs$app_release() {
        Prefs currentPrefs = prefs;
        if (currentPrefs != null) {
            return currentPrefs;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }

    /**
     * Set the factory for creating activity intents.
     * <p>
     * @param activityIntentFactory Factory for creating activity intents.
     */
    public final void setActivityIntentFactory$app_release(ActivityIntentFactory activityIntentFactory) {
        Intrinsics.checkNotNullParameter(activityIntentFactory, "<set-?>");

        this.activityIntentFactory = activityIntentFactory;
    }

    /**
     * Shows the note's title, date and the matching toolbar menu.
     * <p>
     * @param note Note entity.
     */
    public final void setNote(Note note) {
        Intrinsics.checkNotNullParameter(note, "note");

        this.note = note;
        // Set title.
        NoteTitle formattedTitle = note.title;
        String title = formattedTitle.text;
        NoteColor titleColor = formattedTitle.color;
        NoteHeaderBinding binding = this.binding;
        ((TextView) binding.viewNoteTitle).setText(title);
        // The note's color is mapped to a color resource, which is then resolved through
        // ContextCompat against the view's context.
        int textColorId = Helpers.toColorRes(titleColor);
        Context context = getContext();
        ((TextView) binding.viewNoteTitle).setTextColor(ContextCompat.getColor(context, textColorId));
        // Set date.
        setDate(note.date);

        //
        // Toolbar
        //
        Toolbar toolbar = (Toolbar) binding.noteHeaderToolbar;
        if (toolbar != null) {
            // Clearing first keeps repeated setNote calls from stacking menu items from earlier
            // notes.
            toolbar.getMenu().clear();

            boolean inTrash = note != null && note.inTrash;
            // Notes in the trash get the trash menu, and all other notes get the regular view
            // menu.
            if (inTrash) {
                ((Toolbar) binding.noteHeaderToolbar).inflateMenu(R.menu.view_note_in_trash_toolbar);
            } else if (note != null) {
                ((Toolbar) binding.noteHeaderToolbar).inflateMenu(R.menu.view_note_toolbar);
            }
            ((Toolbar) binding.noteHeaderToolbar).setOnMenuItemClickListener(toolbarMenuItemClickListener);
        }
    }

    /**
     * Set shared settings.
     * <p>
     * @param prefs Shared settings.
     */
    public final void setPrefs$app_release(Prefs prefs) {
        Intrinsics.checkNotNullParameter(prefs, "<set-?>");

        this.prefs = prefs;
    }

    /**
     * Set the on menu item click listener for the toolbar.
     * <p>
     * @param onMenuItemClickListener On menu item click listener.
     */
    public final void setToolbarMenuItemClickListener(Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
        Intrinsics.checkNotNullParameter(onMenuItemClickListener, "onMenuItemClickListener");

        toolbarMenuItemClickListener = onMenuItemClickListener;
    }
}
