/*
 * Wraps a list of points, stored by reference from the constructor, and parcels it as one typed
 * list read back as Point items.
 */
package app.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MapBorder implements Parcelable {

    /**
     * Public and shared with the caller's list, so changes on either side are visible to the
     * other.
     */
    public ArrayList points;

    @Override
    public String toString() {
        return "MapBorder";
    }

    public MapBorder(ArrayList points) {
        this.points = points;
    }

    private MapBorder(Parcel parcel) {
        points = new ArrayList();
        // The list elements must have been written as Point objects for this read to line up.
        parcel.readTypedList(points, Point.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MapBorder> CREATOR = new Creator<MapBorder> () {
        @Override
        public MapBorder createFromParcel(Parcel parcel) {
            return new MapBorder(parcel);
        }

        @Override
        public MapBorder[] newArray(int i) {
            return new MapBorder[i];
        }
    };
}
