/*
 * Drives DatabaseOps and GameCore against a database that SplashSeed fills before each test,
 * checking row counts against the bundled resource arrays and what copying, resetting, deleting
 * and rolling back do to the rows. Each test starts from the start match, the first row
 * loadListByCode(app, 0) returns. The helpers turn codes into ids by chaining lookups: a province
 * name to its pair row in a match, and a country code to its link in a match. The last test runs
 * the application's own update request instead and polls the main looper for its first message.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.country.Country;
import app.country.GameCore;
import app.country.LinkEntity;
import app.country.Localization;
import app.country.LocalizationDao;
import app.country.MatchEntity;
import app.country.PcRecord;
import app.country.Region;
import eu.valriza.game.southamericamap.ArrayIds;
import eu.valriza.game.southamericamap.SplashSeed;
import eu.valriza.game.southamericamap.TMApplication;

/**
 * The data layer on a fresh database, seeded the way the splash seeds it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseOpsTest {

    private TMApplication app;
    private GameCore core;
    /**
     * SplashSeed.seed appends its progress values here; the first test reads the last one.
     */
    private final List<String> progress = new ArrayList<>();

    @Before
    public void seed() {
        app = SplashSeed.seed(progress);
        core = app.getGameCore();
    }

    private static String id(long value) {
        return String.valueOf(value);
    }

    private int length(int arrayId) {
        // The array is recycled as soon as its length is read, so each call returns the TypedArray
        // to the pool; the result is the number of bundled rows.
        TypedArray array = app.getResources().obtainTypedArray(arrayId);
        int n = array.length();
        array.recycle();
        return n;
    }

    private MatchEntity startMatch() {
        // In a freshly seeded database this list has exactly one row, as the first test asserts.
        return DatabaseOps.loadListByCode(app, 0).get(0);
    }

    private long owner(String province, MatchEntity match) {
        // getMcId is the id of the match-country link that holds the province, which is why
        // callers compare it with link(...).getId().
        return DatabaseOps.findPairByIds(app, DatabaseOps.findItemByName(app, province).getId(), match.getId()).getMcId();
    }

    private LinkEntity link(MatchEntity match, String country) {
        return DatabaseOps.findLinkByIds(app, match.getId(), DatabaseOps.getCountryByCode(app, country).getId());
    }

    @Test
    public void seedingFillsWhatTheListsAndAMatchLoadRead() {
        int countries = length(ArrayIds.COUNTRIES);
        int provinces = length(ArrayIds.PROVINCES);
        assertEquals("100", progress.get(progress.size() - 1));
        assertTrue(DatabaseOps.hasData(app));

        assertEquals(1, DatabaseOps.loadListByCode(app, 0).size());
        MatchEntity match = startMatch();
        // The region count for code 3 and the item count for code 1 must equal the lengths of the
        // bundled country and province arrays.
        assertEquals(countries, DatabaseOps.listRegionsByCode(app, 3).size());
        assertEquals(provinces, DatabaseOps.listAllItems(app, 1).size());
        assertTrue(DatabaseOps.listDefaultRegions(app).size() > 0);
        assertEquals(countries, DatabaseOps.listLinksByParent(app, match.getId()).size());
        List<PcRecord> owners = DatabaseOps.listByParent(app, match.getId());
        assertEquals(provinces, owners.size());
        // In the start match, L_PY01 is held by Paraguay's own link.
        assertEquals(link(match, "L_PY").getId(), owner("L_PY01", match));
    }

    @Test
    public void copyResetAndDeleteChangeTheMatchRows() {
        MatchEntity start = startMatch();
        // editMatch signals success with an empty string, and the copy is found under the start
        // match's name with "1" appended.
        assertEquals("", DatabaseOps.editMatch(app, start));
        MatchEntity copy = DatabaseOps.findTripByNameAndCode(app, start.getName() + "1", 0);
        assertEquals(DatabaseOps.listByParent(app, start.getId()).size(), DatabaseOps.listByParent(app, copy.getId()).size());
        assertEquals(link(copy, "L_PY").getId(), owner("L_PY01", copy));

        // a move in the copy and its history step; reset puts the province back and clears the step
        long paraguay = link(copy, "L_PY").getId();
        long argentina = link(copy, "L_AR").getId();
        Region province = DatabaseOps.findItemByName(app, "L_PY01");
        // The entry carries the copy's id, the province id and both link ids, so there is history
        // for the reset to clear.
        core.insertLocalizations(new String[] {"01", id(copy.getId()), "1", id(province.getId()), id(paraguay), id(argentina)});
        PcRecord pc = DatabaseOps.findPairByIds(app, province.getId(), copy.getId());
        pc.setMcId(argentina);
        DatabaseOps.updatePair(app, pc);
        assertEquals(argentina, owner("L_PY01", copy));
        // The reset returns L_PY01 to Paraguay's link and leaves no history for the copy, while
        // the start match keeps its own owner.
        assertEquals("", DatabaseOps.resetMatchHistory(app, copy));
        assertEquals(paraguay, owner("L_PY01", copy));
        assertEquals(0, core.findLocalizations(new String[] {"00", "02", id(copy.getId())}).size());
        assertEquals(link(start, "L_PY").getId(), owner("L_PY01", start));

        // A new entry is written so restoreMatch runs on a copy that has history rows.
        core.insertLocalizations(new String[] {"01", id(copy.getId()), "1", id(province.getId()), id(paraguay), id(argentina)});
        assertEquals("", DatabaseOps.restoreMatch(app, copy));
        // restoreMatch removes the copy with its links and pairs, leaving the start match as the
        // only code-0 row.
        assertNull(DatabaseOps.findTripById(app, copy.getId()));
        assertEquals(0, DatabaseOps.listLinksByParent(app, copy.getId()).size());
        assertEquals(0, DatabaseOps.listByParent(app, copy.getId()).size());
        assertEquals(1, DatabaseOps.loadListByCode(app, 0).size());
    }

    @Test
    public void deletingACustomCountryTakesItsMapAlong() {
        MatchEntity start = startMatch();
        // The match saved here is the one the custom country's maId points at, so deleting the
        // country must reach it.
        long tech = core.saveMatch(new MatchEntity(0L, "map_tech", 1, 0L, 99L, 0, 0, 1, 0));
        Country custom = DatabaseOps.getCountryByCode(app, "L_AR");
        // Argentina's row serves as a template; each field that identifies it is overwritten
        // before saveCountry, which returns the new row's id.
        custom.setId(0);
        custom.setCode("L_99");
        custom.setCustomName("Mine");
        custom.setCustomCode("99");
        custom.setType(1);
        custom.setMaId(tech);
        long co = core.saveCountry(custom);
        // Links are made in both matches but provinces only in the tech match, so deleting the
        // country must clear rows in a match other than its own.
        DatabaseOps.insertMatchCountries(app, tech);
        DatabaseOps.insertMatchCountries(app, start.getId());
        DatabaseOps.insertMatchProvinces(app, tech);
        LinkEntity mine = DatabaseOps.findLinkByIds(app, tech, co);
        DatabaseOps.updateRouteLink(app, tech, mine.getId());
        assertTrue(DatabaseOps.listItemsBetweenIds(app, tech, co).size() > 0);
        assertEquals(custom.getCustomName(), DatabaseOps.findRegionByName(app, "Mine").getCustomName());
        assertEquals(custom.getCustomCode(), DatabaseOps.findRegionByCode(app, "99").getCustomCode());

        // After the delete, the country, its match and its link in the start match are gone, and
        // the start match's links again equal the code-3 regions in number.
        assertEquals("", DatabaseOps.restoreCountry(app, DatabaseOps.findRegionById(app, co)));
        assertNull(DatabaseOps.findRegionById(app, co));
        assertNull(DatabaseOps.findTripById(app, tech));
        assertNull(DatabaseOps.findLinkByIds(app, start.getId(), co));
        assertEquals(DatabaseOps.listRegionsByCode(app, 3).size(), DatabaseOps.listLinksByParent(app, start.getId()).size());
    }

    @Test
    public void aRoundRollsBackToTheOwnersBeforeIt() {
        MatchEntity match = startMatch();
        String ma = id(match.getId());
        long paraguay = link(match, "L_PY").getId();
        long argentina = link(match, "L_AR").getId();
        // held counts the provinces Paraguay has in the match before the swap; the swap must write
        // one step per province.
        int held = DatabaseOps.listItemsBetweenIds(app, match.getId(), DatabaseOps.getCountryByCode(app, "L_PY").getId()).size();

        // The entry uses the same match id and "2" that the later lookup and delete pass.
        core.insertLocalizations(new String[] {"02", ma, "2", id(paraguay), id(argentina)});
        assertEquals("", DatabaseOps.swapLinks(app, paraguay, argentina));
        List steps = core.findLocalizations(new String[] {"00", "03", ma, "2"});
        assertEquals(held, steps.size());
        // The first recorded step keeps L_PY as its from code, and L_PY01 now belongs to
        // Argentina's link.
        assertEquals("L_PY", ((Localization) steps.get(0)).getFromCode());
        assertEquals(argentina, owner("L_PY01", match));

        // The owners are rolled back before that round's entries are deleted; after both, L_PY01
        // is Paraguay's again and no entries remain for the match.
        new LocalizationDao(app.getDatabase()).applyChange(new String[] {"01", ma, "2"});
        core.deleteLocalizations(new String[] {"02", ma, "2"});
        assertEquals(paraguay, owner("L_PY01", match));
        assertEquals(0, core.findLocalizations(new String[] {"00", "02", ma}).size());
    }

    @Test
    public void theStartScreenUpdateEndsInMessage201() throws Exception {
        List<Integer> messages = new ArrayList<>();
        // Records the what of each message delivered on the main looper; the callback returns
        // add's result, which for an ArrayList is true.
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(message.what));
        app.requestUpdate(app, handler, null);
        // Polls up to 1000 times, about ten seconds, sleeping so background work can run and
        // idling the main looper so posted messages are delivered.
        for (int i = 0; i < 1000 && messages.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the first message is checked; afterwards the start match must still have one pair
        // row per bundled province.
        assertEquals(Integer.valueOf(201), messages.get(0));
        assertTrue(DatabaseOps.hasData(app));
        assertEquals(length(ArrayIds.PROVINCES), DatabaseOps.listByParent(app, startMatch().getId()).size());
    }
}
