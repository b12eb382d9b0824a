/*
 * Checks how Preferences keeps values before and after LocaleUtil.setLocale has run, that the
 * language the settings list saves is the one the localized context gets, and that AppUtils number
 * text ignores the default locale. The default locale is captured when each test instance is built
 * and restored after every test, so the Arabic locale one test sets cannot reach the next.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import app.util.AppUtils;
import app.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesTest {

    /**
     * Set when JUnit builds the instance for a test, before the body runs, so restoreLocale puts
     * back the locale in force when that test began.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void numbersTakeWritesOnlyOnceTheStartHasSeededTheirKeys() {
        Context context = RuntimeEnvironment.getApplication();
        Preferences prefs = new Preferences(context);
        prefs.putInt(Preferences.iFragmentActual, 24);
        prefs.putString(Preferences.lastAction, "x");
        // Before seeding, the int write is not kept and reads back 0, while the string write to
        // lastAction is kept.
        assertEquals(0, prefs.getInt(Preferences.iFragmentActual));
        assertEquals("x", prefs.getString(Preferences.lastAction, ""));

        // The application's start seeds every key through setLocale.
        LocaleUtil.setLocale(context, "IH");
        prefs.putInt(Preferences.iFragmentActual, 24);
        prefs.putLong(Preferences.iFragmentIdParent, 5L);
        assertEquals(24, prefs.getInt(Preferences.iFragmentActual));
        assertEquals(5L, prefs.getLong(Preferences.iFragmentIdParent));
        // The restart marker SettingsHelper writes is the one MainActivity reads.
        SettingsHelper.setFeatureValue(context, 2);
        // The value setFeatureValue writes must show up under sessionAdFlag in the same store
        // Preferences reads.
        assertEquals(2, prefs.getInt(Preferences.sessionAdFlag));
        assertTrue(SettingsHelper.isFeatureOn(context));
    }

    @Test
    public void theLanguageChosenInTheSettingsIsApplied() {
        Context context = RuntimeEnvironment.getApplication();
        // The settings list writes its value into the default store under its key.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Preferences.languageList, "de").commit();
        Context localized = LocaleUtil.setLocale(context, "IH");
        assertEquals("de", localized.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void dataVersionCodesStayPlainDecimalInAnyLocale() {
        // Egyptian Arabic uses non-ASCII digits by default, so any locale-sensitive formatting or
        // parsing would fail these checks.
        Locale.setDefault(new Locale("ar", "EG"));
        assertEquals("1234", AppUtils.intToString(1234));
        assertEquals(1234, AppUtils.parseInt(AppUtils.intToString(1234)));
        assertEquals(9876543210L, AppUtils.parseLong(AppUtils.longToString(9876543210L)));
    }
}
