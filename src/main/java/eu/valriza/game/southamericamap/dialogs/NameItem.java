package eu.valriza.game.southamericamap.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class NameItem.
 */
public class NameItem {

    /** The id. */
    private int id;
    
    /** The name. */
    private String name;

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName(){
    	return name;
    }

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public int getId(){
    	return id;
    }
    
    /**
     * To string.
     * 
     * @return the string
     */
    public String toString(){
    	return getName();
    }

	/**
	 * Instantiates a new name item.
	 * 
	 * @param id the id
	 * @param name the name
	 */
	public NameItem( int id, 
			String name) {
    	this.id = id;
        this.name = name;
    }

	/**
	 * Instantiates a new name item.
	 * 
	 * @param parcel the parcel
	 */
	private NameItem(
			Parcel parcel) {
        // A read failure leaves id at 0 and name null, which would later break name comparisons.
        try{
	    	this.id = parcel.readInt();
	        this.name = parcel.readString();
        }catch( Exception ex){
        }
    }
 
    public static final Parcelable.Creator<NameItem> CREATOR = 
            new Parcelable.Creator<NameItem>() {
	            public NameItem createFromParcel( Parcel in) {
	                return new NameItem( in);
	            }
	
	            public NameItem[] newArray( int size) {
	                return new NameItem[size];
	            }
        };

}
