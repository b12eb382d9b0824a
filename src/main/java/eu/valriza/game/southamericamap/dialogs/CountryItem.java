/*
 * Holds one country entry for the search list: its id, code, name, category, region, flag name and
 * kind, which are fixed once built, plus an icon and a thumbnail that start null and are filled in
 * later through the two setters. An item can also be rebuilt from a Parcel, which reads the same
 * seven values back in one fixed order.
 */
package eu.valriza.game.southamericamap.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class CountryItem {    
    private long id;
    private String code;
    private String name;
    private int category;
    private int region;
    private String flagName;
    private int kind;
    /**
     * Both drawables stay null until set; the search dialog's scroll handler asks for a reload of
     * any item still missing either one.
     */
    private Drawable icon;
    private Drawable thumbnail;
    
    public String getCode() {
        return code;
    }
    
    public int getKind() {
        return kind;
    }
    
    public String getFlagName() {
        return flagName;
    }
    
    public int getRegion() {
        return region;
    }
    
    public Drawable getIcon() {
        return icon;
    }
    
    public Drawable getThumbnail() {
        return thumbnail;
    }
    
    public long getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public int getCategory() {
        return category;
    }
    
    public void setIcon(final Drawable icon) {
        this.icon = icon;
    }
    
    public void setThumbnail(final Drawable thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    /**
     * Returns the name, so any view that shows an item through its string form shows the country
     * name.
     */
    @Override
    public String toString() {
        return this.getName();
    }
    
    public CountryItem(final long id, final String code, final String name, final int category, final int region, final String flagName, final int kind) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.category = category;
        this.region = region;
        this.flagName = flagName;
        this.kind = kind;
        this.icon = null;
        this.thumbnail = null;
    }
    
    /**
     * Reads must keep the order id, code, name, category, region, flag name, kind; if a read
     * throws, the fields not yet read keep their defaults (0 or null) and no error is reported.
     */
    private CountryItem(Parcel source) {
        try {
            id = source.readLong();
            code = source.readString();
            name = source.readString();
            category = source.readInt();
            region = source.readInt();
            flagName = source.readString();
            kind = source.readInt();
        }
        catch (Exception ex) { }
    }
    
    /**
     * Rebuilds items through the private Parcel constructor and makes typed arrays of the
     * requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CountryItem[] newArray(int size) {
            return new CountryItem[size];
	}
        @Override
        public CountryItem createFromParcel(Parcel source) {
            return new CountryItem(source);
	}
    };
    
}
