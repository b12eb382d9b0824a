package eu.valriza.game.southamericamap;

import app.choice.ChoiceItem;
import app.country.PcRecord;
import app.map.CommodityStack;
import app.map.Country;
import app.map.DiplomacyState;
import app.map.Faction;
import app.map.Feature;
import app.map.Harbor;
import app.map.Neighbour;
import app.map.Period;
import app.map.Region;
import app.map.Route;
import app.map.TileListener;
import app.util.DatabaseOps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The data of the loaded map and match: the province features (geometry), the regions (one per
 * nation), the routes (one per province, with its owner nation id), the countries, and what the
 * game derives from them. MapDataManager fills it, MapView draws it, GameMapFragment acts on it.
 */
public class Constants {

    // Types: a Feature's key (province row, slot 3) and a Region's kind (co_mode). Ownership SQL
    // writes pr_mode = 3, so TYPE_PROVINCE is 3.
    public static final int TYPE_SEA = 1;
    public static final int TYPE_TERRITORY = 2;
    public static final int TYPE_PROVINCE = 3;
    public static final int TYPE_CONQUERED = 4;
    public static final int TYPE_NAVAL = 5;
    public static final int TYPE_COLONY = 6;
    public static final int TYPE_NEUTRAL = 7;
    public static final int TYPE_BLOCKED = 8;
    /**
     * Aliases share the value, so TYPE_ISLAND checks also match TYPE_COLONY (6) features and
     * TYPE_WATER matches TYPE_SEA (1).
     */
    public static final int TYPE_WATER = TYPE_SEA;
    public static final int TYPE_ISLAND = TYPE_COLONY;

    // A province's links to features of this type (slot 10) are not kept as its items.
    public static final int EXCLUDED_CAPACITY = TYPE_SEA;

    // Actions MapView reports: 1/2 are the pinch zooms, the others the ids of the panel buttons.
    public static final int ACTION_ZOOM_IN = 1;
    public static final int ACTION_ZOOM_OUT = 2;
    public static final int ACTION_REINFORCE = ChoiceItem.ID_MAIN_MENU;
    public static final int ACTION_SELECT_COUNTRY = ChoiceItem.ID_STATUS;
    public static final int ACTION_TOGGLE_SET_TYPE = ChoiceItem.ID_TURN_INFO;
    public static final int ACTION_TOGGLE_MAP_MODE = ChoiceItem.ID_MAP_MODE;
    public static final int ACTION_TOGGLE_FLAG_MODE = ChoiceItem.ID_FLAG_MODE;
    public static final int ACTION_RESET_TUTORIAL = ChoiceItem.ID_TUTORIAL_BUTTON;
    public static final int ACTION_SELECT_FLAG = ChoiceItem.ID_FLAG_SELECT_BUTTON;
    public static final int ACTION_SHOW_STATUS = ChoiceItem.ID_MODE_ONE;
    public static final int ACTION_SHOW_ALLIANCE = ChoiceItem.ID_MODE_TWO;
    public static final int ACTION_SHOW_WAR = ChoiceItem.ID_MODE_THREE;
    public static final int ACTION_ROUND_FORWARD = ChoiceItem.ID_SECONDARY;
    public static final int ACTION_ROUND_BACK = ChoiceItem.ID_CONFIRM;

    // The tutorial step that a province assignment completes.
    public static final int TUTORIAL_STEP_CONQUER = ChoiceItem.ID_MAP_AREA;

    public static final int FLAG_SELECTED_DEFAULT = ChoiceItem.FLAG_SELECT_DEFAULT;
    public static final int FLAG_SELECTED_LOADING = ChoiceItem.FLAG_SELECT_LOCKED;
    public static final int FLAG_SELECTED_LOADED = ChoiceItem.FLAG_SELECT_OPEN;

    // Display level A: all panels, buttons without the panel bars, only the display buttons.
    public static final int MAP_SHOW_STANDARD = ChoiceItem.MAP_MODE_DEFAULT;
    public static final int MAP_SHOW_RELIEF = 1;
    public static final int MAP_SHOW_PLAIN = 2;

