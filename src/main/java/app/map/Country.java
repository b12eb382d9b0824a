/*
 * Holds one player country: its nation, resource and troop counts, and lists of treaties, markers,
 * sites, relations and population history. Spending methods check a balance before subtracting
 * from it, and addTreaty stamps each treaty with an id from a counter stored in the object. The
 * country is parcelled as nation, counter, manpower, food, gold, four typed lists, then ore and
 * wood, and the parcel constructor must read in that same order.
 */
package app.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Country implements Parcelable {

    private Nation nation;

    private ArrayList treaties;
    private ArrayList markers;
    private ArrayList sites;
    private ArrayList relations;
    private ArrayList history;

    /**
     * Last treaty id handed out; starts at 0, so the first treaty gets 1. It is parcelled so ids
     * keep rising after a restore.
     */
    private long nextId;

    private int gold;
    private int food;
    private int manpower;
    private int ore;
    private int wood;

    private int infantry;
    private int cavalry;
    private int artillery;
    private int navy;

    public void setGold(int gold) {
        this.gold = gold;
    }
    public void setFood(int food) {
        this.food = food;
    }

    /**
     * Returns 0 both when funds are short (balance unchanged) and when the spend empties the
     * balance. With gold 10, spendGold(11) returns 0 and leaves 10, while spendGold(10) returns 0
     * and leaves 0.
     */
    public int spendGold(int gold) {

        if (gold > getGold()) {
            return 0;
        }

        setGold(getGold() - gold);
        return getGold();
    }

    /**
     * Same rule as spendGold: a refused spend and a spend that empties the store both return 0.
     */
    public int spendFood(int food) {

        if (food > getFood()) {
            return 0;
        }

        setFood(getFood() - food);
        return getFood();
    }

    public void addRelation(Relation relation) {
        // A relation with a country whose nation id is already present is dropped, so at most one
        // relation per nation id is kept and the first one added wins.
        for (int i=0; i<relations.size(); i++) {
            if (((Relation)relations.get(i)).getCountry().getNation().getId() == relation.getCountry().getNation().getId()) {
                return;
            }
        }

        relations.add(relation);
    }

    public void recordHistory(int year, int population) {
        // Entries are only appended, so the last two are the most recent ones that
        // getLastHistoryDelta compares.
        history.add(new Interval(year, population));
    }

    @Override
    public String toString() {
        return nation.getName() + "/" + ore + ">" + wood + "/" + food + ">" + gold;
    }

    public void addMarker(Stop stop) {
        markers.add(stop);
    }

    public void addTreaty(Voyage route) {
        // Pre-increment gives ids 1, 2, 3 in call order; the passed route is changed in place.
        route.setId(++nextId);
        treaties.add(route);
    }

    /**
     * Looks only at treaties with exactly two locations and matches by station name in order: a
     * treaty from A to B does not match the query (B, A). Returns false when there are no
     * treaties.
     */
    public boolean hasTreaty(Route location1, Route location2) {

        boolean trade = false;
        for (int i=0; i < treaties.size(); i++) {
            Voyage treaty = (Voyage) treaties.get(i);
            if (treaty.getLocations().size() == 2) {
                if (((Route) treaty.getLocations().get(0)).getStation().getName().equals(location1.getStation().getName()) &&
                        ((Route) treaty.getLocations().get(1)).getStation().getName().equals(location2.getStation().getName())) {
                    trade = true;
                    break;
                }
            }
        }

        return trade;
    }

    public int getInfantry() {return infantry;}
    public int getArtillery() {return artillery;}
    public int getCavalry() {return cavalry;}
    public int getNavy() {return navy;}
    public Nation getNation() {
        return nation;
    }
    public int getManpower() {
        return manpower;
    }
    public int getGold() {
        return gold;
    }
    public int getFood() {
        return food;
    }
    public ArrayList getSites() { return sites; }
    public ArrayList getMarkers() { return markers; }
    public ArrayList getTreaties() {return treaties; }

    public int getLastHistoryDelta() {

        // With fewer than two history entries the delta is 0. With two or more, it is the last
        // entry's getTo value minus the one before it.
        int result = 0;
        if (history.size() > 1) {
            Interval last = (Interval) history.get(history.size() - 1);
            Interval historyTimeLast2 = (Interval) history.get(history.size() - 2);
            result = (last.getTo() - historyTimeLast2.getTo());
        }

        return result;
    }


    public void setManpower(int manpower) {
        this.manpower = manpower;
    }
    public void setInfantry(int infantry) {
        this.infantry = infantry;
    }
    public void setArtillery(int artillery) {
        this.artillery = artillery;
    }
    public void setCavalry(int cavalry) {
        this.cavalry = cavalry;
    }
    public void setNavy(int navy) {this.navy = navy;}


    public Country(Nation nation, int manpower, int ore, int wood) {

        treaties = new ArrayList();
        markers = new ArrayList();
        sites = new ArrayList();
        relations = new ArrayList();
        history = new ArrayList();

        this.nation = nation;
        nextId = 0;
        this.manpower = manpower;
        this.ore = ore;
        this.wood = wood;
        this.infantry = 0;
        this.cavalry = 0;
        this.artillery = 0;
        this.navy = 0;
    }

    /**
     * Starts with empty lists so that a failed read still leaves them non-null. Any exception
     * during reading is swallowed, leaving the fields read so far and defaults for the rest.
     */
    private Country(Parcel parcel) {
        try {

            treaties = new ArrayList();
            markers = new ArrayList();
            sites = new ArrayList();
            relations = new ArrayList();
            history = new ArrayList();

            // The read order must match writeToParcel field for field. history and the troop
            // counts are not in the parcel, so they come back empty or 0.
            this.nation = parcel.readParcelable(Nation.class.getClassLoader());
            this.nextId = parcel.readLong();
            this.manpower = parcel.readInt();
            this.food = parcel.readInt();
            this.gold = parcel.readInt();
            parcel.readTypedList(treaties, Voyage.CREATOR);
            parcel.readTypedList(markers, Stop.CREATOR);
            parcel.readTypedList(sites, Waypoint.CREATOR);
            parcel.readTypedList(relations, Relation.CREATOR);
            this.ore = parcel.readInt();
            this.wood = parcel.readInt();
        }
        catch(Exception e) {
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An exception while writing is swallowed, which can leave a partly written parcel that
        // the reader then misreads.
        try {
            dest.writeParcelable(nation, flags);
            dest.writeLong(nextId);
            dest.writeInt(manpower);
            dest.writeInt(food);
            dest.writeInt(gold);
            dest.writeTypedList(treaties);
            dest.writeTypedList(markers);
            dest.writeTypedList(sites);
            dest.writeTypedList(relations);
            dest.writeInt(ore);
            dest.writeInt(wood);
        }
        catch(Exception e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country> () {
        @Override
        public Country createFromParcel(Parcel parcel) {
            return new Country(parcel);
        }

        @Override
        public Country[] newArray(int i) {
            return new Country[i];
        }
    };

    public void setWood(int wood) {
        this.wood = wood;
    }

    public void setOre(int ore) {
        this.ore = ore;
    }
}
