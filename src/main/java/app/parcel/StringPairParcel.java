package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import l1.a_2;
import l1.c_2;

/**
 * Parcelable holding a key and a value string, written as two fields numbered 1 and 2.
 */
public final class StringPairParcel extends a_2 {

    public static final Parcelable.Creator<StringPairParcel> CREATOR = new StringPairCreator();

    private final String key;
    private final String value;

    public StringPairParcel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The header from c_2.a must be passed back to c_2.b after the fields, so field writes
        // stay between the two calls.
        int header = c_2.a(out);
        c_2.m(out, 1, key, false);
        c_2.m(out, 2, value, false);
        c_2.b(out, header);
    }

}
