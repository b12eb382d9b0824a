/*
 * Pairs a Commodity with a double amount and parcels them as a nested Parcelable followed by the
 * double, read back in the same order. toString returns the commodity's name.
 */
package app.map;

public class CommodityStack implements android.os.Parcelable
{
    private Commodity commodity;
    private double amount;

    public CommodityStack(Commodity commodity, double amount)
    {
        this.commodity = commodity;
        this.amount = amount;
    }

    public Commodity getCommodity() { return this.commodity; }
    public double getAmount() { return this.amount; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return this.commodity.getName();
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags)
    {
        // The nested write records the Commodity's class, so readParcelable can find its CREATOR
        // when the parcel is read.
        parcel.writeParcelable(this.commodity, flags);
        parcel.writeDouble(this.amount);
    }

    //--CREATOR---------------------------------------------------------------------------------------------------------
    public static final android.os.Parcelable.Creator<CommodityStack> CREATOR = new android.os.Parcelable.Creator<CommodityStack>()
    {
        public CommodityStack createFromParcel(android.os.Parcel in){ return new CommodityStack(in); }
        public CommodityStack[] newArray(int size) { return new CommodityStack[size]; }
    };

    private CommodityStack(android.os.Parcel parcel)
    {
        // Any exception while reading is swallowed, leaving each field not yet read at its
        // default: a null commodity or a zero amount.
        try
        {
            this.commodity = parcel.readParcelable(Commodity.class.getClassLoader());
            this.amount = parcel.readDouble();
        }
        catch (Exception ex) {}
    }

}
