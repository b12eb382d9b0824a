package app.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A neighbour of a region: the neighbouring nation and the distance between the two central
 * provinces (Region.getEntries()).
 */
public class Label2 implements Parcelable {

    private Nation nation;
    private double distance;

    public Nation getNation() {
        return nation;
    }

    public double getDistance() {
        return distance;
    }

    public Label2(Nation nation, double distance) {
        this.nation = nation;
        this.distance = distance;
    }

    private Label2(Parcel parcel) {
        nation = parcel.readParcelable(Nation.class.getClassLoader());
        distance = parcel.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(nation, flags);
        dest.writeDouble(distance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Label2> CREATOR = new Creator<Label2>() {
        @Override
        public Label2 createFromParcel(Parcel parcel) {
            return new Label2(parcel);
        }

        @Override
        public Label2[] newArray(int i) {
            return new Label2[i];
        }
    };
}