    // Display level B: everything, no ranking list, no labels either, no result box either.
    public static final int FLAG_SHOW_STANDARD = 0;
    public static final int FLAG_SHOW_SMALL = 1;
    public static final int FLAG_SHOW_LARGE = 2;
    public static final int FLAG_SHOW_NONE = 3;

    // What an assignment moves: one province, a whole country, or a country ceded back.
    public static final int SET_TYPE_PROVINCE = ChoiceItem.UPDATE_NAME;
    public static final int SET_TYPE_COUNTRY = ChoiceItem.UPDATE_TAG;
    public static final int SET_TYPE_CEDE = ChoiceItem.UPDATE_ITEMS;

    /**
     * The match id; saveState uses it to find this match's pair and link rows.
     */
    private long id = 0;
    private int mode = 0;
    private int turn = 0;

    /**
     * This class writes a route's owner with setTimestamp and reads it with getId.
     */
    private ArrayList features = new ArrayList();
    private ArrayList regions = new ArrayList();
    private ArrayList routes = new ArrayList();
    private ArrayList countries = new ArrayList();
    // Nation ids in turn order.
    private ArrayList order = new ArrayList();
    // Relations (Period: start = nation id, end = neighbour nation id).
    private ArrayList directions = new ArrayList();
    // Moves of the current turn.
    private ArrayList moves = new ArrayList();
    // One CountryStats per country.
    private ArrayList positions = new ArrayList();
    // The ranking (trade) list and the list of the last turn's lands.
    private List harbors = new ArrayList();
    private ArrayList landHarbors = new ArrayList();
    /**
     * The first entry is the user's faction (getMapInfo).
     */
    private ArrayList factions = new ArrayList();
    // Told of each step of a turn played in the background (GameMapFragment).
    private TileListener listener;

    /**
     * What a country holds: its provinces and their total area.
     */
    public static class CountryStats {
        /**
         * count is the ownable provinces held; total the sum of their scores, with negative scores
         * counted as 0.
         */
        public long nationId;
        public int count;
        public int total;

        public CountryStats(long nationId) {
            this.nationId = nationId;
        }
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public int getTurn() { return turn; }
    public void setTurn(int turn) { this.turn = turn; }

    public ArrayList getFeatures() { return features; }
    public void setFeatures(ArrayList features) { this.features = features; }
    public ArrayList getRegions() { return regions; }
    public void setRegions(ArrayList regions) { this.regions = regions; }
    public ArrayList getRoutes() { return routes; }
    public void setRoutes(ArrayList routes) { this.routes = routes; }
    public ArrayList getCountries() { return countries; }
    public void setCountries(ArrayList countries) { this.countries = countries; }
    public void addCountry(Country country) { countries.add(country); }
    public ArrayList getOrder() { return order; }
    public void setOrder(ArrayList order) { this.order = order; }
    public ArrayList getDirections() { return directions; }
    public void setDirections(ArrayList directions) { this.directions = directions; }
    public ArrayList getMoves() { return moves; }
    public void setMoves(ArrayList moves) { this.moves = moves; }
    public ArrayList getPositions() { return positions; }
    public void setPositions(ArrayList positions) { this.positions = positions; }
    public List getHarbors() { return harbors; }
    public void setHarbors(List harbors) { this.harbors = harbors; }
    public ArrayList getLandHarbors() { return landHarbors; }

    /**
     * Clears only geometry and regions; routes, countries and the derived lists stay until
     * resetGame.
     */
    public void resetMap() {
        features = new ArrayList();
        regions = new ArrayList();
    }

    public void resetMapExtras() {
        harbors = new ArrayList();
        landHarbors = new ArrayList();
    }

    /**
     * Keeps id, the map and factions; resetGameExtras clears factions.
     */
    public void resetGame() {
        mode = 0;
        turn = 0;
        routes = new ArrayList();
        countries = new ArrayList();
        order = new ArrayList();
        directions = new ArrayList();
        moves = new ArrayList();
        positions = new ArrayList();
    }

