/*
 * Holds a commodity's id, name and description and carries them across an Android Parcel.
 * writeToParcel writes a long and two strings, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two must change together. The copy
 * constructor takes the three values through the getters, and toString returns only the name.
 */
package app.map;

public class Commodity implements android.os.Parcelable
{
    private long id;
    private String name;
    private String description;

    public long getId() { return this.id; }
    public String getName() { return this.name; }
    public String getDescription() { return this.description; }

    public Commodity(long id, String name, String description)
    {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public Commodity(Commodity commodity)
    {
        this.id = commodity.getId();
        this.name = commodity.getName();
        this.description = commodity.getDescription();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return this.name;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags)
    {
        // The order long, name, description must match the reads in the Parcel constructor below.
        parcel.writeLong(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
    }

    //--CREATOR---------------------------------------------------------------------------------------------------------
    public static final android.os.Parcelable.Creator<Commodity> CREATOR = new android.os.Parcelable.Creator<Commodity>()
    {
        public Commodity createFromParcel(android.os.Parcel in){ return new Commodity(in); }
        public Commodity[] newArray(int size) { return new Commodity[size]; }
    };

    private Commodity(android.os.Parcel parcel)
    {
        this.id = parcel.readLong();
        this.name = parcel.readString();
        this.description = parcel.readString();
    }

}
