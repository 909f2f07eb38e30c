/*
 * Gathers the app's shared fixed values in one class that cannot be instantiated: preference keys
 * and defaults, activity request codes, billing result codes, a payload string, picture sizes,
 * intent extra keys, one-time task keys and sync tuning values. Every field is a public static
 * final primitive or String initialised with a constant expression, so Java copies each value into
 * any class that reads it. A change therefore reaches those classes only when they are recompiled.
 */
package nl.prinelia.notes;

/**
 * Constants.
 */
@SuppressWarnings({"unused", "CanBeFinal", "WeakerAccess"})
public class Consts {

    // The private constructor blocks instances; every member is static, so nothing needs an
    // object.
    private Consts() {
    }

    // The leading dot is part of the value, so it can be appended straight to a base file name.
    public static final String BACKUP_EXTENSION = ".notesbackup";

    public static final String PREF_FIRST_START = "firstStart";
    public static final String PREF_LAST_ACTIVITY = "lastActivity";
    public static final String PREF_LAST_SYNC = "lastSync";
    public static final String PREF_LAST_SYNC_PICTURES = "lastSyncPictures";
    public static final String PREF_SYNC_CURSOR_NOTES = "syncCursor";
    public static final String PREF_SYNC_CURSOR_PICTURES = "syncCursorPictures";
    public static final String PREF_LAST_BACKUP = "lastBackup";
    public static final String PREF_NEED_FIRST_SYNC = "needFirstSync";
    public static final String PREF_SORT_MODE = "sortModePref";
    public static final String PREF_DARK_THEME = "darkThemePref";
    public static final String PREF_FONT_SIZE = "fontSizePref";
    public static final String PREF_ONE_CLICK_EDIT = "oneClickEditPref";
    public static final String PREF_AUTO_SYNC = "autoSyncPref";
    public static final String PREF_AUTO_LOCK = "autoLockIntervalPref";
    // Kept as the String "10" rather than an int, so a reader gets text and must convert it before
    // doing arithmetic.
    public static final String PREF_AUTO_LOCK_DEFAULT = "10";
    public static final String PREF_LOCK_ENTIRE_APP = "secureNotesPref";
    public static final String PREF_DOWNLOAD_PICTURES = "downloadPicturesPref";
    public static final String PREF_PASSWORD_SETUP = "passwordSetupPref";
    public static final String PREF_DONATION_VERSION = "donated";
    public static final String PREF_PASSWORD_OLD = "secureNotesPassword";
    public static final String PREF_PASSWORD = "password";
    public static final String PREF_PASSWORD_SALT = "salt";
    public static final String PREF_NUMBER_PASSWORD = "numberPassword";
    public static final String PREF_ALLOW_FINGERPRINT_UNLOCK = "allowFingerprintUnlockPref";
    public static final String PREF_BACKUP_REMINDER = "backupReminderPref";
    public static final String PREF_HIDE_WINDOW_CONTENT_FROM_RECENTS = "hideWindowContentFromRecents";
    public static final String PREF_ACCEPTED_TERMS = "acceptedTerms";
    public static final String PREF_SYNC_PROVIDER = "syncProvider";
    public static final String PREF_SYNC_ACCOUNT_NAME = "syncAccountName";
    public static final String PREF_SYNC_ACCOUNT_EMAIL = "syncAccountEmail";
    // The stored key string is "syncLinked", not the constant's name, so search for that string
    // when tracing saved data.
    public static final String PREF_SYNC_ACCESS_TOKEN = "syncLinked";
    public static final String PREF_APP_OF_THE_DAY = "appOfTheDay";
    /**
     * Preference is enabled while app is locked.
     */
    public static final String PREF_LOCKED = "locked";

    /**
     * A note can be max 150 KB in total.
     */
    public static final int NOTE_MAX_SIZE_IN_BYTES = 150 * 1024;

