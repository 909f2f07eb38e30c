/*
 * Shows and edits the title and creation date of one Note. It inflates its layout, injects
 * preferences and scales both text sizes by the preference multiplier. setNote fills the views and
 * keeps the note, which the listeners then read. Typing writes the title into the note, touches
 * are swallowed for trashed notes, an editor action drops focus, and focus changes sanitize the
 * title and then either post onUpdatedTitle to the Callback or show an error. Listeners come and
 * go with the window, and invalidateToolbar rebuilds the tablet toolbar menu from the note's
 * state.
 */
package nl.prinelia.notes.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import javax.inject.Inject;

import nl.prinelia.notes.R;
import nl.prinelia.notes.di.Dagger;
import nl.prinelia.notes.exceptions.IllegalTitleException;
import nl.prinelia.notes.helpers.DateHelper;
import nl.prinelia.notes.helpers.FilenameHelper;
import nl.prinelia.notes.helpers.KeyboardHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;
import nl.prinelia.notes.models.Note;

/**
 * Displays the creation date and title for a {@link Note}.
 */
public class NoteHeader extends LinearLayout {
    /**
     * Present only in layouts that contain the toolbar and null otherwise, which invalidateToolbar
     * checks first.
     */
    @BindView(R.id.note_header_toolbar) @Nullable Toolbar mTabletToolbar;
    @BindView(R.id.view_note_title) EditText mTitle;
    @BindView(R.id.view_note_date) TextView mDate;
    /**
     * Kept so invalidateToolbar can set it again after rebuilding the menu; set it before that
     * call, or the toolbar gets a null listener.
     */
    @Nullable private Toolbar.OnMenuItemClickListener toolbarMenuItemClickListener;
    @Nullable private Callback callback;
    /**
     * The listeners read and change this object in place, so title edits update it directly.
     */
    @Nullable private Note note;
    @Inject PreferenceHelper prefs;
    /**
     * Main-thread handler, used to post the title callback so it runs after the focus change has
     * finished.
     */
    private Handler handler;

    public NoteHeader(Context context) {
        super(context);
        initView(context);
    }

    public NoteHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoteHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Add listeners to views.
     */
    private void attachListeners() {
        mTitle.setOnTouchListener(titleTouchListener);
        mTitle.addTextChangedListener(titleWatcher);
        mTitle.setImeOptions(EditorInfo.IME_ACTION_DONE); //Show done button on keyboard
        mTitle.setOnEditorActionListener(editorActionListener);
        mTitle.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Initialize all UI components etc.
     */
    private void initView(@NonNull Context context) {
        inflate(context, R.layout.note_header, this);
        // Injection must come before the text-size step below, which reads prefs.
        Dagger.getComponent().inject(this);
        // Binding must follow inflate, because the bound views come from R.layout.note_header.
        ButterKnife.bind(this);
        handler = new Handler(Looper.getMainLooper());

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.view_note_header_bg));

