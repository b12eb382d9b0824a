/*
 * Holds literal ints and values copied from R.dimen in public static fields that are not final, so
 * none of them is a compile-time constant. Any assignment changes a value for every reader, and
 * the abstract class cannot be instantiated.
 */
package eu.valriza.game.southamericamap;

public abstract class DimenIds {
    /**
     * Values rise from dimen_a to dimen_m.
     */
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

    /**
     * From here each field copies the R.dimen entry with the same name.
     */
    public static int country_flag_height = R.dimen.country_flag_height;

    public static int country_flag_width = R.dimen.country_flag_width;

    public static int country_thumb_height = R.dimen.country_thumb_height;

    public static int country_thumb_width = R.dimen.country_thumb_width;

    /**
     * Upper-case, camel-case and snake-case variants such as FLAG_HEIGHT, iconHeight and
     * country_flag_height are separate R.dimen entries, so changing one leaves the others as they
     * are.
     */
    public static int FLAG_HEIGHT = R.dimen.FLAG_HEIGHT;

    public static int FLAG_WIDTH = R.dimen.FLAG_WIDTH;

    public static int ICON_HEIGHT = R.dimen.ICON_HEIGHT;

    public static int ICON_SPACING = R.dimen.ICON_SPACING;

    public static int ICON_WIDTH = R.dimen.ICON_WIDTH;

    public static int iconHeight = R.dimen.iconHeight;

    public static int iconWidth = R.dimen.iconWidth;

    public static int image_max_height = R.dimen.image_max_height;

    public static int image_max_width = R.dimen.image_max_width;

    public static int imageHeight = R.dimen.imageHeight;

    public static int imageWidth = R.dimen.imageWidth;

    public static int item_image_height = R.dimen.item_image_height;

    public static int item_image_width = R.dimen.item_image_width;

    public static int item_thumb_height = R.dimen.item_thumb_height;

    public static int item_thumb_width = R.dimen.item_thumb_width;

    public static int LABEL_SIZE = R.dimen.LABEL_SIZE;

    public static int PANEL_PADDING = R.dimen.PANEL_PADDING;

    public static int preview_height = R.dimen.preview_height;

    public static int preview_width = R.dimen.preview_width;

    public static int thumbHeight = R.dimen.thumbHeight;

    public static int thumbWidth = R.dimen.thumbWidth;
}
