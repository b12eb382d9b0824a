/*
 * Holds literal ints and values copied from R.drawable in public static fields that are not final.
 * The abstract class cannot be instantiated, and any assignment to a field is seen by every
 * reader.
 */
package eu.valriza.game.southamericamap;

public abstract class DrawableIds {
    /**
     * Values rise from drawable_a to drawable_k.
     */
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

    public static int fallback_flag = R.drawable.fallback_flag;

    /**
     * The upper-case ICON_ fields read lower-case entries made of the same words; ICON_AIRPORT,
     * for example, reads R.drawable.icon_airport.
     */
    public static int ICON_AIRPORT = R.drawable.icon_airport;

    public static int ICON_DEPOT = R.drawable.icon_depot;

    public static int ICON_GARRISON = R.drawable.icon_garrison;

    public static int ICON_HARBOR = R.drawable.icon_harbor;

    public static int ICON_LEGEND_A = R.drawable.icon_legend_a;

    public static int ICON_LEGEND_B = R.drawable.icon_legend_b;

    public static int ICON_LEGEND_C = R.drawable.icon_legend_c;

    public static int ICON_LEGEND_D = R.drawable.icon_legend_d;

    public static int ICON_LEGEND_E = R.drawable.icon_legend_e;

    public static int placeholder = R.drawable.placeholder;

    public static int placeholder_image = R.drawable.placeholder_image;
}
