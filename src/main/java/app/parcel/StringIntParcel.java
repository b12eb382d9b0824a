package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import l1.a_2;
import l1.c_2;

/**
 * Parcelable pairing a name with an integer count, written as fields 1 and 2 in that order.
 */
public final class StringIntParcel extends a_2 {

    public static final Parcelable.Creator<StringIntParcel> CREATOR = new StringIntCreator();

    private final String name;
    private final int count;

    public StringIntParcel(String name, int count) {
        this.name = name;
        this.count = count;
    }
    public final int getCount() {
        return this.count;
    }
    public final String getName() {
        return this.name;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Field numbers 1 and 2 are the identifiers the CREATOR reads by, so they must not be
        // renumbered independently of it.
        int header = c_2.a(out);
        c_2.m(out, 1, this.name, false);
        c_2.h(out, 2, this.count);
        c_2.b(out, header);
    }

}