    //Request codes
    public static final int RC_REQUEST_PERMISSIONS_FOR_IMPORT_FILE = 15;
    // The 15 request codes in this group are all distinct, from 3 to 22 with gaps. A new code must
    // not repeat one of them, or two results would be indistinguishable in a single
    // onActivityResult.
    public static final int RC_REQUEST_PERMISSIONS_FOR_CREATE_BACKUP = 14;
    public static final int RC_REQUEST_PERMISSIONS_FOR_DRIVE_SYNC = 22;
    public static final int RC_LINK_DRIVE_AUTHORIZATION = 20;
    public static final int RC_LINK_DRIVE_CHOOSE_ACCOUNT = 13;
    public static final int RC_LINK_DROPBOX = 12;
    public static final int RC_BUY_NOTES = 10;
    public static final int RC_SELECT_BACKUP_FILE = 8;
    public static final int RC_LOGIN = 4;
    public static final int RC_DISABLE_SECURITY = 5;
    public static final int RC_PICK_IMAGE = 19;
    public static final int RC_TAKE_PHOTO = 18;
    public static final int RC_APP_INVITE = 16;
    public static final int RC_PREFERENCES = 3;
    public static final int RC_VIEW_PHOTOS = 21;

    //In app purchases
    public static final String SKU_DONATION_VERSION = "donationversion";
    // The billing codes are a separate set running from 0 to 8 with no 2. Several of them, such as
    // 4, 5 and 8, equal request codes above, so the two sets cannot be mixed.
    public static final int RC_BILLING_OK = 0;
    public static final int RC_BILLING_USER_CANCELED = 1;
    public static final int RC_BILLING_BILLING_UNAVAILABLE = 3;
    public static final int RC_BILLING_ITEM_UNAVAILABLE = 4;
    public static final int RC_BILLING_DEVELOPER_ERROR = 5;
    public static final int RC_BILLING_ERROR = 6;
    public static final int RC_BILLING_ITEM_ALREADY_OWNED = 7;
    public static final int RC_BILLING_ITEM_NOT_OWNED = 8;
    public static final String IN_APP_DEVELOPER_PAYLOAD = "5GOCxaqJncPlB6KWYJa4";

    // PICTURES
    public final static int PICTURE_WIDTH = 1280;
    // The pairs agree: 1280 / 16 = 80 and 720 / 9 = 80, so the size matches the 16:9 ratio below.
    // Change all four together to keep them consistent.
    public final static int PICTURE_HEIGHT = 720;
    public final static int PICTURE_ASPECT_X = 16;
    public final static int PICTURE_ASPECT_Y = 9;

    /**
     * Key for storing note id in intent.
     */
    public static final String EXTRA_NOTE_ID = "noteId";

    /**
     * Key for storing note ids in intent.
     */
    public static final String EXTRA_NOTE_IDS = "noteIds";

    /**
     * Key for storing notebook id in intent.
     */
    public static final String EXTRA_NOTEBOOK_ID = "notebookId";

    /**
     * Key for storing picture id in intent.
     */
    public static final String EXTRA_PICTURE_ID = "pictureId";

    /**
     * Key for storing whether to create a backup.
     */
    public static final String EXTRA_CREATE_BACKUP = "createBackup";

    /**
     * Key for disabling the advertisement.
     */
    public static final String EXTRA_DISABLE_ADVERTISEMENT = "disableAdvertisement";

    /**
     * Key for storing an offset in intent.
     */
    public static final String EXTRA_OFFSET = "offset";

    /**
     * Key for storing a path in intent.
     */
    public static final String EXTRA_PATH = "path";

    // Once
    public static final String ONCE_MIGRATE_PICTURES = "migratePicturesToAttachments";
    // Each task key must stay distinct from the others in this group.
    public static final String ONCE_CLEAN_TRASH = "cleanUpTrash";
    public static final String ONCE_SYNC = "sync";
    public static final String ONCE_SHOW_NOTES_MESSAGE = "showNotesMessage";

    // Sync settings
    public final static int SYNC_RATE_LIMIT_PAUSE_MS = 1000;
    public final static int SYNC_RATE_LIMIT_THRESHOLD = 15;
    // This limit is in minutes, unlike the millisecond pause two lines up. Fifteen minutes is
    // 900000 ms when compared with a millisecond clock.
    public final static int STARTUP_SYNC_RATE_LIMIT_MINUTES = 15;
    // A charset name as a String rather than a Charset object, so it must be looked up where it is
    // used.
    public final static String SYNC_CHARSET = "UTF-8";

}
