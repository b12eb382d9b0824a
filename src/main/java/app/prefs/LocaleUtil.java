/*
 * Picks the UI language and applies it to a Context. setLocale first seeds any missing preference
 * defaults. It then resolves a language from the stored choice or, when that choice is "#", from
 * the system locale, and narrows anything outside eight supported codes to "en". applyLocale saves
 * the code, sets the JVM default Locale and returns the Context to use: a new configuration
 * context on API 24 and later, or before that the same context with its resources updated in
 * place.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class LocaleUtil {
    // Maps the code to itself if it is one of de, it, en, es, pl, pt, ru or fr, and otherwise to
    // "en"; for example, "ja" gives "en". A null code throws NullPointerException.
    private static String supportedLanguage(String language) {
        if (language.equals("de")       // aleman
                || language.equals("it")   // italiano
                || language.equals("en")   // ingles
                || language.equals("es")   // español
                || language.equals("pl")   // polaco
                || language.equals("pt") // portugués
                || language.equals("ru") // ruso
                || language.equals("fr")) return language; // frances
        return "en";
    }

    // A stored "#" means follow the system: with the system on "pt" the result is "pt", while a
    // stored "xx" gives "en". If languageList is absent, getString returns "", which also ends as
    // "en".
    private static String resolveLanguage(Context context, String language) {
        Preferences prefs = new Preferences(context);
        String lang = systemLanguage();
        String preferedLanguage = prefs.getString(Preferences.languageList, "#").toString();
        if (preferedLanguage.equals("#")) lang = supportedLanguage(lang);
        else lang = supportedLanguage(preferedLanguage);
        return lang;
    }

    // On API 24 and later, reads the first entry of the default LocaleList; before that, reads the
    // single default Locale.
    private static String systemLanguage() {
        String systemLanguage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLanguage = LocaleList.getDefault().get(0).getLanguage().toString();
        } else {
            systemLanguage = Locale.getDefault().getLanguage().toString();
        }
        return systemLanguage;
    }

    public static Context setLocale(Context context, String language) {
        // --- reseteo los preferences
        new Preferences(context).resetPreferences(false);
        return applyLocale(context, resolveLanguage(context, language));
    }

    private static void persistLanguage(Context c, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale.Helper.Selected.Language", language);
        // apply writes asynchronously, so this save does not block the caller.
        editor.apply();
    }

    // Callers must use the returned Context; on API 24 and later only the returned context is
    // built with the new configuration.
    public static Context applyLocale(Context context, String locale) {
        persistLanguage(context, locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return updateContextApi24(context, locale);
        else return updateContextLegacy(context, locale);
    }

    @SuppressWarnings("deprecation")
    private static Context updateContextApi24(Context context, String language) {
        Locale newLocale = new Locale(language);
        // setDefault changes the default Locale for the whole process, not only for this context.
        Locale.setDefault(newLocale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(newLocale);
        configuration.setLayoutDirection(newLocale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateContextLegacy(Context context, String language) {
        Locale newLocale = new Locale(language);
        Locale.setDefault(newLocale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = newLocale;
        configuration.setLayoutDirection(newLocale);
        // updateConfiguration changes this context's Resources object in place, so the same
        // context is returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
