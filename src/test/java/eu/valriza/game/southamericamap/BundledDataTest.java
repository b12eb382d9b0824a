/*
 * Validates the bundled country and province resource arrays without a database. Each top-level
 * array holds the resource ids of row arrays, which rows() reads into string slots keyed by the
 * code in slot 0. The tests match codes between the two tables, require the semicolon lists in
 * chosen slots to be symmetric, resolve the names country rows give as string and drawable
 * resources, and lay out each province outline through PathLayout.
 */
package eu.valriza.game.southamericamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.map.PathLayout;

/** The bundled country and province rows that first-run seeding and the map load read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundledDataTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Resources res = ctx.getResources();

    /** Slot values of each row of a two-level typed array, keyed by slot 0. */
    private Map<String, String[]> rows(int id, int slots) {
        // Rows sharing a slot 0 value overwrite one another in this HashMap, so a duplicated code
        // leaves fewer entries than the array has rows.
        Map<String, String[]> result = new HashMap<>();
        TypedArray top = res.obtainTypedArray(id);
        for (int i = 0; i < top.length(); i++) {
            TypedArray row = res.obtainTypedArray(top.getResourceId(i, 0));
            // A row shorter than the requested slot count fails the test before any of its slots
            // is read.
            assertTrue(row.length() >= slots);
            String[] values = new String[slots];
            for (int s = 0; s < slots; s++) values[s] = row.getString(s);
            result.put(values[0], values);
            row.recycle();
        }
        top.recycle();
        return result;
    }

    private static void assertSymmetric(Map<String, String[]> rows, int slot) {
        for (String[] row : rows.values()) {
            // Empty pieces, such as the single piece split returns for an empty slot, are skipped;
            // each other code must name a row whose own list names this row back.
            for (String other : row[slot].split(";")) {
                if (other.isEmpty()) continue;
                assertTrue(row[0] + " -> " + other, rows.containsKey(other));
                assertTrue(other + " lacks " + row[0], Arrays.asList(rows.get(other)[slot].split(";")).contains(row[0]));
            }
        }
    }

    @Test
    public void countriesNamedFlaggedAndNeighboursAgree() {
        Map<String, String[]> countries = rows(ArrayIds.COUNTRIES, 14);
        assertTrue(countries.containsKey("L_PY") && countries.containsKey("L_LX"));
        assertSymmetric(countries, 7);
        TypedArray top = res.obtainTypedArray(ArrayIds.COUNTRIES);
        for (int i = 0; i < top.length(); i++) {
            TypedArray row = res.obtainTypedArray(top.getResourceId(i, 0));
            // Every country row must hold 3 in slot 1, name an existing string resource in slot 9,
            // name in slot 11 the drawable whose id slot 5 holds, and start slot 2 with '#';
            // getIdentifier returns 0 for a missing name.
            assertEquals(3, row.getInt(1, 0));
            assertNotEquals(0, res.getIdentifier(row.getString(9), "string", ctx.getPackageName()));
            assertEquals(row.getResourceId(5, 0), res.getIdentifier(row.getString(11), "drawable", ctx.getPackageName()));
            assertEquals('#', row.getString(2).charAt(0));
            row.recycle();
        }
        top.recycle();
    }

    @Test
    public void provincesBelongToCountriesAndOutlinesParse() {
        Map<String, String[]> countries = rows(ArrayIds.COUNTRIES, 14);
        Map<String, String[]> provinces = rows(ArrayIds.PROVINCES, 18);
        for (String[] p : provinces.values()) {
            // T_OC01 is the sea around the land: type 1, owned by the neutral country.
            boolean sea = p[0].equals("T_OC01") && p[3].equals("1") && p[4].equals("L_LX");
            // Because && binds tighter than ||, any province other than the sea needs both its
            // owner's code as prefix and type 3, and every owner code in slot 4 must be a country.
            assertTrue(p[0], countries.containsKey(p[4]) && (sea || p[0].startsWith(p[4]) && p[3].equals("3")));
            PathLayout path = new PathLayout(ctx, p[8], p[17], p[6]);
            // Slots 8, 17 and 6 feed the outline; layout must give at least one segment, and the
            // province code is the failure message.
            path.layout(p[0], 0, 1);
            assertTrue(p[0], path.segments.size() > 0);
        }
        for (String[] c : countries.values()) {
            // The neutral country has no central province, so the map form offers it as no choice.
            boolean neutral = c[0].equals("L_LX");
            // For L_LX the expected value is false, so at least one of the three provinces must be
            // absent; for every other country, its code plus "01" and the codes in slots 8 and 12
            // must all be provinces.
            assertEquals(c[0], !neutral, provinces.containsKey(c[0] + "01") && provinces.containsKey(c[8]) && provinces.containsKey(c[12]));
        }
        for (String code : List.of("L_PY01", "L_PY06", "L_PY16")) assertTrue(code, provinces.containsKey(code));
        // Slot 10 of the province rows must be symmetric in the same way as slot 7 of the
        // countries.
        assertSymmetric(provinces, 10);
    }
}
