package app.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Links one country to another with a strength, duration and diplomacy state. The linked Country
 * is written as a nested parcelable with all of its own lists, and the state goes as its numeric
 * code. Country.addRelation keys relations on the linked country's nation id.
 */
public class Relation implements Parcelable {

    private Country country;
    public Country getCountry() {
        return country;
    }

    private int strength;
    private int duration;

    private DiplomacyState state;

    @Override
    public String toString() {
        return  country.getNation().getName() + "^" + state;
    }

    public Relation(Country country, int strength, int duration, DiplomacyState state) {
        this.country = country;
        this.strength = strength;
        this.duration = duration;
        this.state = state;
    }

    private Relation(Parcel parcel) {
        // Any exception is swallowed, leaving the remaining fields at their defaults.
        try {
            country = parcel.readParcelable(Country.class.getClassLoader());
            strength = parcel.readInt();
            duration = parcel.readInt();
            // Unknown codes come back as null, and toString then prints "null" after the caret.
            state = DiplomacyState.fromValue(parcel.readInt());
        }
        catch(Exception e) {
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(country, flags);
        dest.writeInt(strength);
        dest.writeInt(duration);
        // Throws if state is null, so a relation restored with an unknown code cannot be parcelled
        // again.
        dest.writeInt(state.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Relation> CREATOR = new Creator<Relation> () {
        @Override
        public Relation createFromParcel(Parcel parcel) {
            return new Relation(parcel);
        }

        @Override
        public Relation[] newArray(int i) {
            return new Relation[i];
        }
    };
}
