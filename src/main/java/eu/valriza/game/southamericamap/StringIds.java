/*
 * Holds literal ints and values copied from R.color and R.string in public static fields that are
 * not final. The abstract class cannot be instantiated, and any assignment to a field changes it
 * for every reader.
 */
package eu.valriza.game.southamericamap;

public abstract class StringIds {
    /**
     * Values rise from string_a to string_z.
     */
    public static int string_a = 2131099701;

    public static int string_b = 2131099702;

    public static int string_c = 2131099703;

    public static int string_d = 2131099704;

    public static int string_e = 2131099705;

    public static int string_f = 2131099706;

    public static int string_g = 2131099707;

    public static int string_h = 2131099709;

    public static int string_i = 2131099710;

    public static int string_j = 2131099711;

    public static int string_k = 2131099713;

    public static int string_l = 2131099717;

    public static int string_m = 2131099718;

    public static int string_n = 2131099719;

    public static int string_o = 2131099721;

    public static int string_p = 2131099722;

    public static int string_q = 2131099723;

    public static int string_r = 2131099724;

    public static int string_s = 2131099725;

    public static int string_t = 2131099726;

    public static int string_u = 2131099727;

    public static int string_v = 2131099728;

    public static int string_w = 2131099731;

    public static int string_x = 2131099732;

    public static int string_y = 2131099733;

    public static int string_z = 2131099744;

    /**
     * From here the COLOR_ fields read R.color, and the label_flag_ fields further down read
     * R.string.
     */
    public static int COLOR_ACCENT = R.color.COLOR_ACCENT;

    public static int COLOR_ACTIVE = R.color.COLOR_ACTIVE;

    public static int COLOR_ALLIANCE = R.color.COLOR_ALLIANCE;

    public static int COLOR_BORDER = R.color.COLOR_BORDER;

    public static int COLOR_BUTTON_BORDER = R.color.COLOR_BUTTON_BORDER;

    public static int COLOR_CONQUERED = R.color.COLOR_CONQUERED;

    public static int COLOR_DEFAULT_FILL = R.color.COLOR_DEFAULT_FILL;

    public static int COLOR_EMPTY_REGION = R.color.COLOR_EMPTY_REGION;

    public static int COLOR_GRADIENT_END = R.color.COLOR_GRADIENT_END;

    public static int COLOR_GRID_LINE = R.color.COLOR_GRID_LINE;

    public static int COLOR_HIGHLIGHT = R.color.COLOR_HIGHLIGHT;

    public static int COLOR_HIGHLIGHT_BORDER = R.color.COLOR_HIGHLIGHT_BORDER;

    public static int COLOR_HOVER_FILL = R.color.COLOR_HOVER_FILL;

    public static int COLOR_HOVERED_REGION = R.color.COLOR_HOVERED_REGION;

    public static int COLOR_INFO_PANEL = R.color.COLOR_INFO_PANEL;

    public static int COLOR_NAVY_REGION = R.color.COLOR_NAVY_REGION;

    public static int COLOR_PACT = R.color.COLOR_PACT;

    public static int COLOR_PEACE = R.color.COLOR_PEACE;

    public static int COLOR_PLAIN_REGION = R.color.COLOR_PLAIN_REGION;

    public static int COLOR_SELECTED_FILL = R.color.COLOR_SELECTED_FILL;

    public static int COLOR_SELF_ACTIVE = R.color.COLOR_SELF_ACTIVE;

    public static int COLOR_SELF_PRESSURE = R.color.COLOR_SELF_PRESSURE;

    public static int COLOR_SPECIAL_REGION = R.color.COLOR_SPECIAL_REGION;

    public static int COLOR_STROKE_BLACK = R.color.COLOR_STROKE_BLACK;

    public static int COLOR_WAR = R.color.COLOR_WAR;

    public static int COLOR_WATER = R.color.COLOR_WATER;

    /**
     * The label_flag_ suffixes are the powers of two from 1 to 32, as in the kind_ and value_
     * fields of IdIds.
     */
    public static int label_flag_1 = R.string.label_flag_1;

    public static int label_flag_16 = R.string.label_flag_16;

    public static int label_flag_2 = R.string.label_flag_2;

    public static int label_flag_32 = R.string.label_flag_32;

    public static int label_flag_4 = R.string.label_flag_4;

    public static int label_flag_8 = R.string.label_flag_8;
}
