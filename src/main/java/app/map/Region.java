package app.map;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A map region tied to a nation, with a numeric kind, color, population, label, tag and a list of
 * entries. The constructor turns a color string into an int; an empty string becomes
 * Color.TRANSPARENT. The region is parcelled as nation, four scalars, two strings and then the
 * entries as a typed list.
 */
public class Region implements Parcelable {

    private int id;
    private int color;
    private int population;
    private String label;
    private String tag;

    private ArrayList entries;

    public ArrayList getEntries() {
        return entries;
    }

    private Nation nation;
    public Nation getNation() {
        return nation;
    }

    @Override
    public String toString() {
        return nation.getName();
    }

    public int getColor() {
        return color;
    }

    public int getPopulation() {
        return population;
    }

    /**
     * Returns the id field; the constructor's id argument is what this reports.
     */
    public int getKind() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getTag() {
        return tag;
    }

    public Region(Nation nation, int id, String color, int population, String label, String tag) {

        entries = new ArrayList();
        this.nation = nation;
        this.id = id;
        // An empty string maps to a transparent color. Any other string goes to Color.parseColor,
        // which throws IllegalArgumentException for text it cannot parse, so the constructor fails
        // on an unrecognised color.
        this.color =color.equals("") ? Color.TRANSPARENT : Color.parseColor(color);
        this.population = population;
        this.label = label;
        this.tag = tag;
    }

    private Region(Parcel parcel) {
        // Allocated before the try so entries is non-null even if reading the nation throws.
        entries = new ArrayList();
        try {
            nation = parcel.readParcelable(Nation.class.getClassLoader());
            id = parcel.readInt();
            // The color is parcelled as its parsed int, so no string parsing happens on restore.
            color = parcel.readInt();
            population = parcel.readInt();
            label = parcel.readString();
            tag = parcel.readString();
            entries = new ArrayList();
            // Entries are read as Neighbour items and must have been written as that type.
            parcel.readTypedList(entries, Neighbour.CREATOR);
        }
        catch(Exception e) {
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(nation, flags);
        dest.writeInt(id);
        dest.writeInt(color);
        dest.writeInt(population);
        dest.writeString(label);
        dest.writeString(tag);
        dest.writeTypedList(entries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel parcel) {
            return new Region(parcel);
        }

        @Override
        public Region[] newArray(int i) {
            return new Region[i];
        }
    };
}
