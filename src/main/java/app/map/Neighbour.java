/*
 * Carries one nation and a distance between Android components by writing them to a Parcel and
 * reading them back. The write and read orders are the same (nation, then distance), and the two
 * must change together.
 */
package app.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A neighbour of a region: the neighbouring nation and the distance between the two central
 * provinces (Region.getEntries()).
 */
public class Neighbour implements Parcelable {

    private Nation nation;
    private double distance;

    public Nation getNation() {
        return nation;
    }

    public double getDistance() {
        return distance;
    }

    public Neighbour(Nation nation, double distance) {
        this.nation = nation;
        this.distance = distance;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Nation's class loader is passed so
     * the nested Parcelable can be rebuilt.
     */
    private Neighbour(Parcel parcel) {
        nation = parcel.readParcelable(Nation.class.getClassLoader());
        distance = parcel.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nation first, then distance; the private constructor depends on this order.
        dest.writeParcelable(nation, flags);
        dest.writeDouble(distance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a Neighbour from a Parcel.
     */
    public static final Creator<Neighbour> CREATOR = new Creator<Neighbour>() {
        @Override
        public Neighbour createFromParcel(Parcel parcel) {
            return new Neighbour(parcel);
        }

        @Override
        public Neighbour[] newArray(int i) {
            return new Neighbour[i];
        }
    };
}
