package app.map;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtils;

/**
 * A turn number paired with a time value, parcelled as an int then a long. The time has no getter,
 * so outside the parcel only the number can be read.
 */
public class Turn implements Parcelable {

    private int number;
    private long time;

    public int getNumber() {
        return number;
    }

    @Override
    public String toString() {
        // Displays only the turn number; the time is left out.
        return AppUtils.intToString(number);
    }

    public Turn(int number, long time) {
        this.number = number;
        this.time = time;
    }

    private Turn(Parcel parcel) {
        // Read order must stay int then long to match writeToParcel. Any exception is swallowed,
        // leaving the defaults of 0.
        try {
            number = parcel.readInt();
            time = parcel.readLong();
        }
        catch(Exception e) {
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Turn> CREATOR = new Creator<Turn> () {
        @Override
        public Turn createFromParcel(Parcel parcel) {
            return new Turn(parcel);
        }

        @Override
        public Turn[] newArray(int i) {
            return new Turn[i];
        }
    };
}
