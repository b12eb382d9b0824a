/*
 * Wraps the app's default SharedPreferences with key-name constants, typed getters and setters,
 * and a reset routine that seeds or restores default values. Each public method fetches the
 * default preferences into the pref field again before using them, and putDefault relies on
 * resetPreferences having set that field. Getters return 0, false or the empty string when the key
 * is absent or any exception occurs. The numeric put methods change only keys that already exist,
 * so those keys must have been seeded by resetPreferences(false); putString writes regardless.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.util.DateFormats;
import app.util.AppUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Preferences {

    // Chooses which typed editor method putDefault calls; the default value always arrives as a
    // string and is parsed for that type.
    public enum ValueType {

        A_STR, B_INT, C_BOOL, D_LONG, E_FLOAT

    }

    private Context context;
    // Reassigned by every public method; putDefault reads it directly, so it is only valid while
    // resetPreferences is running.
    private SharedPreferences pref;
    public static String testAd = "non_pref_test_ad";
    // The keys from here to sessionAdFlag are seeded only by resetPreferences(false);
    // resetPreferences(true) never writes them.
    public static String reviewFragmentIndex = "rfi";
    public static String reviewLastStatus = "rls";
    public static String reviewLastClick = "rlc";
    public static String reviewLastCountAlt = "rlc";
    public static String adFragmentIndex = "aafi";
    public static String adLastShow = "aals";
    public static String admobLastShow = "admob_ls";
    public static String admobLastStatus = "admob_laststatus";
    public static String admobLastStatusSecond = "admob_laststatus";
    public static String admobLastStatusThird = "admob_laststatus";
    public static String admobBannerLastShow = "admob_bls";
    public static String lastAction = "la";
    public static String lastDate = "ld";
    public static String sessionAdFlag = "saf";

    // Reset together with the screen-state keys below, defaulting to the int 0.
    public static String databaseDataVersion = "non_pref_fragm_database_data_version";

    // These setting keys are seeded in the general block of resetPreferences, except languageList,
    // which is seeded only when all is false and starts as "#".
    public static String scaleFlag = "pref_lp_m_scale_flag";
    public static String scaleProvinceName = "pref_lp_m_scale_province_name";
    public static String scaleProvinceBorder = "pref_lp_m_scale_province_border";
    public static String maximumRangeOfSavedHistory = "pref_lp_m_maximum_range_of_saved_history";
    public static String languageList = "pref_d_lp_language_list";
    public static String exportDatabase = "pref_cbp_export_database";

    // The screen-state keys from here on are seeded when missing by resetPreferences(false), while
    // resetPreferences(true) overwrites only the ones that already exist.
    public static String listFilters = "non_pref_fragm_list_filters";
    public static String listFilterType = "non_pref_fragm_list_filter_type";
    public static String listPosition = "non_pref_fragm_list_position";
    public static String listIndex = "non_pref_fragm_list_index";
    public static String listIndexUnique = "non_pref_fragm_list_index_unique";
    public static String listMainSortType = "non_pref_fragm_list_main_sort_type";
    public static String listContinent = "non_pref_fragm_list_continent";
    public static String listType = "non_pref_fragm_list_type";
    public static String provincesListFilters = "non_pref_fragm_provinces_list_filters";
    public static String provincesListFilterType = "non_pref_fragm_provinces_list_filter_type";
    public static String provincesListPosition = "non_pref_fragm_provinces_list_position";
    public static String provincesListIndex = "non_pref_fragm_provinces_list_index";
    public static String provincesListIndexUnique = "non_pref_fragm_provinces_list_index_unique";
    public static String provincesListMainSortType = "non_pref_fragm_provinces_list_main_sort_type";
    public static String provincesListMainCountryId = "non_pref_fragm_provinces_list_main_country_id";
    public static String mapsListFilters = "non_pref_fragm_maps_list_filters";
    public static String mapsListFilterType = "non_pref_fragm_maps_list_filter_type";
    public static String mapsListPosition = "non_pref_fragm_maps_list_position";
    public static String mapsListMainSortType = "non_pref_fragm_maps_list_main_sort_type";

    public static String mapDetailId = "non_pref_fragm_map_detail_id";
    public static String mapDetailName = "non_pref_fragm_map_detail_name";
    public static String mapDetailType = "non_pref_fragm_map_detail_type";
    public static String mapDetailMode = "non_pref_fragm_map_detail_mode";
    public static String mapDetailMulti = "non_pref_fragm_map_detail_multi";
    public static String countryDetailId = "non_pref_fragm_country_detail_id";
    public static String countryDetailCustomName = "non_pref_fragm_country_detail_custom_name";
    public static String countryDetailCustomCode = "non_pref_fragm_country_detail_custom_code";
    public static String countryDetailCustomColor = "non_pref_fragm_country_detail_custom_color";
    public static String countryDetailProvinceCentral = "non_pref_fragm_country_detail_province_central";
    public static String countryDetailCountryCentral = "non_pref_fragm_country_detail_country_central";
    public static String countryDetailCustomFlag = "non_pref_fragm_country_detail_custom_flag";
    public static String countryDetailCountryDetailMapId = "non_pref_fragm_country_detail_country_detail_map_id";
    public static String provincyDetailId = "non_pref_fragm_provincy_detail_id";
    public static String provincyDetailCustomName = "non_pref_fragm_provincy_detail_custom_name";
    public static String iFragmentActual = "non_pref_i_fragment_actual";
    public static String iFragmentLast = "non_pref_i_fragment_last";
    public static String iFragmentMode = "non_pref_i_fragment_mode";
    public static String iFragmentIdParent = "non_pref_i_fragment_id_parent";
    public static String iLastIdMapUsed = "non_pref_i_last_id_map_used";
    public static String iFragmentCountryEditMode = "non_pref_i_fragment_country_edit_mode";

    public static String mapStartMode = "non_pref_fragm_map_start_mode";
    public static String mapCountryActual = "non_pref_fragm_map_country_actual";
    public static String mapProvinceActual = "non_pref_fragm_map_province_actual";
    public static String mapIdUserActual = "non_pref_fragm_map_id_user_actual";
    public static String mapStatusMapActual = "non_pref_fragm_map_status_map_actual";
    public static String mapConfigureMapSetTypeActual = "non_pref_fragm_map_configure_map_set_type_actual";
    public static String mapCountryCode = "non_pref_fragm_map_country_code";
    public static String mapPolygonSelectedStatus = "non_pref_fragm_map_polygon_selected_status";
    public static String mapTotalX = "non_pref_fragm_map_total_x";
    public static String mapTotalY = "non_pref_fragm_map_total_y";
    public static String mapScale = "non_pref_fragm_map_scale";
    public static String mapCenterX = "non_pref_fragm_map_center_x";
    public static String mapCenterY = "non_pref_fragm_map_center_y";
    public static String mapIdMap = "non_pref_fragm_map_id_map";
    public static String mapModeMapShow = "non_pref_fragm_map_mode_map_show";
    public static String mapModeFlagShow = "non_pref_fragm_map_mode_flag_show";

    public Preferences(Context context) {
        super();
        // Keeps only the context; the preferences are looked up again by each method.
        this.context = context;
    }

    private void putDefault(SharedPreferences.Editor edit, String prefName, String valueDef, ValueType type, boolean overwrite) {
        // Writes only when presence matches the mode: with overwrite false it fills a missing key,
        // with overwrite true it replaces an existing one, and in the other two cases it does
        // nothing. For example, B_INT with "-1" on a missing key and overwrite false puts the int
        // -1. A string that does not parse as a number throws NumberFormatException for the
        // numeric types; Boolean.parseBoolean never throws and gives false for anything but
        // "true".
        if ((!pref.contains(prefName) && !overwrite)
                || (pref.contains(prefName) && overwrite)) {
            if (type == ValueType.A_STR) {
                edit.putString(prefName, valueDef);
            } else if (type == ValueType.B_INT) {
                edit.putInt(prefName, Integer.parseInt(valueDef));
            } else if (type == ValueType.C_BOOL) {
                edit.putBoolean(prefName, Boolean.parseBoolean(valueDef));
            } else if (type == ValueType.D_LONG) {
                edit.putLong(prefName, Long.parseLong(valueDef));
            } else if (type == ValueType.E_FLOAT) {
                edit.putFloat(prefName, Float.parseFloat(valueDef));
            }
        }
    }

    // getters... obtengo valores de las preferences de maneras mas sencillas
    @SuppressWarnings({"RedundantSuppression", "SameParameterValue"})
    public boolean getBoolean(String prefName) {
        // Stays false when the key is missing or the read throws, such as the ClassCastException
        // SharedPreferences raises if the key holds another type.
        boolean result = false;
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(prefName)) {
                result = pref.getBoolean(prefName, false);
            }
        } catch (Exception ere) {
        }
        return result;
    }
    @SuppressWarnings("SameParameterValue")
    public float getFloat(String prefName) {
        // Stays 0 when the key is missing, holds another type or the read throws.
        float result = 0;
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(prefName)) {
                result = pref.getFloat(prefName, 0);
            }
        } catch (Exception ere) {
        }
        return result;
    }
    public int getInt(String prefName) {
        // Stays 0 when the key is missing or the read throws; a string-valued key, such as the
        // setting keys stored as text, also ends as 0.
        int result = 0;
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(prefName)) {
                result = pref.getInt(prefName, 0);
            }
        } catch (Exception ere) {
        }
        return result;
    }
    @SuppressWarnings("unused")
    public long getLong(String prefName) {
        // Stays 0 when the key is missing or the read throws, so a stored 0 and an absent key look
        // the same.
        long result = 0;
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(prefName)) {
                result = pref.getLong(prefName, 0);
            }
        } catch (Exception ere) {
        }
        return result;
    }
    public String getString(String prefName, String valueDef) {
        // Starts as the empty string, so an absent key returns "" and never valueDef; valueDef
        // reaches SharedPreferences.getString only once the key is known to exist.
        String result = "";
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(prefName)) {
                result = pref.getString(prefName, valueDef);
            }
        } catch (Exception ere) {
        }
        return result;
    }

    // reseter los preferences
    public void resetPreferences(boolean all) {
        // All defaults go into one editor that is committed once at the end; an exception
        // anywhere, such as a failed parse in putDefault, skips the commit, so none of that call's
        // changes are saved.
        try {
            // Must be set before the first putDefault call, because putDefault checks contains on
            // this field.
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            // Inside this block all is false, so every entry here, including those passing all,
            // fills only missing keys.
            if (!all) {
                // posee el resto de los preferences generales
                putDefault(editor, languageList, "#", ValueType.A_STR, false);
                // putDefault takes every default as a string, so the current time goes through
                // AppUtils.longToString and is parsed back as a long.
                putDefault(editor, reviewFragmentIndex, AppUtils.longToString(DateFormats.currentTimeMillis()), ValueType.D_LONG, false);
                putDefault(editor, reviewLastStatus, "0", ValueType.D_LONG, false);
                putDefault(editor, reviewLastClick, "0", ValueType.D_LONG, false);
                putDefault(editor, adFragmentIndex, AppUtils.longToString(DateFormats.currentTimeMillis()), ValueType.D_LONG, false);
                putDefault(editor, reviewLastCountAlt, "0", ValueType.D_LONG, false);
                putDefault(editor, adLastShow, "0", ValueType.D_LONG, false);
                putDefault(editor, admobLastShow, "0", ValueType.D_LONG, all);
                putDefault(editor, admobBannerLastShow, "0", ValueType.B_INT, all);
                putDefault(editor, admobLastStatus, "", ValueType.A_STR, all);
                putDefault(editor, admobLastStatusSecond, "", ValueType.A_STR, all);
                putDefault(editor, admobLastStatusThird, "", ValueType.A_STR, all);
                putDefault(editor, lastAction, "", ValueType.A_STR, false);
                putDefault(editor, lastDate, "0", ValueType.D_LONG, false);
                putDefault(editor, sessionAdFlag, "0", ValueType.B_INT, all);
            }
            // From here on, all picks the mode: false fills missing keys, and true resets keys
            // that exist while leaving missing ones absent.
            putDefault(editor, listFilters, "", ValueType.A_STR, all);
            putDefault(editor, listFilterType, "", ValueType.A_STR, all);
            putDefault(editor, listPosition, "-1", ValueType.B_INT, all);
            putDefault(editor, listIndex, "-1", ValueType.B_INT, all);
            putDefault(editor, listIndexUnique, "-1", ValueType.B_INT, all);
            putDefault(editor, listMainSortType, "", ValueType.A_STR, all);
            putDefault(editor, listContinent, "0", ValueType.B_INT, all);
            putDefault(editor, listType, "0", ValueType.B_INT, all);
            putDefault(editor, provincesListFilters, "", ValueType.A_STR, all);
            putDefault(editor, provincesListFilterType, "", ValueType.A_STR, all);
            putDefault(editor, provincesListPosition, "-1", ValueType.B_INT, all);
            putDefault(editor, provincesListIndex, "-1", ValueType.B_INT, all);
            putDefault(editor, provincesListIndexUnique, "-1", ValueType.B_INT, all);
            putDefault(editor, provincesListMainSortType, "", ValueType.A_STR, all);
            putDefault(editor, provincesListMainCountryId, "0", ValueType.D_LONG, all);
            putDefault(editor, mapsListFilters, "", ValueType.A_STR, all);
            putDefault(editor, mapsListFilterType, "", ValueType.A_STR, all);
            putDefault(editor, mapsListPosition, "-1", ValueType.B_INT, all);
            putDefault(editor, mapsListMainSortType, "", ValueType.A_STR, all);
            putDefault(editor, mapDetailId, "0", ValueType.D_LONG, all);
            putDefault(editor, mapDetailName, "", ValueType.A_STR, all);
            putDefault(editor, mapDetailType, "0", ValueType.B_INT, all);
            putDefault(editor, mapDetailMode, "0", ValueType.B_INT, all);
            putDefault(editor, mapDetailMulti, "", ValueType.A_STR, all);
            putDefault(editor, countryDetailId, "0", ValueType.D_LONG, all);
            putDefault(editor, countryDetailCustomName, "", ValueType.A_STR, all);
            putDefault(editor, countryDetailCustomCode, "", ValueType.A_STR, all);
            putDefault(editor, countryDetailCustomColor, "", ValueType.A_STR, all);
            putDefault(editor, countryDetailProvinceCentral, "0", ValueType.B_INT, all);
            putDefault(editor, countryDetailCountryCentral, "0", ValueType.B_INT, all);
            putDefault(editor, countryDetailCustomFlag, "", ValueType.A_STR, all);
            putDefault(editor, countryDetailCountryDetailMapId, "0", ValueType.D_LONG, all);
            putDefault(editor, provincyDetailId, "0", ValueType.D_LONG, all);
            putDefault(editor, provincyDetailCustomName, "", ValueType.A_STR, all);
            putDefault(editor, iFragmentActual, "0", ValueType.B_INT, all);
            putDefault(editor, iFragmentLast, "0", ValueType.B_INT, all);
            putDefault(editor, iFragmentMode, "0", ValueType.B_INT, all);
            putDefault(editor, iFragmentIdParent, "0", ValueType.D_LONG, all);
            putDefault(editor, iLastIdMapUsed, "0", ValueType.D_LONG, all);
            putDefault(editor, iFragmentCountryEditMode, "0", ValueType.D_LONG, all);
            putDefault(editor, mapStartMode, "-1", ValueType.B_INT, all);
            putDefault(editor, mapCountryActual, "-1", ValueType.D_LONG, all);
            putDefault(editor, mapProvinceActual, "-1", ValueType.D_LONG, all);
            putDefault(editor, mapIdUserActual, "-1", ValueType.B_INT, all);
            putDefault(editor, mapStatusMapActual, "-1", ValueType.B_INT, all);
            putDefault(editor, mapConfigureMapSetTypeActual, "-1", ValueType.B_INT, all);
            putDefault(editor, mapCountryCode, "", ValueType.A_STR, all);
            putDefault(editor, mapPolygonSelectedStatus, "0", ValueType.B_INT, all);
            putDefault(editor, mapTotalX, "0", ValueType.E_FLOAT, all);
            putDefault(editor, mapTotalY, "0", ValueType.E_FLOAT, all);
            // Unlike the other map float keys, the scale starts at 1 instead of 0.
            putDefault(editor, mapScale, "1", ValueType.E_FLOAT, all);
            putDefault(editor, mapCenterX, "0", ValueType.E_FLOAT, all);
            putDefault(editor, mapCenterY, "0", ValueType.E_FLOAT, all);
            putDefault(editor, mapIdMap, "0", ValueType.D_LONG, all);
            putDefault(editor, mapModeMapShow, "-1", ValueType.B_INT, all);
            putDefault(editor, mapModeFlagShow, "-1", ValueType.B_INT, all);
            putDefault(editor, databaseDataVersion, "0", ValueType.B_INT, all);
            // These setting values are stored as strings even where they look numeric or boolean,
            // so they must be read with getString.
            putDefault(editor, scaleFlag, "0", ValueType.A_STR, all);
            putDefault(editor, scaleProvinceName, "0", ValueType.A_STR, all);
            putDefault(editor, scaleProvinceBorder, "0", ValueType.A_STR, all);
            putDefault(editor, maximumRangeOfSavedHistory, "10", ValueType.A_STR, all);
            // exportDatabase is the only key stored as a boolean, parsed from "false".
            putDefault(editor, exportDatabase, "false", ValueType.C_BOOL, all);
            putDefault(editor, testAd, "", ValueType.A_STR, all);
            // commit writes synchronously before the method returns, unlike apply.
            editor.commit();
        } catch (Exception ere) {
        }
    }

    public void putFloat(String prefName, float valueDef) {
        try {
            // Updates only a key that already exists, so on a store that was never seeded the call
            // does nothing; commit writes synchronously.
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(prefName)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putFloat(prefName, valueDef);
                editor.commit();
            }
        } catch (Exception ere) {
        }
    }
    public void putInt(String prefName, int valueDef) {
        try {
            // Same rule as putFloat: a missing key is left missing and any failure is ignored.
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(prefName)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt(prefName, valueDef);
                editor.commit();
            }
        } catch (Exception ere) {
        }
    }
    public void putLong(String prefName, long valueDef) {
        try {
            // Same rule as putFloat: a missing key is left missing and any failure is ignored.
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(prefName)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putLong(prefName, valueDef);
                editor.commit();
            }
        } catch (Exception ere) {
        }
    }
    public void putString(String prefName, String valueDef) {
        try {
            // Unlike the numeric setters, this writes even when the key is absent.
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(prefName, valueDef);
            editor.commit();
        } catch (Exception ere) {
        }
    }

}
