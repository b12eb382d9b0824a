package app.map;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.DateFormats;

/**
 * A span of time from start to end with a diplomacy state and a strength. The state is parcelled
 * as its numeric code and mapped back with DiplomacyState.fromValue, so an unknown code restores
 * as a null state. toString formats both ends with DateFormats.formatTime.
 */
public class Period implements Parcelable {

    private long start;
    private long end;

    private DiplomacyState state;
    public DiplomacyState getState() {
        return state;
    }

    private int strength;
    public int getStrength() {
        return strength;
    }


    @Override
    public String toString() {
        return DateFormats.formatTime(start) + "-" + DateFormats.formatTime(end);
    }

    public long getStart() {return start;}

    public long getEnd() {return end;}

    public void setState(DiplomacyState state) {
        this.state = state;
    }

    public void setStrength(int strength) {this.strength = strength;}

    public Period(long start, long end, DiplomacyState state, int strength) {
        this.start = start;
        this.end = end;
        this.state = state;
        this.strength = strength;
    }

    private Period(Parcel parcel) {
        // Any exception is swallowed, leaving later fields at their defaults of 0 or null.
        try {
            start = parcel.readLong();
            end = parcel.readLong();
            // fromValue returns null for an unknown code. A null state then makes writeToParcel
            // throw when it calls getValue.
            state = DiplomacyState.fromValue(parcel.readInt());
            strength = parcel.readInt();
        }
        catch(Exception e) {
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeInt(state.getValue());
        dest.writeInt(strength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Period> CREATOR = new Creator<Period> () {
        @Override
        public Period createFromParcel(Parcel parcel) {
            return new Period(parcel);
        }

        @Override
        public Period[] newArray(int i) {
            return new Period[i];
        }
    };
}
