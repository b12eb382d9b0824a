package app.map;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.DateFormats;

/**
 * A time stamp paired with a count, readable only from a parcel: the only constructor is private
 * and is used only by CREATOR. It reads a long then an int, matching writeToParcel, and formats
 * the time with DateFormats.formatTime for display.
 */
public class TimeRecord implements Parcelable {

    private long time;
    public long getTime() {
        return time;
    }

    private int count;
    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return DateFormats.formatTime(time);
    }

    private TimeRecord(Parcel parcel) {
        // Any exception is swallowed, leaving time and count at 0.
        try {
            time = parcel.readLong();
            count = parcel.readInt();
        } catch (Exception e) {
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeRecord> CREATOR = new Creator<TimeRecord>() {
        @Override
        public TimeRecord createFromParcel(Parcel parcel) {
            return new TimeRecord(parcel);
        }

        @Override
        public TimeRecord[] newArray(int i) {
            return new TimeRecord[i];
        }
    };
}
