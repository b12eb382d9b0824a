package app.choice;

import android.graphics.Bitmap;

/**
 * An item a user picks. Two kinds share the class: a button of the map's panel (MapView), with
 * public fields, and a row of a multiple-choice list (SelectionFormFragment), with accessors.
 */
public class ChoiceItem {

    // Display level A (MapView.modeMapShow, GameMapFragment's Constants.MAP_SHOW_* 0..2): the top
    // and bottom panels show below MAP_MODE_HIDE_PANELS, LEVEL_PANEL buttons below LEVEL_PANEL.
    public static final int MAP_MODE_DEFAULT = 0;
    public static final int MAP_MODE_HIDE_PANELS = 1;

    // Display level B (MapView.modeFlagShow, Constants.FLAG_SHOW_* 0..3): the left list shows
    // below FLAG_MODE_HIDE_LIST, labels below FLAG_MODE_HIDE_LABELS, the result box and its
    // button below FLAG_MODE_DEFAULT.
    public static final int FLAG_MODE_HIDE_LIST = 1;
    public static final int FLAG_MODE_HIDE_LABELS = 2;
    public static final int FLAG_MODE_DEFAULT = 3;

    // State of the turn result (MapView.modeFlagSelected); 0 means "no change".
    public static final int FLAG_SELECT_DEFAULT = 1;
    public static final int FLAG_SELECT_LOCKED = 2;
    public static final int FLAG_SELECT_OPEN = 3;

    // When a button is shown and can be hit: always, while the result is open, while the level is
    // above modeMapShow, or during a tutorial.
    public static final int LEVEL_FLAG_SELECT = -1;
    public static final int LEVEL_ALWAYS = 0;
    public static final int LEVEL_PANEL = 2;
    public static final int LEVEL_TUTORIAL = 10;

    // For which map configuration a button is meant.
    public static final int GROUP_ALWAYS = 0;
    public static final int GROUP_CONFIGURED = 1;
    public static final int GROUP_UNCONFIGURED = 2;
    public static final int GROUP_MODE_ONE = 3;
    public static final int GROUP_MODE_TWO = 4;
    public static final int GROUP_MODE_THREE = 5;
    public static final int GROUP_ANY_MODE = 6;

    // Button ids, reported to the listener as the action; 0, 1 and 2 are a map tap and the pinch
    // zooms, and 1000000/1000001 are the view events.
    public static final int ID_STATUS = 10;
    public static final int ID_SPACER = 11;
    public static final int ID_MAIN_MENU = 12;
    public static final int ID_TURN_INFO = 13;
    public static final int ID_CONFIRM = 14;
    public static final int ID_SECONDARY = 15;
    public static final int ID_MODE_ONE = 16;
    public static final int ID_MODE_TWO = 17;
    public static final int ID_MODE_THREE = 18;
    public static final int ID_TRADE = 19;
    public static final int ID_TRADE_ALT = 20;
    public static final int ID_MAP_MODE = 21;
    public static final int ID_FLAG_MODE = 22;
    public static final int ID_TUTORIAL_BUTTON = 23;
    public static final int ID_FLAG_SELECT_BUTTON = 24;
    // The map itself, as a tutorial step: assigning a province.
    public static final int ID_MAP_AREA = 25;

    // Kinds of owner update (MapView.applyStatus), the same values as Constants.SET_TYPE_*.
    public static final int UPDATE_NAME = 0;
    public static final int UPDATE_TAG = 1;
    public static final int UPDATE_ITEMS = 2;

    /**
     * The public fields below belong to a panel button; the list-row constructor leaves them at 0,
     * null or false.
     */
    public int id;
    public int group;
    public String text;
    public int level;
    /**
     * These are the button's screen bounds, used to tell which button a touch hits.
     */
    public float left, top, right, bottom;
    public Bitmap icon, altIcon, extraIcon;
    public boolean enabled;

    /**
     * Only the list-row constructor sets these four fields; a panel button keeps their defaults.
     */
    private long rowId;
    private String code;
    private boolean selected;
    private boolean changed;

    /**
     * A panel button: its bounds on screen and up to three icons.
     */
    public ChoiceItem(int id, int group, String text, int level, float left, float top, float right, float bottom,
                      Bitmap icon, Bitmap altIcon, Bitmap extraIcon, boolean enabled) {
        this.id = id;
        this.group = group;
        this.text = text;
        this.level = level;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.icon = icon;
        this.altIcon = altIcon;
        this.extraIcon = extraIcon;
        this.enabled = enabled;
    }

    /**
     * A list row: the record id and code, the shown name, and whether it is ticked.
     */
    public ChoiceItem(long id, String code, String name, boolean selected, boolean changed) {
        // The long id goes to rowId; the int id field stays 0 for a list row.
        this.rowId = id;
        this.code = code;
        // The name shares the text field with a button's label, so getName also returns a button's
        // text.
        this.text = name;
        this.selected = selected;
        this.changed = changed;
    }

    /**
     * This returns rowId, not the public id field, so it gives 0 for a panel button.
     */
    public long getId() {
        return rowId;
    }

    public String getName() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