    public void resetGameExtras() {
        factions = new ArrayList();
        landHarbors = new ArrayList();
    }

    /**
     * Recomputes one part of the derived data: 1 the route scores (each province is worth its
     * area), 2 the draw order of the features (by sort order), 3 the relations between neighbouring
     * nations, 4 the country statistics (the provinces and islands each holds). Any other part
     * does nothing.
     */
    public void update(int part) {
        if (part == 1) {
            // Needs features loaded first; a route with no matching feature scores 0.
            for (int i = 0; i < routes.size(); i++) {
                Route route = (Route) routes.get(i);
                Feature feature = getFeatureById(route.getStation().getId());
                route.setScore(feature != null ? feature.getRank() : 0);
            }
        } else if (part == 2) {
            // Collections.sort is stable, so features with equal sort order keep their load order.
            Collections.sort(features, new Comparator() {
                public int compare(Object a, Object b) {
                    return Integer.compare(((Feature) a).getSortOrder(), ((Feature) b).getSortOrder());
                }
            });
        } else if (part == 3) {
            // Rebuilt from scratch. Each region adds one Period per neighbour, so a mutual pair
            // yields two, one per direction.
            directions = new ArrayList();
            for (int i = 0; i < regions.size(); i++) {
                Region region = (Region) regions.get(i);
                for (int j = 0; j < region.getEntries().size(); j++) {
                    Neighbour neighbour = (Neighbour) region.getEntries().get(j);
                    // The int cast truncates: a distance of 12.9 becomes 12.
                    directions.add(new Period(region.getNation().getId(), neighbour.getNation().getId(),
                            DiplomacyState.dsNeutralSet, (int) neighbour.getDistance()));
                }
            }
        } else if (part == 4) {
            // Example: a country holding provinces scored 5, -2 and 3 gets count 3 and total 8. A
            // country with no provinces still gets an all-zero entry.
            positions = new ArrayList();
            for (int i = 0; i < countries.size(); i++) {
                long nationId = ((Country) countries.get(i)).getNation().getId();
                CountryStats stats = new CountryStats(nationId);
                // getFeatureById is a linear scan, so this part costs countries times routes times
                // features.
                for (int j = 0; j < routes.size(); j++) {
                    Route route = (Route) routes.get(j);
                    Feature feature = getFeatureById(route.getStation().getId());
                    // Only provinces (3) and islands (6) count; sea and other features are never
                    // held.
                    boolean ownable = feature != null && (feature.getType() == TYPE_PROVINCE || feature.getType() == TYPE_ISLAND);
                    if (ownable && route.getId() == nationId) {
                        stats.count++;
                        stats.total += Math.max(route.getScore(), 0);
                    }
                }
                positions.add(stats);
            }
        }
    }

    /**
     * Sorts the given countries, or all of them when the list is null: key 0 by code, key 1 by
     * total area, largest first. Equal ones keep their order.
     */
    public void arrange(int key, ArrayList list) {
        // With a null list the countries themselves are reordered in place. Any other key leaves
        // the order as it is.
        ArrayList target = (list != null) ? list : countries;
        if (key == 0) {
            Collections.sort(target, new Comparator() {
                public int compare(Object a, Object b) {
                    // getName holds the code, as getRegionByCode and getCountryByCode compare it
                    // to one.
                    return ((Country) a).getNation().getName().compareTo(((Country) b).getNation().getName());
                }
            });
        } else if (key == 1) {
            Collections.sort(target, new Comparator() {
                public int compare(Object a, Object b) {
                    // b before a puts the largest first. Totals come from update(4); before it
                    // every total is 0 and the order stays.
                    return Integer.compare(getCountryStats((Country) b).total, getCountryStats((Country) a).total);
                }
            });
        }
    }

