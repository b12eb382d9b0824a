package eu.valriza.game.southamericamap;

/**
 * Integer resource identifiers of the string type. Values skip numbers, so neighbouring fields are
 * not consecutive resources and cannot be reached by adding an offset to another field.
 */
public abstract class StringIds {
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
}
