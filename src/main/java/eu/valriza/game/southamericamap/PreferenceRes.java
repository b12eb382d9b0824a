package eu.valriza.game.southamericamap;

/**
 * Integer resource identifier of the preferences screen (xml type).
 */
public abstract class PreferenceRes {
    /**
     * Copied from R.xml.preferences when this class is first initialized.
     */
    public static int preferences = R.xml.preferences;
}