    /**
     * The turn order is the current order of the countries.
     */
    public void buildOrder() {
        // A snapshot: reordering countries later has no effect until this runs again. Entries are
        // boxed Longs, which loadMap unboxes.
        order = new ArrayList();
        for (int i = 0; i < countries.size(); i++) {
            order.add(((Country) countries.get(i)).getNation().getId());
        }
    }

    public void setPlayerRegion(int player, long nationId) {
        Faction faction = getFaction(player);
        // Replacing removes and re-appends, so re-setting the first player moves it last and
        // getMapInfo then returns another faction, if any.
        if (faction != null) factions.remove(faction);
        factions.add(new Faction(player, nationId));
    }

    public Faction getFaction(int player) {
        for (int i = 0; i < factions.size(); i++) {
            Faction faction = (Faction) factions.get(i);
            if (faction.getId() == player) return faction;
        }
        return null;
    }

    /**
     * The user's faction: the first player set.
     */
    public Faction getMapInfo() {
        return factions.isEmpty() ? null : (Faction) factions.get(0);
    }

    /**
     * Linear scan; the first feature with this place id wins, null if none.
     */
    public Feature getFeatureById(long placeId) {
        for (int i = 0; i < features.size(); i++) {
            Feature feature = (Feature) features.get(i);
            if (feature.getPlace().getId() == placeId) return feature;
        }
        return null;
    }

    public Feature findFeature(String code) {
        for (int i = 0; i < features.size(); i++) {
            Feature feature = (Feature) features.get(i);
            if (feature.getPlace().getName().equals(code)) return feature;
        }
        return null;
    }

    public Route getRouteById(long placeId) {
        for (int i = 0; i < routes.size(); i++) {
            Route route = (Route) routes.get(i);
            if (route.getStation().getId() == placeId) return route;
        }
        return null;
    }

    public Route findRoute(String code) {
        for (int i = 0; i < routes.size(); i++) {
            Route route = (Route) routes.get(i);
            if (route.getStation().getName().equals(code)) return route;
        }
        return null;
    }

    /**
     * The first province owned by the country with this code, or null.
     */
    public Route findRouteByCode(String countryCode) {
        // First in routes list order, not by score.
        Region region = getRegionByCode(countryCode);
        ArrayList owned = (region != null) ? getRoutesByNation(region.getNation().getId()) : new ArrayList();
        return owned.isEmpty() ? null : (Route) owned.get(0);
    }

