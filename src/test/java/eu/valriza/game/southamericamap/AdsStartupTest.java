package eu.valriza.game.southamericamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import ads.AdEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsStartupTest {

    /** The splash's calls (SplashActivity.onCreate): consent goes on at once, the app-open ad ends in failure. */
    @Test
    public void consentCallsBackAndTheAppOpenAdLoadFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A device always has an Android id; the consent request hashes it.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        TMApplication app = (TMApplication) activity.getApplication();
        int[] consentCalls = {0};
        List<AdEvent> events = new ArrayList<>();

        app.getConsentManager().setConsentListener(() -> consentCalls[0]++);
        app.getConsentManager().setActivity(activity);
        app.getConsentManager().requestConsentInfo(activity);
        assertTrue(consentCalls[0] > 0);

        app.showAppOpenAd(activity, events::add);
        assertEquals(AdEvent.NOT_AD_AVAILABLE, events.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdEvent.ON_AD_FAILED_TO_LOAD, events.get(events.size() - 1));
    }
}
