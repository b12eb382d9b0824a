package app.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes a nation by id, name, code, a level number and a flag string, and parcels them as
 * long, string, string, int, string. Country.addRelation compares nations by getId, so the id is
 * what identifies a nation there.
 */
public class Nation implements Parcelable {

    private String name;
    private String flag;

    private String code;
    private int level;

    /**
     * Exposes the level field under a different name; no separate flag-type field exists.
     */
    public int getFlagType() {
        return level;
    }

    private long id;

    @Override
    public String toString() {
        return name;
    }

    public long getId() {
        return id;
    }

    public Nation(long id, String name, String code, int level, String flag) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.level = level;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }

    public String getCode() {
        return code;
    }

    /**
     * Reads in the same order writeToParcel writes: id, name, code, level, flag.
     */
    private Nation(Parcel parcel) {
        id = parcel.readLong();
        name = parcel.readString();
        code = parcel.readString();
        level = parcel.readInt();
        flag = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeInt(level);
        dest.writeString(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Nation> CREATOR = new Creator<Nation> () {
        @Override
        public Nation createFromParcel(Parcel parcel) {
            return new Nation(parcel);
        }

        @Override
        public Nation[] newArray(int i) {
            return new Nation[i];
        }
    };
}
