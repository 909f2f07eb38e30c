package nl.prinelia.notes.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionMenu;

import nl.prinelia.notes.R;
import nl.prinelia.notes.activities.CreateChecklistNoteActivity;
import nl.prinelia.notes.activities.CreatePhotoNoteActivity;
import nl.prinelia.notes.activities.EditNoteActivity;
import nl.prinelia.notes.activities.NotesPresenter;

/**
 * Helper class for handling actions for the FAB with multiple options.
 */
public final class FabAddHelper {

    /**
     * openEditNote calls getId() on the presenter's viewing notebook, so one must be set whenever
     * the main button creates a note.
     */
    private NotesPresenter presenter;
    @NonNull
    private final FloatingActionMenu fabMenu;

    public FabAddHelper(@NonNull final Activity activity, @NonNull final FloatingActionMenu fabMenu, @NonNull NotesPresenter presenter) {
        this.presenter = presenter;

        // Both buttons are looked up inside the menu, so its layout must contain both ids; a
        // missing one comes back null and setting its listener throws.
        View addChecklistBtn = ButterKnife.findById(fabMenu, R.id.fab_add_checklist);
        View addPhotoBtn = ButterKnife.findById(fabMenu, R.id.fab_add_photo);

        this.fabMenu = fabMenu;

        //Configure FAB menu
        fabMenu.setClosedOnTouchOutside(true);

        //Button listeners
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the main button first closes an open menu; only a tap while the menu is
                // closed creates a text note.
                if (fabMenu.isOpened()) {
                    //Close menu
                    fabMenu.close(true);
                } else {
                    //Create new text note
                    openEditNote(activity);
                }
            }
        });
        fabMenu.setOnMenuButtonLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //Open menu
                fabMenu.open(true);
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });

        //Normal FAB's
        addChecklistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChecklistCreate(activity);
                // Closing without animation leaves the menu shut at once, so it is not still open
                // when the user returns.
                fabMenu.close(false);
            }
        });
        addPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoCreate(activity);
                fabMenu.close(false);
            }
        });
    }


    /**
     * Open activity to add a new text note.
     *
     * @param activity Activity instance.
     */
    private void openEditNote(@NonNull Activity activity) {
        // A new text note goes into the notebook currently shown; checklist and photo notes get no
        // notebook id here.
        Intent intent = EditNoteActivity.obtainCreateIntent(activity, presenter.getViewingNotebook().getId());
        activity.startActivity(intent);
    }

    /**
     * Open activity to add a new checklist note.
     *
     * @param activity Activity instance.
     */
    private void openChecklistCreate(@NonNull Activity activity) {
        Intent intent = CreateChecklistNoteActivity.obtainIntent(activity);
        activity.startActivity(intent);
    }


    /**
     * Open activity to add a new photo note.
     *
     * @param activity Activity instance.
     */
    private void openPhotoCreate(@NonNull Activity activity) {
        Intent intent = CreatePhotoNoteActivity.obtainIntent(activity);
        activity.startActivity(intent);
    }

    /**
     * Close the FAB menu.
     *
     * @param animate Should we animate the closing?
     */
    public void close(boolean animate) {
        fabMenu.close(animate);
    }


    /**
     * @return Is the FAB menu opened?
     */
    @CheckResult
    public boolean isOpened() {
        return fabMenu.isOpened();
    }
}
