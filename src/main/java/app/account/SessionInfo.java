package app.account;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

public class SessionInfo extends AbstractParcelable {
    private final int type;
    private final int flags;
    private final int code;
    private final long startTime;
    private final long endTime;
    private final String title;
    private final String summary;
    private final int level;
    private final int rank;
    public static final Parcelable.Creator<SessionInfo> CREATOR = new DataManager();

    public SessionInfo(final int type, final int flags, final int code,
                       final long sTime, final long eTime, final String title, final String summ,
                       final int level, final int rank) {
        this.type = type;
        this.flags = flags;
        this.code = code;
        this.startTime = sTime;
        this.endTime = eTime;
        this.title = title;
        this.summary = summ;
        this.level = level;
        this.rank = rank;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The ids 1 to 9 and their types form the parcel layout; the creator that reads it must
        // use the same ones.
        int header = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, type);
        // this.flags is the stored field; the bare name would be the writeToParcel parameter.
        ParcelWriter.writeInt(dest, 2, this.flags);
        ParcelWriter.writeInt(dest, 3, code);
        ParcelWriter.writeLong(dest, 4, startTime);
        ParcelWriter.writeLong(dest, 5, endTime);
        ParcelWriter.writeString(dest, 6, title, false);
        ParcelWriter.writeString(dest, 7, summary, false);
        ParcelWriter.writeInt(dest, 8, level);
        ParcelWriter.writeInt(dest, 9, rank);
        ParcelWriter.finishHeader(dest, header);
    }
}