    public ArrayList getRoutesByNation(long nationId) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < routes.size(); i++) {
            Route route = (Route) routes.get(i);
            if (route.getId() == nationId) result.add(route);
        }
        return result;
    }

    public Region getRegionById(long nationId) {
        for (int i = 0; i < regions.size(); i++) {
            Region region = (Region) regions.get(i);
            if (region.getNation().getId() == nationId) return region;
        }
        return null;
    }

    public Region getRegionByCode(String code) {
        for (int i = 0; i < regions.size(); i++) {
            Region region = (Region) regions.get(i);
            if (region.getNation().getName().equals(code)) return region;
        }
        return null;
    }

    public Country getCountryById(long nationId) {
        for (int i = 0; i < countries.size(); i++) {
            Country country = (Country) countries.get(i);
            if (country.getNation().getId() == nationId) return country;
        }
        return null;
    }

    public Country getCountryByCode(String code) {
        for (int i = 0; i < countries.size(); i++) {
            Country country = (Country) countries.get(i);
            if (country.getNation().getName().equals(code)) return country;
        }
        return null;
    }

    /**
     * The owner of the province with this place id.
     */
    public Country getCountryByFeatureId(long placeId) {
        Route route = getRouteById(placeId);
        return (route != null) ? getCountryById(route.getId()) : null;
    }

    /**
     * The statistics of update(4); all zero for a country they don't cover yet.
     */
    public CountryStats getCountryStats(Country country) {
        long nationId = country.getNation().getId();
        for (int i = 0; i < positions.size(); i++) {
            CountryStats stats = (CountryStats) positions.get(i);
            if (stats.nationId == nationId) return stats;
        }
        // A fresh object not kept in positions; changing it changes nothing stored.
        return new CountryStats(nationId);
    }

    /**
     * The number of provinces the nation holds.
     */
    public int getNationCount(long nationId) {
        Country country = getCountryById(nationId);
        return (country != null) ? getCountryStats(country).count : 0;
    }

    /**
     * The ranking entry of the country with this code.
     */
    public Harbor getHarborByName(String code) {
        for (int i = 0; i < harbors.size(); i++) {
            Harbor harbor = (Harbor) harbors.get(i);
            // code must not be null; harbors with a null code are passed over.
            if (code.equals(harbor.getCode())) return harbor;
        }
        return null;
    }

    /**
     * The relations of the country with its neighbours.
     */
    public ArrayList getPeriodsOf(Country country) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < directions.size(); i++) {
            Period period = (Period) directions.get(i);
            // Only periods starting at this country; the reverse ones belong to its neighbours.
            if (period.getStart() == country.getNation().getId()) result.add(period);
        }
        return result;
    }

    /**
     * Clears the marks of the feature with this place id and of its linked features.
     */
    public void clearSelection(long placeId) {
        Feature feature = getFeatureById(placeId);
        if (feature == null) return;
        for (int i = 0; i < feature.getItems().size(); i++) {
            // Each item's commodity id is the place id of a linked feature; ids with no feature
            // are passed over.
            Feature linked = getFeatureById(((CommodityStack) feature.getItems().get(i)).getCommodity().getId());
            if (linked != null) linked.setFlags(0);
        }
        feature.setFlags(0);
    }

    /**
     * Gives the province with this code to the country with the given code.
     */
    public void setNationName(String provinceCode, String countryCode) {
        Route route = findRoute(provinceCode);
        Region region = getRegionByCode(countryCode);
        // Unknown codes change nothing, yet the statistics are still recomputed.
        if (route != null && region != null) route.setTimestamp(region.getNation().getId());
        update(4);
    }

    /**
     * Swaps the holdings of the owner of the province with this code and the country with the given
     * code.
     */
    public void setNationTag(String provinceCode, String countryCode) {
        Route route = findRoute(provinceCode);
        Region region = getRegionByCode(countryCode);
        if (route != null && region != null) {
            // Example: A holds p1 and p2, B holds p3; giving p1's province to B's code leaves A
            // with p3 and B with p1 and p2. When from equals to, nothing changes.
            long from = route.getId();
            long to = region.getNation().getId();
            for (int i = 0; i < routes.size(); i++) {
                Route r = (Route) routes.get(i);
                if (r.getId() == from) r.setTimestamp(to);
                else if (r.getId() == to) r.setTimestamp(from);
            }
        }
        update(4);
    }

    /**
     * A ceded country: each given record (province code, owner code) is applied; with no records,
     * the country's own provinces (codes starting with its code) go back to it.
     */
    public void setNationItems(String countryCode, List records) {
        // An empty list applies no records; only null falls back to the prefix rule.
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                PcRecord record = (PcRecord) records.get(i);
                Route route = findRoute(record.getPrCode());
                Region region = getRegionByCode(record.getCoCode());
                if (route != null && region != null) route.setTimestamp(region.getNation().getId());
            }
        } else {
            Region region = getRegionByCode(countryCode);
            for (int i = 0; region != null && i < routes.size(); i++) {
                Route route = (Route) routes.get(i);
                // Prefix match: a province of another country whose code begins with countryCode
                // is claimed too.
                if (route.getStation().getName().startsWith(countryCode)) route.setTimestamp(region.getNation().getId());
            }
        }
        update(4);
    }

    public void setListener(TileListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a turn afresh: no moves, no lands listed, no country has gained (cavalry) or lost
     * (artillery) a province yet.
     */
    public void resetState() {
        // moves gets a new list while landHarbors is emptied in place: a caller holding the old
        // moves keeps its entries, one holding landHarbors sees them gone.
        moves = new ArrayList();
        landHarbors.clear();
        for (int i = 0; i < countries.size(); i++) {
            ((Country) countries.get(i)).setCavalry(0);
            ((Country) countries.get(i)).setArtillery(0);
        }
    }

    /**
     * Plays the given number of turns. In turn order each nation takes on its weakest neighbour
     * (the smallest total area); if it is the larger of the two, it takes that neighbour's smallest
     * province. Each conquest goes to the listener as a land entry of the winner (its gains so
     * far), every other move as progress only.
     */
    public void loadMap(int turns, GameMapFragment.LoadMapTask.TaskListener task) {
        // With no countries, order stays empty and the inner loop never runs, so steps of 0 is
        // never divided by; turn still advances. Zero turns runs nothing.
        if (order.isEmpty()) buildOrder();
        int steps = turns * order.size();
        for (int t = 0; t < turns; t++) {
            // Advanced before the nations move, so the listener sees the new turn number.
            turn++;
            for (int i = 0; i < order.size(); i++) {
                long nationId = (Long) order.get(i);
                Country own = getCountryById(nationId);
                Country target = null;
                // Needs update(3) for the periods and update(4) for the totals. The neighbour with
                // the smallest total that still holds a province wins; ties keep the first found.
                for (int j = 0; own != null && j < getPeriodsOf(own).size(); j++) {
                    Country other = getCountryById(((Period) getPeriodsOf(own).get(j)).getEnd());
                    if ((other != null) && (getCountryStats(other).count > 0)
                            && ((target == null) || (getCountryStats(other).total < getCountryStats(target).total))) target = other;
                }
                Route taken = null;
                // Strictly larger: equal totals mean no attack.
                if ((target != null) && (getCountryStats(own).total > getCountryStats(target).total)) {
                    ArrayList held = getRoutesByNation(target.getNation().getId());
                    for (int j = 0; j < held.size(); j++) {
                        Route route = (Route) held.get(j);
                        Feature feature = getFeatureById(route.getStation().getId());
                        boolean ownable = feature != null && (feature.getType() == TYPE_PROVINCE || feature.getType() == TYPE_ISLAND);
                        // Smallest score wins; ties keep the first in routes order.
                        if (ownable && ((taken == null) || (route.getScore() < taken.getScore()))) taken = route;
                    }
                }
                if (taken != null) {
                    taken.setTimestamp(nationId);
                    moves.add(taken);
                    // own is not null here, since target is only set when own is.
                    own.setCavalry(own.getCavalry() + 1);
                    target.setArtillery(target.getArtillery() + 1);
                    // Recomputed at once so nations later in the same turn see the new totals.
                    update(4);
                }
                // Overall percent. Example: 2 turns of 4 nations, second turn, second nation: 100
                // * (4 + 2) / 8 = 75.
                int done = 100 * (t * order.size() + i + 1) / steps;
                if (listener != null) {
                    // Cavalry is reset only by resetState, so this counts gains since then, across
                    // several loadMap calls.
                    listener.onTileUpdated(getRegionById(nationId), taken != null ? 1 : 3, own != null ? own.getCavalry() : 0,
                            100 * (i + 1) / order.size(), turn, done);
                }
            }
        }
    }

    /**
     * Writes the owners of the provinces moved in this turn into the match's database rows.
     */
    public void saveState(TMApplication app) {
        // A province taken twice appears twice in moves; each write uses its current owner, so the
        // last owner is what is stored.
        for (int i = 0; i < moves.size(); i++) {
            Route route = (Route) moves.get(i);
            String owner = getRegionById(route.getId()).getNation().getName();
            // Finds the province row by its code, then that province's pair row in this match.
            PcRecord pair = DatabaseOps.findPairByIds(app, DatabaseOps.findItemByName(app, route.getStation().getName()).getId(), id);
            // The pair is pointed at this match's link to the owner's country.
            pair.setMcId(DatabaseOps.findLinkByIds(app, id, DatabaseOps.getCountryByCode(app, owner).getId()).getId());
            DatabaseOps.updatePair(app, pair);
        }
    }
}