        //Text size
        Resources res = getResources();
        // Example: a 20px title dimension with a multiplier of 1.5 is set as 30px. COMPLEX_UNIT_PX
        // stops the already converted dimension from being scaled a second time.
        float multiplier = prefs.getTextSizeMultiplier(res);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.view_note_title_text_size) * multiplier);
        mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.view_note_date_text_size) * multiplier);
    }

    /**
     * Remove listeners from views.
     */
    private void detachListeners() {
        mTitle.setOnTouchListener(null);
        mTitle.removeTextChangedListener(titleWatcher);
        mTitle.setOnEditorActionListener(null);
        mTitle.setOnFocusChangeListener(null);
    }

    /**
     * Set the creation date of the note.
     *
     * @param dateCreated Creation date of the note.
     */
    private void setDate(long dateCreated) {
        // Zero or less means there is no date, so the text is cleared; clear() relies on this by
        // passing 0.
        mDate.setText(dateCreated > 0 ? DateHelper.getReadableRelativeDateTime(getContext(), dateCreated) : null);
    }

    /**
     * Set the title of the note.
     *
     * @param title Title of the note.
     */
    private void setTitle(@Nullable String title) {
        // When the listeners are attached, setText fires titleWatcher, which writes the same text
        // back into note.
        mTitle.setText(title);
        mTitle.setText(title);
    }

    /**
     * Clear the header view.
     */
    public void clear() {
        // note is not reset, so the listeners keep acting on the previously set note.
        setTitle(null);
        setDate(0);
    }

    /**
     * Request focus on the title, select it and show the keyboard.
     */
    public void focusTitle() {
        mTitle.requestFocus();
        mTitle.selectAll();
        // The keyboard is shown 100 ms later from a posted Runnable, after the focus request has
        // been handled.
        mTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showKeyboard(mTitle);
            }
        }, 100);
    }

    /**
     * Set up the toolbar on the header.
     * <p>
     * Only used for tablet layout.
     */
    public void invalidateToolbar() {
        if (mTabletToolbar == null) {
            return;
        }
        Menu toolbarMenu = mTabletToolbar.getMenu();
        // The menu is cleared first so repeated calls don't stack menus; with no note it stays
        // empty.
        toolbarMenu.clear();
        // Trash is checked first, so a trashed checklist gets the trash menu.
        if (note != null && note.isInTrash()) {
            mTabletToolbar.inflateMenu(R.menu.view_note_in_trash_toolbar);
        } else if (note != null && note.isChecklist()) {
            mTabletToolbar.inflateMenu(R.menu.toolbar_view_checklist_note);
        } else if (note != null) {
            mTabletToolbar.inflateMenu(R.menu.toolbar_view_note);
        }

        //Print option
        MenuItem actionPrint = toolbarMenu.findItem(R.id.menu_print_note);
        // The print item exists only in menus that define it, and it is shown only on KitKat or
        // later.
        if (actionPrint != null) {
            actionPrint.setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        }
        mTabletToolbar.setOnMenuItemClickListener(toolbarMenuItemClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with detachListeners so the title listeners exist only while the view is attached.
        // titleWatcher is removed by identity, so it must stay the same instance.
        attachListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachListeners();
    }

    public void setCallback(@NonNull Callback callback) {
        this.callback = callback;
    }

    /**
     * The note is stored first, so if listeners are attached, the watcher fired by setTitle
     * already writes into this note.
     */
    public void setNote(@NonNull Note note) {
        this.note = note;
        setTitle(note.getTitle());
        setDate(note.getCreated());
    }

    public void setToolbarMenuItemClickListener(@NonNull Toolbar.OnMenuItemClickListener toolbarMenuItemClickListener) {
        this.toolbarMenuItemClickListener = toolbarMenuItemClickListener;
    }

    /**
     * Callback interface for title changes.
     */
    public interface Callback {
        /**
         * Called when the title was updated.
         *
         * @param isChecklist Is the current note a checklist note?
         */
        void onUpdatedTitle(boolean isChecklist);
    }

    /**
     * Update the note title and clear any validation error on the title view.
     */
    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit is copied into the note as typed. The sanitized form arrives later, when
            // the focus listener sets it back into the view.
            if (note != null) {
                note.setTitle(s.toString());
            }
            // Any edit clears the empty-title error shown after focus loss.
            mTitle.setError(null);
        }
    };

    /**
     * Disallow editing if the current note is in trash.
     */
    private OnTouchListener titleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isInTrash = note != null && note.isInTrash();
            // Returning true consumes the touch, so the title of a trashed note can't be focused
            // by touch.
            return isInTrash;
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action, not only DONE, ends editing by dropping focus, which runs the
            // focus listener's validation. Returning true skips the default handling.
            mTitle.clearFocus();
            return true;
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs on both gaining and losing focus, so the title is sanitized either way; the
            // callback and the error only follow a loss of focus.
            boolean valid = false;
            try {
                // Sanitizing depends on whether sync is enabled. valid stays false on
                // IllegalTitleException or an empty result. Example: a title of only spaces trims
                // to empty, so no callback is made and the error appears.
                String title = FilenameHelper.sanitizeTitle(mTitle.getText().toString().trim(), prefs.isSyncEnabled());
                // setText fires titleWatcher, so the note holds the sanitized title before the
                // posted callback runs.
                mTitle.setText(title); // Show the sanitized title
                valid = !title.isEmpty();
            } catch (IllegalTitleException ignored) {
            }
            if (!hasFocus && callback != null && valid) {
                // Posted so the callback runs after this focus event and the text change above
                // have finished; isChecklist is read only when it runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isChecklist = note != null && note.isChecklist();
                        callback.onUpdatedTitle(isChecklist);
                    }
                });
            }
            if (!hasFocus && !valid) {
                // No empty title allowed
                mTitle.setError(mTitle.getContext().getString(R.string.please_enter_title));
            }
        }
    };
}
