package eu.valriza.game.southamericamap;

/**
 * Country modes (co_mode) of the other continents' maps, left out of the match form's country
 * choices. The countries of this map have mode 3.
 */
public abstract class AppConstants {
    /**
     * This map's own mode 3 is what ProvinceDao's filter "03" binds.
     */
    public static final int CALL_AFRICA_MAIN = 5;
    public static final int CALL_AFRICA_SUB = 6;
    public static final int CALL_AUSTRALIA_MAIN = 7;
    public static final int CALL_AUSTRALIA_SUB = 8;
}
