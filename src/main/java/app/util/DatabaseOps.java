/*
 * Wraps calls to the application's game core so callers can read and change Country, Region,
 * match, link and pair records without handling exceptions themselves. Each lookup builds a string
 * array of fixed code strings followed by its arguments turned into text, hands it to a core
 * finder, and returns null on any exception; single-record lookups also return null unless exactly
 * one row comes back. The write methods that return a String give "" on success or the exception's
 * message on failure, so callers compare the result with "". createMatch, editMatch,
 * resetMatchHistory, restoreCountry and restoreMatch chain several core calls in a fixed order on
 * one match or country id, and only restoreMatch opens a transaction here.
 */
package app.util;

import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;

import eu.valriza.game.southamericamap.TMApplication;

import app.country.Country;
import app.country.LinkEntity;
import app.country.MatchEntity;
import app.country.PcRecord;
import app.country.ConfigEntry;
import app.country.Region;

import java.util.List;

// This class is all about database operations (reading, writing, etc.)
public abstract class DatabaseOps {

    // list a set of match records by status
    public static List<MatchEntity> loadListByCode(TMApplication application, int group_ref) {

        // Stays null when the core call throws, so callers must check for null before iterating;
        // an empty list from the core is returned as it is.
        List<MatchEntity> ret = null;

        // get the list of records
        try {
            // The group reference is converted with intToString and placed after the two fixed
            // code strings, so the array always has three entries.
            String value[] = {"00", "06", AppUtils.intToString(group_ref)};
            ret = application.getGameCore().findMatches(value);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // find a country by its key
    public static Country getCountryByCode(TMApplication application, String key) {

        Country ret = null;

        try {
            // Delegates straight to the core's code lookup; findRegionByTag below makes the same
            // call, so both return the same country for the same string.
            ret = application.getGameCore().getCountryByCode(key);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    /**
     * Looks the country up by id through findCountries and keeps the result only when exactly one
     * row matches; zero rows, several rows or any exception all give null.
     */
    public static Country findCountryById(TMApplication application, long map_id) {

        Country ret = null;

        try {
            String value[] = {"00", "01", AppUtils.longToString(map_id)};
            List<Country> list = application.getGameCore().findCountries(value);
            // A null list from the core throws on size() and lands in the catch, so the caller
            // still sees null rather than an exception.
            if (list.size() == 1) ret = list.get(0);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // list pair records between two ids
    public static List<PcRecord> listItemsBetweenIds(TMApplication application, long first_item_id, long last_item_id) {

        List<PcRecord> ret = null;

        try {
            // Both bounds are sent as text in the order given, first then last; this method does
            // not check that first_item_id is not greater than last_item_id.
            String value[] = {"05", "08", AppUtils.longToString(first_item_id),
                    AppUtils.longToString(last_item_id)};
            ret = application.getGameCore().findPcRecords(value);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // list all countries (the type is not used by the query)
    public static List<Country> listAllCountries(TMApplication application, int type) {

        List<Country> ret = null;

        try {
            String value [] = {"06", "03"};
            // get the list of records
            ret = application.getGameCore().findCountries(value);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // list pairs by code id
    public static List<PcRecord> listByParent(TMApplication application, long c1) {

        List<PcRecord> ret = null;

        try {
            // c1 is the only argument and is appended as text after the two codes; the result may
            // be empty, or null when the core throws.
            String value [] = {"00", "07", AppUtils.longToString(c1)};
            // get the list of records
            ret = application.getGameCore().findPcRecords(value);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // find the related code pair
    public static PcRecord findPairByIds(TMApplication application, long id1, long id2) {

        // init result
        PcRecord ret = null;

        try {
            // The two ids keep their order in the array, so swapping id1 and id2 builds a
            // different request; a pair is returned only when exactly one record matches.
            String value[] = {"00", "05", AppUtils.longToString(id1), AppUtils.longToString(id2)};
            List<PcRecord> list = application.getGameCore().findPcRecords(value);
            if (list.size() == 1) ret = list.get(0);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    /**
     * Returns "" when insertLinks completes and the exception message otherwise; createMatch uses
     * this result to decide whether to add the province rows. Both catch branches keep the message
     * in the same way.
     */
    public static String insertMatchCountries(TMApplication application, long id) {

        String tmp = "";
        try {
            application.getGameCore().insertLinks(new String[]{"01", AppUtils.longToString(id)});
        } catch (SQLiteException e0) {
            // database exception message
            tmp = e0.getMessage();
        } catch (Exception e) {
            // unspecified exception
            tmp = e.getMessage();
        }
        return tmp;
    }

    /**
     * Runs the pc change for the given match id and reports any error as a message string;
     * createMatch calls it but ignores what it returns.
     */
    public static String insertMatchProvinces(TMApplication application, long id) {

        String ret = "";
        try {
            String value [] = {"01", AppUtils.longToString(id)};
            application.getGameCore().applyPcChange(value);
        } catch (SQLiteException e0) {
            // get exception message
            ret = e0.getMessage();
        } catch (Exception e) {
            // unspecified exception
            ret = e.getMessage();
        }
        return ret;
    }

    public static String insertUnownedProvinces(TMApplication application, long item_id1, long item_id2) {

        String ret = "";
        try {
            // The two item ids reach applyPcChange in argument order after the code, so the caller
            // decides which comes first.
            String value [] = {"03", AppUtils.longToString(item_id1),
                    AppUtils.longToString(item_id2)};
            application.getGameCore().applyPcChange(value);
        } catch (SQLiteException e0) {
            // get exception message
            ret = e0.getMessage();
        } catch (Exception e) {
            // unspecified exception
            ret = e.getMessage();
        }
        return ret;
    }

    // true when the stored data version equals 7
    public static boolean hasData(TMApplication application) {

        boolean ret = false;

        // A null application gives false without touching the database. A missing VERSION_DATA_DB
        // entry counts as version 0; for example a stored "7" gives true, while "6" or no entry
        // gives false.
        if (application != null) {
            ConfigEntry entry = findSettingByKey(application, "VERSION_DATA_DB");
            int version;
            if (entry != null) {
                version = AppUtils.parseInt(entry.getValue());
            } else {
                version = 0;
            }
            if (version == 7 && version > 0) {
                ret = true;
            }
        }
        return ret;
    }

    // true when no data version is stored
    public static boolean isDbVersionUnset(TMApplication application) {

        boolean ret = false;

        // True both when the entry is missing and when AppUtils.parseInt returns 0 for its value.
        // With no entry, hasData is false and this is true; with a stored 7, hasData is true and
        // this is false.
        if (application != null) {
            ConfigEntry entry = findSettingByKey(application, "VERSION_DATA_DB");
            if ((entry != null ? AppUtils.parseInt(entry.getValue()) : 0) == 0) {
                ret = true;
            }
        }
        return ret;
    }

    // remove the records of a match, reset its status and save it again
    public static String resetMatchHistory(TMApplication application, MatchEntity match) {

        String ret = "";

        // A null match returns "" without any database work, so "" alone does not prove that a
        // reset happened.
        if (match != null) {
            try {
                // The two localization deletes and the pc change run before the status update, all
                // keyed by the match id; an exception at any step skips the later ones, and
                // earlier deletions stay applied because nothing here opens a transaction.
                application.getGameCore().deleteLocalizations(new String[] {"01", AppUtils.longToString(match.getId())});
                application.getGameCore().deleteLocalizations(new String[] {"06", AppUtils.longToString(match.getId())});
                application.getGameCore().applyPcChange(new String[] {"04", AppUtils.longToString(match.getId())});
                // The status is set on the caller's object before saving, so if saveMatch throws,
                // that object already shows status 0 even though the save did not complete.
                match.setStatus(0);
                application.getGameCore().saveMatch(match);
            } catch (SQLiteException e0) {
                ret = e0.getMessage();
            } catch (Exception e) {
                ret = e.getMessage();
            }
        }
        return ret;
    }

    // insert pair
    public static long saveLink(TMApplication application, LinkEntity item) {

        // init result
        long ret = 0;
        try {
            // insert a new record
            ret = application.getGameCore().saveLink(item);
        } catch (Exception e) {
            // A 0 returned by the core itself cannot be told apart from a failure, since both
            // reach the caller as 0.
            ret = 0;
        }
        return ret;
    }

    /**
     * Every exception is swallowed and nothing is returned, so a caller cannot tell whether the
     * pair record was saved.
     */
    public static void updatePair(TMApplication application, PcRecord sp) {

        try {
            application.getGameCore().savePcRecord(sp);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Unlike the other writers, saveMatch here is outside any try, so a failure to save the match
     * reaches the caller as an exception instead of a message.
     */
    public static long createMatch(TMApplication application, String title) {

        // get latest match identy
        MatchEntity last_m = findLatestMatch(application);

        // The new identifier is one more than the identyf of the match findLatestMatch returns, or
        // 1 when there is none; for example a latest identyf of 4 gives 5.
        long identy = (last_m != null) ? (last_m.getIdentyf() + 1) : 1;

        // get the current date time
        long date_modified = DateFormats.currentTimeMillis();

        // The object is built with 0L as its first argument; the inserts below use the value
        // saveMatch returns, not this object.
        MatchEntity new_m = new MatchEntity(0L, title, 1,
                date_modified, identy, 0, 0, 0, 0);

        // save the new match record in the database table
        long tag = application.getGameCore().saveMatch(new_m);
        // insertMatchCountries adds the match's country links (mc); when that succeeds, insertMatchProvinces runs
        // link code "01", which adds the province rows (pc). The match itself stays.
        String tmp = insertMatchCountries(application, tag);
        // A non-empty message leaves the match saved without province rows, and the caller still
        // receives its id with no sign that linking failed.
        if (tmp.equals(""))
        {
            insertMatchProvinces(application, tag);
        }
        return tag;
    }

    public static String swapLinks(TMApplication application, long id1, long id2) {

        String ret = "";
        try {
            // The ids go to applyPcChange after the code in argument order; the result is "" on
            // success or the exception message.
            String value [] = {"11", AppUtils.longToString(id1), AppUtils.longToString(id2)};
            application.getGameCore().applyPcChange(value);
        } catch (SQLiteException e0) {
            ret = e0.getMessage();
        } catch (Exception e) {
            // unspecified exception
            ret = e.getMessage();
        }
        return ret;
    }

    public static String updateCountryOwner
            (TMApplication application, long m_id, long status_c_id, long dynamicarry) {

        String tmp = "";
        try {
            // The match id, status_c_id and dynamicarry follow the code in that order; the array
            // is positional, so callers must keep this order.
            String value[] = {"12",
                    AppUtils.longToString(m_id),
                    AppUtils.longToString(status_c_id),
                    AppUtils.longToString(dynamicarry)};
            application.getGameCore().applyPcChange(value);
        } catch (SQLiteException e0) {
            tmp = e0.getMessage();
        } catch (Exception e) {
            // unspecified exception
            tmp = e.getMessage();
        }
        return tmp;
    }

    public static String updateLinkOwner(TMApplication application, long gamemid, long prevstatus_c, long status_c, long mode) {

        String ret = "";
        try {
            // the mode is passed before the status
            String value [] = {"13", AppUtils.longToString(gamemid),
                    AppUtils.longToString(prevstatus_c), AppUtils.longToString(mode),
                    AppUtils.longToString(status_c)};
            // Errors from the pc change come back as the message string, never as an exception.
            application.getGameCore().applyPcChange(value);
        } catch (SQLiteException e0) {
            // get exception message
            ret = e0.getMessage();
        } catch (Exception e) {
            // unspecified exception
            ret = e.getMessage();
        }
        return ret;
    }

    public static String updateRouteLink(TMApplication application, long id, long mode) {

        String ret = "";
        try {
            // id comes before mode in the array; the result follows the same "" or message rule as
            // the other writers.
            String value [] = {"02", AppUtils.longToString(id), AppUtils.longToString(mode)};
            application.getGameCore().applyPcChange(value);
        } catch (SQLiteException e0) {
            // get exception message
            ret = e0.getMessage();
        } catch (Exception e) {
            // unspecified exception
            ret = e.getMessage();
        }
        return ret;
    }

    public static String clearDataTable(TMApplication application) {

        String ret = "";
        // With a null application nothing is deleted and "" is still returned, so "" means only
        // that no exception occurred.
        if (application != null) {
            try {
                application.getGameCore().deleteMatches(new String[] {"01"});
            } catch (SQLiteException e0) {
                // database exception message
                ret = e0.getMessage();
            } catch (Exception e) {
                // unspecified exception
                ret = e.getMessage();
            }
        }
        return ret;
    }

    public static String clearLookupTable(TMApplication application) {

        String ret = "";
        // Same null handling as clearDataTable: "" is returned without deleting anything.
        if (application != null) {
            try {
                application.getGameCore().deleteLinks(new String[] {"023"});
            } catch (SQLiteException e0) {
                // database exception message
                ret = e0.getMessage();
            } catch (Exception e) {
                // unspecified exception
                ret = e.getMessage();
            }
        }
        return ret;
    }

    public static String clearTempTable(TMApplication application) {

        String ret = "";
        // Same null handling as clearDataTable; restoreCountry calls this first of the three
        // clears.
        if (application != null) {
            try {
                application.getGameCore().deletePcRecords(new String[] {"04"});
            } catch (SQLiteException e0) {
                // database exception message
                ret = e0.getMessage();
            } catch (Exception e) {
                // unspecified exception
                ret = e.getMessage();
            }
        }
        return ret;
    }

    // duplicate match (add a new match with a number on end of its name and copy its records to the new match)
    public static String editMatch(TMApplication application, MatchEntity trip) {

        // exception flag
        String ret = "";

        try {
            // A null trip returns "" with nothing created.
            if (trip != null) {
                // Numbering starts at 1, so the first candidate is the name with 1 appended even
                // when the plain name is free.
                int num = 1;
                boolean is_exists = true;
                String given_title = trip.getName() + AppUtils.intToString(num);

                // generate a unique title by incrementing the number on end of the title
                while (is_exists) {
                    // One lookup per pass until getMatchByName returns null; for example with
                    // "Trip1" and "Trip2" already taken, the loop ends on "Trip3".
                    MatchEntity match_ = application.getGameCore().getMatchByName(given_title);
                    if (match_ == null) {
                        is_exists = false;    // stop loop
                    } else {
                        given_title = trip.getName() + AppUtils.intToString(++num);
                    }
                }

                // get last match
                MatchEntity last_m = findLatestMatch(application);
                // compute next match identifier
                long next_id = (last_m != null) ? (last_m.getIdentyf() + 1) : 1;

                // create the new match
                MatchEntity new_m = new MatchEntity(0L, given_title, trip.getType(), DateFormats.currentTimeMillis(), next_id,
                        trip.getMode(), 0, 0, 0);
                // save the new match in database
                long new_gamem_id = application.getGameCore().saveMatch(new_m);

                // The source match id and the new match id go, in that order, first to insertLinks
                // and then to applyPcChange; both need the id that saveMatch returned, so the save
                // must come first. A failure here leaves the new match saved, as no transaction is
                // open.
                application.getGameCore().insertLinks(new String[] {"02",
                        AppUtils.longToString(trip.getId()), AppUtils.longToString(new_gamem_id)});

                // Skipped when insertLinks throws, leaving the copy with links but without its
                // pair records.
                application.getGameCore().applyPcChange(new String[] {"09",
                        AppUtils.longToString(trip.getId()), AppUtils.longToString(new_gamem_id)});
            }
        } catch (SQLiteException e0) {
            // database exception message
            ret = e0.getMessage();
        } catch (Exception e) {
            // unspecified exception
            ret = e.getMessage();
        }

        return ret;
    }

    // cascade delete one region
    public static String restoreCountry(TMApplication application, Country pc) {

        // exception flag
        String ret = "";

        try {
            // A null country returns "" with nothing deleted.
            if (pc != null) {
                // Records keyed by the country id go first, then, when getMaId() is positive,
                // records keyed by that map id, and the country row last; an exception stops the
                // chain and earlier deletions stay applied.
                application.getGameCore().deleteLocalizations(new String[] {"05", AppUtils.longToString(pc.getId())});
                application.getGameCore().applyPcChange(new String[] {"10", AppUtils.longToString(pc.getId())});

                // the region has a map
                if (pc.getMaId() > 0) {
                    application.getGameCore().deleteLocalizations(new String[] {"01", AppUtils.longToString(pc.getMaId())});
                    application.getGameCore().deleteLocalizations(new String[] {"06", AppUtils.longToString(pc.getMaId())});
                    application.getGameCore().deleteLocalizations(new String[] {"07", AppUtils.longToString(pc.getMaId())});
                    // This pair-record delete is keyed by the map id, while the next one is keyed
                    // by the country id.
                    application.getGameCore().deletePcRecords(new String[] {"01", AppUtils.longToString(pc.getMaId())});
                    application.getGameCore().deletePcRecords(new String[] {"05", AppUtils.longToString(pc.getId())});
                    application.getGameCore().deleteLinks(new String[] {"01", AppUtils.longToString(pc.getMaId())});
                }
                // Runs whether or not the country has a map id.
                application.getGameCore().deleteLinks(new String[] {"02", AppUtils.longToString(pc.getId())});

                // delete the region
                application.getGameCore().deleteCountry(pc);

                // The three clear calls catch their own errors and return them as strings that are
                // ignored here, so a failing clear never changes ret.
                clearTempTable(application);

                clearLookupTable(application);

                clearDataTable(application);
            }
        } catch (SQLiteException e0) {
            // database exception message
            ret = e0.getMessage();
        } catch (Exception e) {
            // unspecified exception
            ret = e.getMessage();
        }
        return ret;
    }

    // delete the match and its records in a transaction
    public static String restoreMatch(TMApplication application, MatchEntity trip) {

        // exception message
        String tmp = "";

        // The transaction is opened before the try, so if beginTransaction throws, endTransaction
        // is not called and the exception reaches the caller.
        application.getGameCore().getDatabase().beginTransaction();

        try {
            // A null trip still opens and ends a transaction with no changes and returns "".
            if (trip != null) {
                try {
                    // All deletes for the match run inside the transaction; if any throws,
                    // setTransactionSuccessful is never reached before endTransaction in the
                    // finally block, and the message is returned.
                    application.getGameCore().deleteLocalizations(new String[] {"01", AppUtils.longToString(trip.getId())});
                    application.getGameCore().deleteLocalizations(new String[] {"06", AppUtils.longToString(trip.getId())});

                    application.getGameCore().deletePcRecords(new String[] {"01", AppUtils.longToString(trip.getId())});

                    application.getGameCore().deleteLinks(new String[] {"01", AppUtils.longToString(trip.getId())});

                    // delete the match
                    application.getGameCore().deleteMatch(trip);

                    // the transaction has been successful up to this point
                    application.getGameCore().getDatabase().setTransactionSuccessful();
                } catch (SQLiteException e0) {
                    // error on transaction of match delete
                    tmp = e0.getMessage();
                } catch (Exception e) {
                    // unspecified exception
                    tmp = e.getMessage();
                }
            }
        } finally {
            // end the transaction
            application.getGameCore().getDatabase().endTransaction();
        }

        return tmp;
    }

    public static String deleteLink(TMApplication application, LinkEntity sp) {

        String ret = "";

        // A null link returns "" without a delete.
        if (sp != null) {
            try {
                application.getGameCore().deleteLink(sp);
            } catch (SQLiteException e0) {
                ret = e0.getMessage();
            } catch (Exception e) {
                ret = e.getMessage();
            }
        }
        return ret;
    }

    // find a region by name
    public static Country findRegionByName(TMApplication application, String name) {

        // init result
        Country ret = null;

        try {
            // The name is sent as given; duplicate names give null rather than the first match,
            // just as no match does.
            String value [] = {"00", "05", name};
            List<Country> list = application.getGameCore().findCountries(value);
            if (list.size() == 1) {
                ret = list.get(0);
            }
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // find region by code
    public static Country findRegionByCode(TMApplication application, String code) {

        // init result
        Country ret = null;

        try {
            // Same one-row rule as findRegionByName, applied to the code.
            String value [] = {"00", "06", code};
            List<Country> list = application.getGameCore().findCountries(value);
            if (list.size() == 1) {
                ret = list.get(0);
            }
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    /**
     * hasData and isDbVersionUnset read VERSION_DATA_DB through this method, so a core exception
     * here makes both treat the version as 0.
     */
    public static ConfigEntry findSettingByKey(TMApplication application, String key_id) {

        // init result
        ConfigEntry ret = null;

        try {
            // find the setting record by key
            ret = application.getGameCore().getVersion(key_id);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    public static List<Country> listRegionsByCode(TMApplication application, int type) {

        List<Country> ret = null;

        try {
            // The int type is widened and passed through longToString, not intToString.
            String value [] = {"00", "04", AppUtils.longToString(type)};
            // get the list of records
            ret = application.getGameCore().findCountries(value);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    public static List<Country> listDefaultRegions(TMApplication application) {

        List<Country> ret = null;

        try {
            String value [] = {"00", "08"};
            // get the list of records
            ret = application.getGameCore().findCountries(value);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // list all regions
    public static List<Country> listAllRegions(TMApplication application) {

        List<Country> ret = null;

        try {
            // The same two codes that listAllItems sends to findProvinces, but sent to
            // findCountries.
            String value [] = {"00", "00"};
            // get the list of records
            ret = application.getGameCore().findCountries(value);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // load bitmap
    public static Bitmap loadBitmap(TMApplication application, long id, int type, int width, boolean loadasbitmap) {

        // load the bitmap from database
        try {
            // Returns what getCountryFlag gives for these arguments, or null when it throws, so
            // callers must handle null before drawing.
            return application.getGameCore().getCountryFlag(id, type, width, loadasbitmap);
        } catch (Exception e) {
            return null;    // unspecified exception
        }
    }

    // find a region by tag
    public static Country findRegionByTag(TMApplication application, String prefix) {

        Country ret = null;

        try {
            ret = application.getGameCore().getCountryByCode(prefix);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }

        return ret;
    }

    public static Country findRegionById(TMApplication application, long map_id) {

        Country ret = null;

        try {
            // Unlike findCountryById, no one-row check is applied; the core's getCountryById
            // result is returned directly.
            ret = application.getGameCore().getCountryById(map_id);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    public static Country findFirstRegion(TMApplication application) {

        // init result
        Country ret = null;

        try {
            // Returns null unless the query yields exactly one row; several rows do not fall back
            // to the first.
            String value [] = {"05", "00"};
            List<Country> list = application.getGameCore().findCountries(value);
            if (list.size() == 1) {
                ret = list.get(0);
            }
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    /**
     * createMatch and editMatch build the next identifier from this result. Unlike the id lookups
     * it accepts several rows and takes the first, so the row order the core returns decides which
     * match counts as latest.
     */
    public static MatchEntity findLatestMatch(TMApplication application) {

        // game match
        MatchEntity ret = null;

        try {
            String value [] = {"06", "00"};
            List<MatchEntity> list = application.getGameCore().findMatches(value);
            // the first record of the result is taken
            if (list.size() > 0) {
                ret = list.get(0);
            }
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }

        return ret;
    }

    // find a match by gamem_id
    public static MatchEntity findTripById(TMApplication application, long gamem_id) {

        MatchEntity ret = null;

        // The empty catch leaves ret null, the same outcome as the other lookups.
        try {
            String value [] = {"00", "01", AppUtils.longToString(gamem_id)};
            List<MatchEntity> list = application.getGameCore().findMatches(value);
            if (list.size() == 1) {
                ret = list.get(0);
            }
        } catch (Exception e) {
        }
        return ret;
    }

    // find a match by info id and type
    public static MatchEntity findTripByIdAndCode(TMApplication application, long id, int type) {

        MatchEntity ret = null;

        // get the match
        try {
            // id and type are both sent, in that order; a match is returned only when exactly one
            // row fits.
            String value[] = {"00", "05", AppUtils.longToString(id), AppUtils.intToString(type)};
            List<MatchEntity> list = application.getGameCore().findMatches(value);
            if (list.size() == 1) ret = list.get(0);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // find a match by title and type
    public static MatchEntity findTripByNameAndCode(TMApplication application, String name, int type) {

        MatchEntity ret = null;

        // get the match
        try {
            // The name and type are sent in that order; duplicate names of the same type give
            // null.
            String value[] = {"00", "04", name, AppUtils.intToString(type)};
            List<MatchEntity> list = application.getGameCore().findMatches(value);
            if (list.size() == 1) ret = list.get(0);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // list a set of link records by its id
    public static List<LinkEntity> listLinksByParent(TMApplication application, long id1) {

        List<LinkEntity> ret = null;

        // get the list of records
        try {
            // id1 is the only argument; the list is null only when the core throws.
            String value[] = {"00", "02", AppUtils.longToString(id1)};
            ret = application.getGameCore().findLinks(value);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    /**
     * Returns a raw List whose element type is set by findCountryCounts; it is null on any
     * exception.
     */
    public static List listCountryCounts(TMApplication application, long id) {

        List counts = null;

        try {
            String value [] = {"1021", AppUtils.longToString(id)};
            counts = application.getGameCore().findCountryCounts(value);
        } catch (Exception e) {
            counts = null;    // unspecified exception
        }
        return counts;
    }

    public static LinkEntity findLinkById(TMApplication application, long id) {

        LinkEntity link = null;

        try {
            String value [] = {"00", "01", AppUtils.longToString(id)};
            List<LinkEntity> list = application.getGameCore().findLinks(value);
            if (list.size() == 1) {
                link = list.get(0);
            }
        } catch (Exception e) {
            link = null;    // unspecified exception
        }
        return link;
    }

    // find link record by tags
    public static LinkEntity findLinkByIds(TMApplication application, long id1, long id2) {

        LinkEntity link = null;

        try {
            // id1 and id2 keep their order, and only a single matching link is returned.
            String value [] = {"00", "04", AppUtils.longToString(id1), AppUtils.longToString(id2)};
            List<LinkEntity> list = application.getGameCore().findLinks(value);

            if (list.size() == 1) {
                link = list.get(0);
            }
        } catch (Exception e) {
            link = null;    // unspecified exception
        }
        return link;
    }

    // find the latest match by type
    public static MatchEntity findLatestTripByCode(TMApplication application, int type) {

        MatchEntity ret = null;

        try {
            // Same first-row rule as findLatestMatch, with the type passed as text.
            String value[] = {"06", "06", AppUtils.intToString(type)};
            // get the list
            List<MatchEntity> list = application.getGameCore().findMatches(value);
            // the first record of the result is taken
            if (list.size() > 0) {
                ret = list.get(0);
            }
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // find a province by its code
    public static Region findItemByName(TMApplication application, String code) {

        Region ret = null;

        try {
            // Passes the code straight to getProvince, so no one-row check applies.
            ret = application.getGameCore().getProvince(code);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // find a province by its id
    public static Region findItemById(TMApplication application, long id) {

        Region ret = null;

        try {
            // Uses findProvinces with the same one-row rule as the id lookups above.
            String value [] = {"00", "01", AppUtils.longToString(id)};
            List<Region> list = application.getGameCore().findProvinces(value);
            if (list.size() == 1) {
                ret = list.get(0);
            }
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }

    // list all provinces (the type is not used by the query)
    public static List<Region> listAllItems(TMApplication application, int type) {

        List<Region> ret = null;

        try {
            String value [] = {"00", "00"};
            ret = application.getGameCore().findProvinces(value);
        } catch (Exception e) {
            ret = null;    // unspecified exception
        }
        return ret;
    }
}
