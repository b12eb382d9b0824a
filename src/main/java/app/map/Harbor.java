/*
 * Holds a harbor's name, label, code, rank and level and parcels all five. Name, label and code
 * are fixed after construction, while rank and level have setters. The Parcel constructor reads
 * the fields back in the order writeToParcel writes them and swallows any read exception, so a
 * short parcel leaves the later fields null or zero.
 */
package app.map;

import app.util.AppUtils;

public class Harbor implements android.os.Parcelable
{
    private String name;
    private String label;
    private String code;
    private int rank;
    private int level;

    public Harbor(String name, String label, String code, int rank)
    {
        this.name = name;
        this.label = label;
        this.code = code;
        this.rank = rank;
        // Level is not a constructor argument. It starts at 0 until setLevel is called.
        this.level = 0;
    }

    public int getLevel() { return this.level; }
    public int getRank() { return this.rank; }
    public String getLabel() { return this.label; }
    public String getCode() { return this.code; }
    public String getName() { return this.name; }

    public void setLevel(int value) { this.level = value; }
    public void setRank(int value) { this.rank = value; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // Renders the label, then the rank and level, each formatted by AppUtils.intToString and
        // joined by a slash.
        return this.label + " = " + AppUtils.intToString(this.rank) + "/" + AppUtils.intToString(this.level);
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags)
    {
        // The write order name, label, code, rank, level is the read order in the Parcel
        // constructor.
        parcel.writeString(this.name);
        parcel.writeString(this.label);
        parcel.writeString(this.code);
        parcel.writeInt(this.rank);
        parcel.writeInt(this.level);
    }

    //--CREATOR---------------------------------------------------------------------------------------------------------
    public static final android.os.Parcelable.Creator<Harbor> CREATOR = new android.os.Parcelable.Creator<Harbor>()
    {
        public Harbor createFromParcel(android.os.Parcel in){ return new Harbor(in); }
        public Harbor[] newArray(int size) { return new Harbor[size]; }
    };

    private Harbor(android.os.Parcel parcel)
    {
        try
        {
            this.name = parcel.readString();
            this.label = parcel.readString();
            this.code = parcel.readString();
            this.rank = parcel.readInt();
            this.level = parcel.readInt();
        }
        catch (Exception ex) {}
    }
}
