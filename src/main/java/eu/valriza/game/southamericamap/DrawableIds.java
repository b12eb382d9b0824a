package eu.valriza.game.southamericamap;

/**
 * Integer resource identifiers of the drawable type. Values are not contiguous, so each field must
 * be used by name.
 */
public abstract class DrawableIds {
    public static int drawable_a = 2131230859;

    public static int drawable_b = 2131230860;

    public static int drawable_c = 2131230870;

    public static int drawable_d = 2131230896;

    public static int drawable_e = 2131231217;

    public static int drawable_f = 2131231236;

    public static int drawable_g = 2131231240;

    public static int drawable_h = 2131231244;

    public static int drawable_i = 2131231247;

    public static int drawable_j = 2131231252;

    public static int drawable_k = 2131231253;
}
