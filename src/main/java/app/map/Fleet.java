package app.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Groups a commander and a list of units, both of type Commodity, and parcels them as the
 * commander followed by the typed unit list. Reading from a parcel starts from an empty list and
 * swallows any exception, so a bad parcel yields a fleet with whatever was read before the
 * failure.
 */
public class Fleet implements Parcelable {

    private Commodity commander;
    private ArrayList units;

    public void addUnit(Commodity unit) {units.add(unit);}
    public ArrayList getUnits() {return units;}

    public Commodity getCommander() {
        return commander;
    }

    public Fleet(Commodity commander) {
        this.units = new ArrayList();
        this.commander = commander;
    }

    private Fleet(Parcel parcel) {
        try {
            // Allocated before reading so units stays non-null even if the commander read throws.
            units = new ArrayList();
            commander = parcel.readParcelable(Commodity.class.getClassLoader());
            parcel.readTypedList(units, Commodity.CREATOR);
        }
        catch(Exception e) {
        }
    }

    @Override
    public String toString() {
        // Uses the commander's name, so a fleet whose commander is null cannot be printed.
        return commander.getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(commander, flags);
        dest.writeTypedList(units);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Fleet> CREATOR = new Creator<Fleet> () {
        @Override
        public Fleet createFromParcel(Parcel parcel) {
            return new Fleet(parcel);
        }

        @Override
        public Fleet[] newArray(int i) {
            return new Fleet[i];
        }
    };
}
