package eu.valriza.game.southamericamap;

/**
 * Integer resource identifiers of the dimen type. Values have gaps, so no field can be derived
 * from another by an offset.
 */
public abstract class DimenIds {
    public static int dimen_a = 2131165270;

    public static int dimen_b = 2131165271;

    public static int dimen_c = 2131165272;

    public static int dimen_d = 2131165273;

    public static int dimen_e = 2131165274;

    public static int dimen_f = 2131165277;

    public static int dimen_g = 2131165278;

    public static int dimen_h = 2131165281;

    public static int dimen_i = 2131165350;

    public static int dimen_j = 2131165351;

    public static int dimen_k = 2131165352;

    public static int dimen_l = 2131165353;

    public static int dimen_m = 2131166016;
}
